/*
 * Shows one fixed web page in a WebView, chosen by the int extra "tag_html", with a matching
 * toolbar title. setViewData maps the tag to a title and URL. setWebView checks the network and
 * hardens the WebView settings. It installs MyWebViewClient, which shows a progress dialog during
 * loads and keeps navigation inside the view. Pause and resume are forwarded to the WebView.
 * onDestroy dismisses any open dialog and destroys the view.
 */
package com.melriza.wuliu.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.ranger.utils.RangerUtils;
import com.melriza.wuliu.R;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Common html
 * <p>
 * 1. 关于我们
 * <p>
 */

public class CommonHtmlActivity extends BaseApiActivity {
	private static final String TAG = CommonHtmlActivity.class.getSimpleName();

	private WebView mWebView;
	TextView mTitleTextView;
	/**
	 * Held so onDestroy can reach the client's progress dialog.
	 */
	private MyWebViewClient mWebViewClient;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_common_html);
		setSlidrAttach();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		mTitleTextView = (TextView) findViewById(R.id.toolbar_title);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAnimActivity();
			}
		});

		mWebView = (WebView) findViewById(R.id.web_view);

		setViewData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity goes away so its window does not outlive the
		// activity.
		if (mWebViewClient != null && mWebViewClient.progressDialog != null) {
			mWebViewClient.progressDialog.dismiss();
			mWebViewClient.progressDialog = null;
		}
		super.onDestroy();
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	private void setViewData() {
		if (getIntent() == null) {
			return;
		}

		// A missing extra reads as 0 and falls to default, leaving the title blank and nothing
		// loaded.
		switch (getIntent().getIntExtra("tag_html", 0)) {
			case 1:
				mTitleTextView.setText("关于我们");
				setWebView("https://www.company.example/app/about.html");
				break;
			case 2:
				mTitleTextView.setText("示例通平台注册协议");
				setWebView("https://www.company.example/app/xieyireg.html");
				break;
			case 3:
				mTitleTextView.setText("鑫E商贸电商会员账户服务协议");
				// tag_name is appended without URL encoding: "abc" gives
				// "...xieyiBankReg.html?name=abc", and a missing extra gives "name=null".
				setWebView("https://www.company.example/app/xieyiBankReg.html?name=" + getIntent().getStringExtra("tag_name"));
				break;
			case 4:
				// Both the title and the URL come from the caller for banner pages.
				String bannerName = getIntent().getStringExtra("banner_name");
				String bannerHtml = getIntent().getStringExtra("banner_html");
				mTitleTextView.setText(bannerName);
				setWebView(bannerHtml);
				break;
			case 20:
				mTitleTextView.setText("示例通隐私政策");
				setWebView("https://www.company.example/app/xieyiPrivacy.html");
				break;
			default:
				break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView(String url) {
		// When offline, no settings or clients are applied and nothing is loaded.
		if (!RangerUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}


		mWebView.getSettings().setJavaScriptEnabled(true);//设置WebView属性，能够执行Javascript脚本
		// Together with LoadWithOverviewMode, this zooms the page out so its full width fits the
		// screen.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setBuiltInZoomControls(true);//是否放大缩小
		mWebView.getSettings().setSupportZoom(true); // 设置对视窗可以进行缩放
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// These three settings keep pages from reading local files or reaching other origins
		// through file URLs.
		mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		mWebView.getSettings().setAllowFileAccess(false);//禁用文件访问
		mWebView.getSettings().setSavePassword(false);
		fixWebView();


		MyWebViewClient webViewClient = new MyWebViewClient();
		mWebViewClient = webViewClient;
		// These direct calls run before the client is attached and while no progress dialog
		// exists. The onPageFinished calls therefore only evaluate the javascript: URL. The page
		// itself is loaded by shouldOverrideUrlLoading, which calls view.loadUrl(url).
		webViewClient.onPageFinished(mWebView, url);
		webViewClient.shouldOverrideUrlLoading(mWebView, url);
		webViewClient.onPageFinished(mWebView, url);
		// Attached after the manual calls, so only loads started later go through the client's
		// callbacks.
		mWebView.setWebViewClient(webViewClient);
		MyChromeWebViewClient chromeClient = new MyChromeWebViewClient();
		mWebView.setWebChromeClient(chromeClient);
	}

	private void fixWebView() {
		// Removes the search-box and accessibility bridge objects that older Android WebViews
		// expose to page scripts by default.
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.removeJavascriptInterface("accessibilityTraversal");
	}

	@Override
	public void onCallApiSuccess(Call call, Response response) {

	}

	@Override
	public void onCallApiFailure(Call call, Throwable throwable) {

	}


	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The null check keeps a single dialog per load even if onPageStarted fires
			// repeatedly, for example on redirects.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(CommonHtmlActivity.this);
				progressDialog.setMessage("Please wait...");
				progressDialog.show();
				// Touches are blocked while loading; onPageFinished re-enables the view when it
				// dismisses the dialog.
				mWebView.setEnabled(false);// Disable All Interactions

			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded inside this WebView instead of an external browser; returning
			// true tells the WebView the client handled it.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
				mWebView.setEnabled(true);// Enable All Interactions

			}

			// Runs after every finished page, calling window.local_obj.showSource with the
			// document's html innerHTML wrapped in head tags.
			String url1 = "javascript:window.local_obj.showSource('<head>'" +
					"+document.getElementsByTagName('html')[0].innerHTML+" +
					"'</head>');";
			view.loadUrl(url1);
		}

		/**
		 * Null whenever no load is in progress; shared by onPageStarted, onPageFinished and the
		 * activity's onDestroy.
		 */
		ProgressDialog progressDialog;
	}

	/**
	 * Each override only delegates to the WebChromeClient default.
	 */
	private class MyChromeWebViewClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsTimeout() {
			return super.onJsTimeout();
		}
	}


}
