package com.icbc.im.ui.activity.myinfo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.ui.activity.BaseActivity;

/**
 * 收藏夹中点击链接链接打开webView
 */
public class CollectionWebViewActivity extends BaseActivity {
	private WebView mWebView;
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning false lets this WebView load every followed link itself instead of passing
			// it to another app.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.collection_webview_activity_layout);
		super.onCreate(savedInstanceState);
		mWebView = (WebView) findViewById(R.id.webview1);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(mWebViewClient);
		String url = getIntent().getStringExtra("url");
		if (url.indexOf("http") == -1) {
			url = "http://" + url;
		}
		// The toast shows the exact URL about to load, closed by a "|" so that trailing spaces are
		// visible.
		Toast.makeText(this, "url=" + url + "|", Toast.LENGTH_SHORT).show();
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first. Every other case gets the default key handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void leftTopReturn() {
		// Finishes directly without calling the base implementation.
		this.finish();
	}

}
