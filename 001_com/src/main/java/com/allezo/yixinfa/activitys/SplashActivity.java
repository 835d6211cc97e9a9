/*
 * Hosts the splash screen and turns the presenter's requests into real Android calls.
 * onStartupReady sets the layout and asks for storage permission for plugin installs. It then
 * wires a SplashViewModel whose LiveData fields carry the splash image, permission requests,
 * activity intents, ads and messages to observers here. The same ViewModel is handed to
 * SplashPresenterImpl as its SplashView, so the presenter never touches the activity directly.
 * Permission results, activity results and finished ad playback are forwarded back to the
 * presenter, and any message from it finishes the activity.
 */
package com.allezo.yixinfa.activitys;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.allezo.yixinfa.R;
import com.allezo.yixinfa.StartupCheckActivity;
import com.allezo.yixinfa.fragment.AdFragmentFactory;
import com.allezo.yixinfa.fragment.PlaybackListener;
import com.allezo.yixinfa.j0.PluginController;
import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.utils.AppUtils;

import java.util.List;

import app.concurrent.AppInstallUtils;
import app.concurrent.DeviceInfo2;
import app.log.Logger;
import app.permission.request.PermissionListener;
import app.permission.request.PermissionRequest2;
import app.permission.request.PermissionUtils;

/**
 * 启动页
 * 第一步：
 * 1、申请权限	Manifest.permission.WRITE_EXTERNAL_STORAGE
 * 第二步：
 * 1、安装权限	Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES  判断canRequestPackageInstalls() >= 26
 * 第三步：
 * 1、初始化定位
 * ......
 * 进入下一页
 */
public class SplashActivity extends StartupCheckActivity implements PlaybackListener {

    /**
     * Set in onStartupReady and cleared in onDestroy; the forwarding callbacks expect it to be
     * set.
     */
    private SplashPresenter presenter;

    private void observeAds(SplashViewModel splashViewModel) {
        splashViewModel.ads.observe(this, new Observer<List<AdItem>>() {
            @Override
            public void onChanged(List<AdItem> items) {
                showAds(items);
            }
        });
    }

    private void observeSplashImage(SplashViewModel splashViewModel) {
        splashViewModel.splashImage.observe(this, new Observer<Drawable>() {
            @Override
            public void onChanged(Drawable drawable) {
                // The presenter posts the welcome image even when no drawable was found, so null
                // is expected here and the layout's own background stays.
                if (drawable == null) {
                    Logger.error("获取闪屏页图片异常");
                    return;
                }

                final ImageView imageView = findViewById(R.id.bgImg);
                if (imageView != null) {
                    imageView.setImageDrawable(drawable);
                } else {
                    Logger.error("imageView : R.id.bgImg == null");
                }
            }
        });
    }

