/*
 * Shows the device registration screen with a QR code, a status title and a connection result
 * line. Once the startup check finishes, onStartupReady builds the layout, sizes the QR container
 * and binds RegisterViewModel's LiveData streams to the views. RegisterPresenterImpl then pushes
 * updates into the same view model from any thread, and finishLiveData closes the screen. Network
 * changes from NetworkReceiver also feed the view model's loading flag, so the presenter and this
 * activity both write the same result line.
 */
package com.allezo.yixinfa.register;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.allezo.yixinfa.R;
import com.allezo.yixinfa.StartupCheckActivity;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.receiver.NetworkListener;
import com.allezo.yxf.receiver.NetworkReceiver;

/**
 * 注册的activity
 */
public class RegisterActivity extends StartupCheckActivity implements NetworkListener {

    /**
     * 扫码内容
     */
    private TextView titleView;

    /**
     * 状态
     */
    private TextView resultView;

    /**
     * 二维码
     */
    private ImageView qrImageView;

    /**
     * 柜机
     */
    private TextView boardView;

    /**
     * 二维码容器
     */
    private FrameLayout qrContainer;
    /**
     * 注册viewmodel
     */
    private RegisterViewModel viewModel;
    private RegisterPresenter presenter;

    final String tag = "RegisterActivity";

    /**
     * 观察状态的颜色
     *
     * @param viewModel RegisterViewModel
     */
    private void observeStatusColor(RegisterViewModel viewModel) {
        // The error flag passed to showMessage turns the title red; non-error messages are shown
        // in white.
        viewModel.statusVisibleLiveData.observe(this, (visible) -> {
            titleView.setTextColor(visible ? Color.RED : Color.WHITE);
        });
    }

    public void observeQrCode(RegisterViewModel viewModel) {
        viewModel.qrCodeDrawableLiveData.observe(this, (drawable -> {
            if (drawable == null) {
                return;
            }
            qrImageView.setImageDrawable(drawable);
        }));
    }

    /**
     * 观察结果
     *
     * @param viewModel RegisterViewModel
     */
    private void observeResult(RegisterViewModel viewModel) {
        viewModel.loadingLiveData.observe(this, (success) -> {
            if (success == null) {
                return;
            }
            // Wraps the success or failure string in a green or red font tag and puts it into the
            // result format string; true gives green s_red text, false gives red f_red text.
            CharSequence charSequence = Html.fromHtml(getString(R.string.result,
                    "<font color='" + (success ? "green" : "red") + "'>"
                            + getString(success ? R.string.s_red : R.string.f_red) + "</font>"));
            resultView.setText(charSequence);
        });
    }

    public void adjustQrSize() {
        qrContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the resize run only once, on the first frame
                // after layout, when the real width and height are known.
                qrContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                // For an 800x600 container this yields 600, giving a 600x600 square.
                int minSize = Math.min(qrContainer.getWidth(), qrContainer.getHeight());
                ViewGroup.LayoutParams layoutParams = qrContainer.getLayoutParams();
                layoutParams.width = minSize;
                layoutParams.height = minSize;
                qrContainer.setLayoutParams(layoutParams);
                // Returning false cancels this frame so the next draw already uses the square
                // size.
                return false;
            }
        });
    }

    public void adjustQrSizeScaled() {
        qrContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                qrContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                int minSize = Math.min(qrContainer.getWidth(), qrContainer.getHeight());
                ViewGroup.LayoutParams layoutParams = qrContainer.getLayoutParams();
                // Three quarters of the shorter side with integer division: 600 becomes 450, and
                // 601 also becomes 450.
                layoutParams.width = minSize * 3 / 4;
                layoutParams.height = layoutParams.width;
                qrContainer.setLayoutParams(layoutParams);
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        // Unregisters the network receiver registered in onStartupReady; clearing the view fields
        // drops the references to the destroyed layout.
        NetworkReceiver.unregister(this);
        titleView = null;
        resultView = null;
        qrImageView = null;
        qrContainer = null;
    }

    @Override
    public void onStartupReady(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        // The listener is attached before the view model exists, which is why onConnectionChanged
        // checks for null.
        NetworkReceiver.register(this).addListener(this);

        String bannerUrl = getString(R.string.banner_url);
        // The banner stub is inflated only when the banner_url resource is non-empty.
        if (!TextUtils.isEmpty(bannerUrl)) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.banner_stub);
            viewStub.inflate();
        }

        titleView = findViewById(R.id.title);
        resultView = findViewById(R.id.result);
        qrImageView = findViewById(R.id.qrcode_image);
        qrContainer = findViewById(R.id.qrcode_container);
        // When the cached config's board id is 174, the board label is shown and the QR area
        // shrinks to three quarters; otherwise the QR area is made square at full size.
        boolean hiddenButton = (CacheManager.getInstance().getAppConfig().getBoardApterId() == 174);
        if (hiddenButton) {
            boardView = findViewById(R.id.board);
            boardView.setVisibility(View.VISIBLE);
            adjustQrSizeScaled();
        } else {
            adjustQrSize();
        }

        // Observers are attached before the presenter is created, so the first values it posts
        // from onCreate reach the views.
        viewModel = new ViewModelProvider(this).get(RegisterViewModel.class);
        observeMessage(viewModel);
        observeStatusColor(viewModel);
        observeQrCode(viewModel);
        observeResult(viewModel);

        // Any value posted to finishLiveData closes the activity; the payload is ignored.
        viewModel.finishLiveData.observe(this, (s) -> {
            finish();
        });

        RegisterDependenciesImpl registerDependencies = new RegisterDependenciesImpl();
        presenter = new RegisterPresenterImpl(viewModel, registerDependencies);
        presenter.onCreate();
    }

    public void observeMessage(RegisterViewModel viewModel) {
        viewModel.showMessageLiveData.observe(this, (s) -> {
            // A null message clears the title.
            titleView.setText(s == null ? "" : s);
        });
    }


    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Connection events can arrive before onStartupReady creates the view model; those events
        // are ignored.
        if (viewModel == null) {
            return;
        }
        viewModel.setLoading(isConnected);
    }
}
