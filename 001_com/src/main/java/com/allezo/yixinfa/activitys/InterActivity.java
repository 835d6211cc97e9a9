/*
 * Shows one full-screen item chosen by the "type" extra: "1" is an image, "2" a video and "3" a
 * web page. Each is placed in a FrameLayout built in code, with a close button on top. Image and
 * video items are cached in the storage directory under the URL's last path segment. A present,
 * non-empty file is shown directly; otherwise DownloadManager fetches it, and
 * MediaDownloadCallback is given this activity, the URL and the target path. Video follows onStart
 * and onPause, and onDestroy launches PlayActivity before releasing views and leaving
 * ActivityTracker.
 */
package com.allezo.yixinfa.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.allezo.common.CommonUtils;
import com.allezo.component.slot.VideoViewCompat;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.R;
import com.allezo.yixinfa.b.ActivityTracker;
import com.allezo.yixinfa.d.WebViewHolder;
import com.allezo.yixinfa.f.DownloadManager;
import com.allezo.yixinfa.helper.ImageLoader;
import com.allezo.yixinfa.utils.ScreenSize;

import java.io.File;

public class InterActivity extends BasicActivity {
    private VideoViewCompat videoView;
    private ImageView imageView;
    private WebViewHolder webHolder;

    /**
     * Raw "type" extra. showMedia compares it to "1" and "2", and onCreate compares it to "3"; any
     * other value, including null, adds no view.
     */
    private String mediaType;
    private FrameLayout container;
    private ImageButton closeButton;

    private FrameLayout.LayoutParams fullSizeParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void loadMedia(String mediaUrl) {
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }
        String fn = mediaUrl.substring(mediaUrl.lastIndexOf("/"));
        String path = CommonUtils.getStorageDir(EsApplication.getInstance()) + File.separator + fn;

        File mediaFile = new File(path);
        // A zero-length file counts as missing, so an empty file is downloaded again rather than
        // shown.
        boolean valid = mediaFile.exists() && mediaFile.length() != 0;
        if (valid) {
            showMedia(path);
            return;
        }
        DownloadManager dm = DownloadManager.getInstance();
        dm.download(mediaUrl, new MediaDownloadCallback(this, mediaUrl, path));
    }

    /**
     * Not private, so other classes in this package can show a file once it is local. Each branch
     * adds its own view and then a close button to the container.
     */
    final void showMedia(String mediaPath) {
        if (TextUtils.equals(mediaType, "1")) {
            showImage(mediaPath);
        }

        if (TextUtils.equals(mediaType, "2")) {
            showVideo(mediaPath);
        }
    }

    private void showImage(String iamgePath) {
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setLayoutParams(fullSizeParams());
        container.addView(imageView);

        ImageLoader.load(this, iamgePath, imageView);
        addCloseButton();
    }

    private void showVideo(String videoPash) {
        File file = new File(videoPash);

        videoView = new VideoViewCompat(this, 2);

        FrameLayout.LayoutParams flp = fullSizeParams();
        container.addView(videoView, flp);

        Uri uri = null;
        // The URI stays null when the file fails CommonUtils.isFileValid, and null is still passed
        // to setData. The authority string must match the FileProvider declared for the app.
        if (CommonUtils.isFileValid(file)) {
            uri = FileProvider.getUriForFile(EsApplication.getInstance(), "com.allezo.yixinfa.fileprovider", file);
        }

        videoView.setData(uri, null, ScreenSize.getWidth(), ScreenSize.getHeight());

        addCloseButton();
    }

    private void showWebPage(String url) {
        webHolder = new WebViewHolder(this);

        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        webHolder.webView.setLayoutParams(p);
        webHolder.webView.loadUrl(url);
        container.addView(webHolder.webView);
        addCloseButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.getInstance().add(this);

        container = new FrameLayout(this);
        container.setLayoutParams(fullSizeParams());
        setContentView(container);

        Intent intent = getIntent();
        mediaType = intent.getStringExtra("type");
        String data = intent.getStringExtra("data");
        if (!TextUtils.equals(mediaType, "3")) {
            loadMedia(data);
        }
        if (TextUtils.equals(mediaType, "3")) {
            if (!data.contains("http")) {
                data = "http://" + data;
                showWebPage(data);
            } else {
                showWebPage(data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // PlayActivity is started before super.onDestroy and the releases below. It is launched
        // from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
        openPlayer();
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        if (webHolder != null) {
            webHolder.destroy();
        }
        ActivityTracker.getInstance().remove(this);
    }

    /**
     * 打开播放器
     */
    private void openPlayer() {
        Intent intent = new Intent(EsApplication.getInstance(), PlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EsApplication.getInstance().startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * NEW_TASK lets a non-activity context, such as the application or a service, start this
     * activity.
     */
    public static void start(Context context, final String type, final String data) {
        Intent intent = new Intent(context, InterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //intend 携带数据 ,用于展示
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    private void addCloseButton() {
        // An 80-pixel square pinned to the bottom-end corner with 10-pixel margins. It is added
        // after the media view, so it is drawn above it.
        int s1 = 80;
        closeButton = new ImageButton(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(s1, s1);
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        lp.setMargins(0, 0, 10, 10);
        closeButton.setLayoutParams(lp);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_cloed_circle_o);
        closeButton.setImageDrawable(drawable);
        drawable = getResources().getDrawable(R.color.CloseButton);
        closeButton.setBackground(drawable);

        container.addView(closeButton);

        closeButton.setOnClickListener(new CloseClickListener(this));
    }


}
