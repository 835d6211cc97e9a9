/*
 * Builds a WebView on the application context and configures it to show ad pages: JavaScript and
 * DOM storage on, zoom without on-screen buttons, a wide viewport, and a cache mode chosen from
 * current connectivity. Its WebViewClient keeps http and https links in the view, allows local
 * .html files, hands other schemes to the system, and cancels on SSL errors. Its WebChromeClient
 * denies every permission request. CarouselView takes only mWv and adds it to its layout, and
 * cleanWebView detaches and destroys the view.
 */
package com.allezo.component_widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

/**
 * The type Simple web view.
 */
@Deprecated
class SimpleWebView {

    /**
     * This directory name, under the app's files directory, is used as the application cache path
     * in initWebView.
     */
    private static final String APP_CACAHE_DIRNAME = "webCache";
    /**
     * The M wv.
     */
    public WebView mWv;
    private Context context;

    /**
     * Instantiates a new Simple web view.
     *
     * @param context the context
     */
    public SimpleWebView(Context context) {
        this.context = context;
        // The view is created on the application context, so view.getContext() in the client
        // callbacks is not an Activity; for that reason external intents are started with
        // FLAG_ACTIVITY_NEW_TASK.
        mWv = new WebView(context.getApplicationContext());
        initWebView();
    }

    /**
     * Check network boolean.
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean checkNetwork(Context context) {
        // Reports false when there is no active network, because getActiveNetworkInfo returns null
        // then.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
        return (netWorkInfo != null && netWorkInfo.isConnected());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = mWv.getSettings();
        // 設置與Js交互的許可權
        webSettings.setJavaScriptEnabled(true);
        // 不阻止加载网络图片
        webSettings.setBlockNetworkImage(false);
        // 设置允许JS打开newWindow
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        // This mode is replaced below once connectivity is known: LOAD_DEFAULT when online, cache
        // first when offline.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // Built-in zoom stays on for pinch gestures while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // 使用宽视口
        webSettings.setUseWideViewPort(true);
        // 自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // 设置是否缓存
        if (checkNetwork(context)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 开启 DOM 存储及数据库
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(context.getFilesDir().getAbsolutePath() + File.separator + APP_CACAHE_DIRNAME);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 不允许https页面中加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //多窗口的问题
        webSettings.supportMultipleWindows();
        //是否允许在webview中访问本地文件
        webSettings.setAllowFileAccess(true);
        mWv.requestFocusFromTouch();
        // 设置可以获取焦点
        mWv.setFocusableInTouchMode(true);
        mWv.setFocusable(true);
        mWv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 滚动条覆盖在内容区域内
        mWv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        String name = "createWebView--userAgent->" + webSettings.getUserAgentString();
        mWv.setInitialScale(25);
        // mWvc and mWcc are field initializers, which run before the constructor body, so they are
        // already set when initWebView runs even though they are declared below it.
        mWv.setWebViewClient(mWvc);
        mWv.setWebChromeClient(mWcc);
    }

    private WebViewClient mWvc = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {

            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (404 != errorResponse.getStatusCode()) {

            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            String errStr = "onReceivedSslError--error->" + error.toString();
            // 证书错误时不继续加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String tagHtml = "shouldOverrideUrlLoading--url->" + url;
            // Returning false lets the WebView load the URL itself, and true means the call
            // handled it here.
            if (url == null) {
                return false;
            }
            try {
                // http and https URLs are loaded in this same view, and file URLs ending in .html
                // are left to the WebView. Any other non-file scheme goes to the system through
                // ACTION_VIEW. A file URL that is not .html falls through to true and is not
                // loaded.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return false;
                } else if (url.startsWith("file:") && url.endsWith(".html")) {
                    return false;
                } else if (!url.startsWith("file:")) {
                    // Otherwise allow the OS to handle it
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                    return true;
                }
            } catch (Exception e) {

                // A failure here, such as no app being able to handle the intent, is printed and
                // treated as handled.
                e.printStackTrace();
                return true;
            }
            return true;
        }
    };
    private WebChromeClient mWcc = new WebChromeClient() {
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Every request a page makes for a protected resource is refused.
            if (Build.VERSION.SDK_INT >= 21) {
                request.deny();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页")) {
                }

                if (title.contains("网页无法打开")) {
                }
            }
        }
    };

    /**
     * Clean web view.
     */
    public void cleanWebView() {
        // The view is detached from its parent before destroy, because destroy expects the WebView
        // to be out of the view system; a NullPointerException during teardown is printed and
        // ignored.
        if (mWv != null) {
            ViewParent parent = mWv.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWv);
            }
            try {
                mWv.stopLoading();
                mWv.getSettings().setJavaScriptEnabled(false);
                mWv.clearHistory();
                mWv.clearView();
                mWv.removeAllViews();
                mWv.destroy();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

}
