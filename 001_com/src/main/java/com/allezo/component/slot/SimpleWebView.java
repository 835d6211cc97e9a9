/*
 * Wraps a WebView built on the application context with JavaScript, DOM storage, caching and zoom
 * enabled. Before creating the view, the constructor tries to install the WebView factory provider
 * by reflection, so that creation finds a provider already set; this step does nothing when a
 * provider already exists. The client objects decide which URLs load inside the view and which go
 * to other apps as intents, and they log load errors. cleanWebView detaches and destroys the view
 * when the owner is done.
 */
package com.allezo.component.slot;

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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allezo.common.log.LogUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 一个显示网页的简单窗口
 */

class SimpleWebView {
    private static String TAG = "hookWebViewFactoryProvider";

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Reads the static provider field of the platform's WebViewFactory and, when it is empty,
     * builds a provider itself and stores it there. Every failure, such as a missing field or
     * method on a given platform build, is caught and ignored, and the WebView is then created
     * through the normal path.
     */
    public static void hookWebViewFactoryProvider() {
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class providerInfoClz = Class.forName("android.webkit.WebViewFactory");
            Field declaredField = providerInfoClz
                    .getDeclaredField("sProviderInstance");
            declaredField.setAccessible(true);
            Object instance = declaredField.get(null);
            if (instance != null) {
                LogUtils.i(TAG, "sProviderInstance isn't null");
                return;
            }

            Method getProviderClassMethod;
            // The method that returns the provider class is named getProviderClass above API 22
            // and getFactoryClass on 22; older versions return without changes.
            if (sdkInt > 22) {
                getProviderClassMethod = providerInfoClz
                        .getDeclaredMethod("getProviderClass");
            } else if (sdkInt == 22) {
                getProviderClassMethod = providerInfoClz
                        .getDeclaredMethod("getFactoryClass");
            } else {
                LogUtils.i(TAG, "Don't need to Hook WebView");
                return;
            }
            getProviderClassMethod.setAccessible(true);
            Class<?> factoryClass = (Class<?>) getProviderClassMethod
                    .invoke(providerInfoClz);


            // The provider is built from a WebViewDelegate made through its non-public no-argument
            // constructor.
            Class<?> delegateClass = Class
                    .forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass
                    .getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            // Before API 26 the provider class is instantiated with the delegate. From 26 on, a
            // static factory method on that class is called instead; its name is read from a
            // platform field and falls back to "create" when that field is null.
            if (sdkInt < 26) {//低于Android O版本
                Constructor<?> providerConstructor = factoryClass
                        .getConstructor(delegateClass);
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    instance = providerConstructor.newInstance(delegateConstructor.newInstance());
                }
            } else {
                Field chromiumMethodName = providerInfoClz.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                chromiumMethodName.setAccessible(true);
                String chromiumMethodNameStr = (String) chromiumMethodName.get(null);
                if (null == chromiumMethodNameStr) {
                    chromiumMethodNameStr = "create";
                }
                Method staticFactory = factoryClass.getMethod(chromiumMethodNameStr, new Class[]{delegateClass});
                if (null != staticFactory) {
                    instance = staticFactory.invoke(null, delegateConstructor.newInstance());
                }
            }

