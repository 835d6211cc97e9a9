/*
 * Builds and configures a WebView for embedding in a slot, including its settings, link routing,
 * error logging and teardown. The constructor creates the view and runs initWebView, which applies
 * settings and installs the two client objects. Callers place the public mWv in their layout and
 * call cleanWebView when done.
 */
package com.allezo.component_widget.web;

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
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import app.log.Logger;

public class SimpleWebView {

	/**
	 * Public so the owning view can return it as its content view.
	 */
	public WebView mWv;
	private static final String APP_CACAHE_DIRNAME = "webCache";
	private Context context;

	public SimpleWebView(Context context) {
		super();
		this.context = context;
		// Built on the application context, which is why external links below need
		// FLAG_ACTIVITY_NEW_TASK to start an activity.
		mWv = new WebView(context.getApplicationContext());
		initWebView();
	}
	
	/**
	 * check the network
	 */
	public static boolean checkNetwork(Context context){
		// True only when an active network exists and reports connected; false when there is none.
		ConnectivityManager con = ((ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo lte = con.getActiveNetworkInfo();
        if(lte != null && lte.isConnected()){
        	return true;
        }
        return false;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = mWv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDisplayZoomControls(false);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		// Overrides the cache mode set above: online loads normally, offline prefers cached pages.
		if(checkNetwork(context)){
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		//dom storage
		webSettings.setDomStorageEnabled(true);
		//database
		webSettings.setDatabaseEnabled(true);
		//app cache
		webSettings.setAppCacheEnabled(true);
		// App cache lives under the app files directory in the webCache folder.
		webSettings.setAppCachePath(context.getFilesDir().getAbsolutePath() + File.separator + APP_CACAHE_DIRNAME);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Mixed-content mode only exists from Lollipop on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webSettings.supportMultipleWindows();
		webSettings.setAllowFileAccess(true);
		mWv.requestFocusFromTouch();
		mWv.setFocusableInTouchMode(true);
		mWv.setFocusable(true);
		mWv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		mWv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		Logger.info("网页", "createWebView--userAgent->" + webSettings.getUserAgentString());
		//webview init scale
        mWv.setInitialScale(25);
		// mWvc and mWcc are field initializers, which run before the constructor body, so they are
		// already set when initWebView is called.
		mWv.setWebViewClient(mWvc);
		mWv.setWebChromeClient(mWcc);
	}
	
	private WebViewClient mWvc = new WebViewClient(){
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Logger.debug("网页", "onPageStarted: " );
		}
		
	    @Override
	    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures are logged; failed images or scripts are ignored.
            if (request.isForMainFrame()) {
                Logger.debug("网页","错误回调onReceivedError");
            }
        }
	    
	    @Override
	    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(WebView view, WebResourceRequest request,   WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            // Only 404 and 500 responses are logged.
            if (404 == statusCode || 500 == statusCode) {
                Logger.debug("网页","错误回调onReceivedHttpError");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.verbose("网页", "onReceivedSslError--error->" + error.toString());
            // Any certificate error cancels the load.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.info("网页", "shouldOverrideUrlLoading--url->" + url);
            if (url == null) {
                return false;
            }
            try {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return false;
                }else  if(url.startsWith("file:")&&url.endsWith(".html")){
                    return false;
                }else  if(!url.startsWith("file:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
            return true;
        }
	};
	
	private WebChromeClient mWcc = new WebChromeClient(){
		
		 @Override
		 public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // onReceivedHttpError is only called from Android M, so older versions fall back to
            // matching error words in the page title.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开")) {
                    Logger.debug("网页","错误回调");
                }
            }
		}
	};
	
	
	/**
	 * Detaches from the parent before destroy, since a WebView should be out of the view tree when
	 * destroyed; mWv keeps its reference afterwards.
	 */
	public void cleanWebView() {
        if(mWv != null) {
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
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
	}
	
}
