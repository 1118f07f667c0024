/*
 * Shows the privacy page in a WebView with a progress bar that fills while it loads and disappears
 * at 100. Links open inside the same WebView, and the back key steps back through its history
 * before leaving the activity.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obtetix.demo.net.Urls;

public class WebActivity extends Activity {

	private final String privacyUrl = Urls.fileIp + "privacy.html";
	private WebView webView;
	private ProgressBar mLoadingProgress;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yccj_take_photo_activity);

		webView=(WebView) findViewById(R.id.et_lingshouhumingcheng);
		mLoadingProgress = (ProgressBar) findViewById(R.id.webView1);
		// A max of 100 matches the 0 to 100 range that onProgressChanged reports, so progress maps
		// one to one.
		mLoadingProgress.setMax(100);
		
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true); //支持js  
		webView.getSettings().setSupportZoom(true);  //支持缩放  
		// 下面代码表示加载进来后，webview的宽度和手机屏幕的宽度一样  
		webView.getSettings().setLoadWithOverviewMode(true); 
		
		webView.getSettings().setUseWideViewPort(true);  
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  

		// The value is a percentage, so the page starts at twice its normal scale.
		webView.setInitialScale(200);
		webView.setWebChromeClient(new WebChromeClientProgress());
		webView.loadUrl(privacyUrl);  
		//设置Web视图  
		webView.setWebViewClient(new WebViewClient()  
		{  
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url)   
			{  
				// Loading the URL here and returning true keeps every navigation inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;  
			}  
		});//setWebViewClient()注册webview的回调函数，可以使当前页面跳转url。如果没有注册该回调函数的话，点击不会跳转。 
		
	}	 
	
	// 监听后退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through page history while there is any; otherwise default handling closes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }

	private class WebChromeClientProgress extends WebChromeClient{
		@Override
	    public void onProgressChanged(WebView view, int newProgress) {
	        if(mLoadingProgress != null){
	            mLoadingProgress.setProgress(newProgress);
	            // The bar is hidden once the first load reaches 100 and is never made visible
	            // again for later loads.
	            if (newProgress == 100) {
	                mLoadingProgress.setVisibility(View.GONE);
	            }
	        }
	        super.onProgressChanged(view, newProgress);
	    }
	}
}