            if (instance != null) {
                // For a static field the first argument of set is ignored, so this writes the
                // provider into the shared static slot.
                declaredField.set("sProviderInstance", instance);
                LogUtils.i(TAG, "Hook success!");
            } else {
                LogUtils.i(TAG, "Hook failed!");
            }

        } catch (Throwable e) {

        }
    }

    private Context context;
    /**
     * WebView缓存文件
     */
    private static final String APP_CACAHE_DIRNAME = "webCache";
    public WebView mWv;

    public SimpleWebView(Context context) {
        this.context = context;
        // The hook runs before the WebView is created, so any provider it installs is in place for
        // this construction.
        hookWebViewFactoryProvider();
        mWv = new WebView(context.getApplicationContext());
        initWebView();
    }

    /**
     * Runs once from the constructor. mWvc and mWcc are field initializers, which Java runs before
     * the constructor body, so both clients exist when they are attached at the end.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        //开启支持js弹窗
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        //允许从网络加载图片
        settings.setLoadsImagesAutomatically(true);
        //设置缓存如果有缓存使用，如果过期使用缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDisplayZoomControls(false);//不显示缩放控件
        settings.setSupportZoom(true); // 支持放大缩小
        settings.setBuiltInZoomControls(true);//设置保留放大缩小控件
        settings.setUseWideViewPort(true);//值指定 WebView 是否应支持 HTML "viewport"标签或应使用以下加载 页面的宽度模式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置是否使用概览模式加载页面。 当使用一个 WebView，它不是由用户，控制与 “setUseWideViewPort()”使用启用 设置为 true 时，会加载完全缩小的内容
        // （持续缩小以适合屏幕）。 默认为 false
        settings.setLoadWithOverviewMode(true);

        // This choice replaces the cache mode set above. With a connection, pages follow normal
        // cache-control; without one, any cached copy is used, even an expired one.
        if (checkNetwork(context)) {
            //LOAD_DEFAULT:根据cache-control决定是否从网络上取数据。
            //缓存模式如下：
            //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
            //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
            //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
            //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
            //没网，则从本地获取，即离线加载
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // App cache files go to a webCache folder inside the app's private files directory.
        String cacheDirPath = context.getFilesDir().getAbsolutePath() + File.separator + APP_CACAHE_DIRNAME;
        settings.setAppCachePath(cacheDirPath);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // 兼容https和http
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        settings.supportMultipleWindows();
        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        mWv.requestFocusFromTouch();
        mWv.setFocusableInTouchMode(true);
        mWv.setFocusable(true);

        // The overlay scrollbar style draws scrollbars over the page content instead of reserving
        // width for them.
        mWv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //获取默认的用户代理的字符串
        String ua = settings.getUserAgentString();
        Log.i("网页", "createWebView--userAgent->" + ua);

        mWv.setInitialScale(25);//设置页面的初始缩放比例为25%
        mWv.setWebViewClient(mWvc);
        mWv.setWebChromeClient(mWcc);
    }

    /**
     * WebViewClient 是辅助 WebView 处理各种通知、请求事件的。
     * 比较常用的方法如下。
     * onPageStart 页面开始加载的时候回调
     * onPageFinish
     * onReceiveError 用来接收页面加载错误
     * 然后处理回退或其他
     * shouldOverrideLoading 处理 WebView 中的所有请求
     */
    private WebViewClient mWvc = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("网页", "onPageStarted: ");
        }

        @SuppressWarnings("deprecation")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures are logged; errors for images, scripts and other
            // subresources are ignored.
            if (request.isForMainFrame()) {
                Log.d("网页", "错误回调onReceivedError");
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            final int statusCodeError = 404;
            final int statusCodeError2 = 500;
            int statusCode = errorResponse.getStatusCode();
            // Only 404 and 500 responses are logged; other HTTP error codes pass silently.
            if (statusCodeError == statusCode || statusCodeError2 == statusCode) {
                Log.d("网页", "错误回调onReceivedHttpError");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.i("网页", "onReceivedSslError--error->" + error.toString());
            // 证书校验失败时不继续加载
            handler.cancel();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("网页", "shouldOverrideUrlLoading--url->" + url);
            // Returning false lets the WebView load the URL itself, and true means the URL is
            // handled here.
            if (url == null) return false;
            try {
                //如果是网页地址
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return false;
                }
                // Local .html files load in place. A file: URL of any other kind falls through to
                // return true and is not loaded.
                if (url.startsWith("file:") && url.endsWith(".html")) {
                    return false;
                }
                // Any other scheme, e.g. tel: or a custom app scheme, is opened as a VIEW intent.
                // Clearing component and selector leaves the intent with only its action,
                // category, data and flags.
                if (!url.startsWith("file:")) {
                    //打开应用
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The WebView holds an application context, so NEW_TASK is needed; if starting
                    // fails, the catch still returns true, so the URL is not loaded.
                    view.getContext().startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };


    /**
     * 用辅助网页加载过程、JS对话框、标题等event。
     */
    private WebChromeClient mWcc = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The request-based error callbacks above are only called from API 23 (M), so on older
            // versions a page title containing one of these words serves as the error signal.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404") || title.contains("500") || title.contains("Error")
                        || title.contains("找不到网页") || title.contains("网页无法打开")) {
                    Log.d("网页", "错误回调");
                }
            }
        }
    };

    /**
     * 清除WebView
     */

    public void cleanWebView() {
        // The view is removed from its parent before destroy, since the platform expects a
        // destroyed WebView to be out of the view tree. A NullPointerException during teardown is
        // printed and ignored.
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
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }


}