    /**
     * Runs alongside the presenter's own permission flow; once storage write access is granted,
     * PluginController installs plugins, and onDestroy cancels whatever is still pending.
     */
    void requestStoragePermission() {
        PermissionRequest2 request = PermissionRequest2.with(this);
        request.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        request.request(new PermissionListener() {
            @Override
            public void onGranted(List<String> grantedPermissions, boolean all) {
                PluginController.getInstance().installPlugins(getApplicationContext());
            }

            @Override
            public void onDenied(List<String> deniedPermissions, boolean never) {
                PermissionUtils.handleDenied(this, deniedPermissions, never);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("requestCode : " + requestCode + ",resultCode : " + resultCode + ",data : " + AppInstallUtils.intentToString(data));
        // Results of intents started by the activityIntent observer come back here; the presenter
        // acts on request codes 4003 and 4002.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止安装插件
        PluginController.getInstance().cancelPending();

        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The presenter acts only on request code 4001 and ignores other codes.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void observePermissionRequests(SplashViewModel splashViewModel) {
        splashViewModel.permissionRequest.observe(this, new Observer<String[]>() {
            @Override
            public void onChanged(String[] permissions) {
                // The array comes from SplashViewModel.requestPermissions: element 0 is the
                // request code as text and the rest are permission names; e.g. ["4001", A, B]
                // requests A and B with code 4001. A code of zero or below drops the request.
                int requestCode = AppUtils.parseIntSafe(permissions[0]);
                if (requestCode <= 0) {
                    Logger.error("请求权限异常 requestCode <= 0");
                    return;
                }
                String[] requestPermissions = new String[permissions.length - 1];
                System.arraycopy(permissions, 1, requestPermissions, 0, requestPermissions.length);
                ActivityCompat.requestPermissions(SplashActivity.this, requestPermissions, requestCode);
            }
        });
    }

    @Override
    public void onStartupReady(Bundle savedInstanceState) {
        // The layout must be in place before the observers look up R.id.bgImg and the ad
        // container.
        setContentView(R.layout.activity_start);
        long t = System.currentTimeMillis();
        requestStoragePermission();

        SplashViewModel splashViewModel = new ViewModelProvider(this).get(SplashViewModel.class);
        observeSplashImage(splashViewModel);
        observePermissionRequests(splashViewModel);
        observeActivityIntents(splashViewModel);
        observeAds(splashViewModel);
        // Any message, error or not, closes the splash screen; the presenter posts one after
        // starting the next activity or when a permission or setting check fails.
        splashViewModel.toastMessage.observe(this, o -> {
            finish();
        });

        // Because the ViewModel is the presenter's SplashView, presenter calls become LiveData
        // posts delivered to the observers above on the main thread.
        SplashImageProvider imageProvider = new DefaultSplashImageProvider();
        this.presenter = new SplashPresenterImpl(splashViewModel, imageProvider);

        // Starts the chain: welcome image, runtime permissions, unknown-sources setting, then
        // library and location setup.
        this.presenter.onCreate();
        logDeviceInfo(this);

        Logger.debug("SplashActivity create is time : " + (System.currentTimeMillis() - t));
    }

    /**
     * Writes app version, screen size and density, and device model, release and API level as one
     * debug line; any exception is swallowed so logging cannot break startup.
     */
    private void logDeviceInfo(Context context) {
        // 打印一些设备基本信息
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            String density = String.valueOf(dm.density); // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
            String resolutionRatio = dm.widthPixels + "*" + dm.heightPixels;// 屏幕分辨率
            int densityDpi = dm.densityDpi;// 屏幕密度DPI（120/160/240/320）

            StringBuilder builder = new StringBuilder();
            builder.append("App版本:").append(DeviceInfo2.getVersionName(context)).append(",").append(DeviceInfo2.getVersionCode(context));
            builder.append("，分辨率:").append(resolutionRatio).append(",密度:").append(densityDpi).append(" ").append(density);

            //得到设备型号
            String mtyb = android.os.Build.MODEL;
            //得到手机版本
            String mtype = android.os.Build.VERSION.RELEASE;
            //得到api
            String api = android.os.Build.VERSION.SDK;

            builder.append(",设备:").append(mtyb).append("  ").append(mtype).append("   ").append(api);
            Logger.debug("设备基本信息>>>" + builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds, rather than replaces, a fragment built from the ad list, so each ads value stacks
     * another fragment; commitAllowingStateLoss lets the commit go through even after the
     * activity's state is saved.
     */
    private void showAds(List<AdItem> ads) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = AdFragmentFactory.newInstance(ads);
        transaction.add(R.id.layout_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    private void observeActivityIntents(SplashViewModel splashViewModel) {
        splashViewModel.activityIntent.observe(this, new Observer<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                final String action = intent.getAction();
                try {
                    // The request code travels in the extra set by SplashViewModel; it is -1 when
                    // absent, and for a negative code Android returns no result to
                    // onActivityResult.
                    int requestCode = intent.getIntExtra("requestCode_splash", -1);
                    startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    Logger.error(action, e);
                    presenter.onStartActivityFailed(action);
                }
            }
        });
    }

    @Override
    public void onPlaybackFinished(Object vid) {
        Logger.debug("播放完成......");
        presenter.onPlayFinished();
    }
}
