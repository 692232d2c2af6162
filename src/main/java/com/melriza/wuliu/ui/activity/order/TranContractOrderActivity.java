/*
 * Shows a transport contract page in a WebView and submits the page's rendered content, together
 * with the device location, as the signed contract. onCreate builds the page URL from the intent's
 * order id and the stored account ids, loads it, and starts a 5-second countdown that keeps the
 * commit button disabled. Page HTML reaches mTranContext through the local_obj JavaScript bridge
 * when a page finishes loading and again when the countdown ends. Location fixes arrive through
 * onLocation from the app-wide observer. A commit click sends the order id, captured HTML and
 * coordinates through Retrofit, and onCallApiSuccess handles the response by status code.
 */
package com.melriza.wuliu.ui.activity.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.LoadingDialog;
import com.melriza.wuliu.App;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.IBDLocationListener;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.ipc.service.MyJobService;
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registered as the location observer, the button's click listener, the Handler callback for
 * button styling and, through getDate, the Retrofit callback for the submit call.
 */
public class TranContractOrderActivity extends BaseApiActivity
		implements View.OnClickListener, Handler.Callback, IBDLocationListener {
	private static final String TAG = "TranContractOrderActivity";
	private WebView mWebView;
	Button mCommitButton;
	private RelativeLayout mLayout;

	private Notification notification = null;
	public LBSTraceClient mClient = null;

	private Handler mHandler;
	private static final int SEND_CODE_CLICK = 1;
	private static final int SEND_CODE_UNCLICK = 2;
	Call<ResponseBody> call;
	public Trace mTrace = null;// 鹰眼服务端 关键类
	LBSTraceClient mTraceClient;
	public String entityName = "Elion";
	private double mLatitude, mLongitude;
	/**
	 * Body inner HTML of the last page capture, overwritten on each capture; getDate refuses to
	 * submit while it is empty.
	 */
	private String mTranContext;
	private int mTranId;
	boolean isSonAccount;
	private OnTraceListener mTraceListener = null;
	private LoadingDialog mDialog;
	private MyWebViewClient mWebViewClient;
	private CountDownTimer mCountDownTimer;
	/**
	 * Set by onLocation once a fix is accepted; getDate refuses to submit until it is true.
	 */
	boolean hasCurrentLatLng=false;
	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_contract_order_view);
		setSlidrAttach();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTitile = (TextView) findViewById(R.id.toolbar_title);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finishAnimActivity();
			}
		});

		mWebView = (WebView) findViewById(R.id.web_view);
		mCommitButton = (Button) findViewById(R.id.bt1);
		mLayout = (RelativeLayout) findViewById(R.id.relay1);
		// Returns before the handler, dialog, trace setup and page load happen, so none of the
		// later setup exists in that case.
		if (getIntent() == null) return;
		mHandler = new Handler(this);
		mDialog = new LoadingDialog(this);

		initListener();
		setTrance();

		SharedPreferences sharedPreferences = RangerContext.getInstance().getSharedPreferences();
		isSonAccount = sharedPreferences.getBoolean("if_son_account", false);
		mTranId = getIntent().getIntExtra("intent_order_id", 0);
		// A missing tag defaults to 1, which keeps the commit bar; any other value hides the
		// relay1 layout, so that screen cannot be submitted.
		if (getIntent().getIntExtra("intent_order_tag", 1) == 1) {
			mTitile.setText("签订运输合同");
		} else {
			mTitile.setText("远帆运输服务合同");
			mLayout.setVisibility(View.GONE);
		}

		// Starts app-wide location updates and adds this activity as an observer, which onDestroy
		// removes.
		App.getInstance().startLocationObserver();
		App.getInstance().addOnBDLocationObserver(this);
		int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
		int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
		String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
		// The same three stored account values, with 0 or empty defaults, are sent again by
		// getDate with the submit call.
		String url = "https://app.example/app/tranContract.html?id="
				+ mTranId
				+ "&uid="
				+ uid
				+ "&puid="
				+ puid
				+ "&usid="
				+ usid;
		setWebView(url);
		setCountDownTimer();

		// The simple-name comparison skips registration for subclasses, and the isRegistered check
		// stops a second registration of the same instance.
		if (TranContractOrderActivity.class.getSimpleName().equals(getClass().getSimpleName())
				&& !RangerContext.getInstance().getEventBus().isRegistered(this)) {
			RangerContext.getInstance().getEventBus().register(this);
		}
	}

	/**
	 * Creates the trace objects with the stored car number as entity name. That name is null if
	 * RangerContext has no instance, and "default" if the key is missing.
	 */
	private void setTrance() {
		String carno = null;
		if (RangerContext.getInstance() != null) {
			carno = RangerContext.getInstance().getSharedPreferences().getString("carno", "default");
		}

		// 初始化轨迹服务客户端
		mClient = new LBSTraceClient(getApplicationContext());
		mTrace = new Trace(0L /* 鹰眼服务ID */, entityName);
		// Replaces the entityName passed to the constructor, so the "Elion" value only remains if
		// this call is skipped.
		mTrace.setEntityName(carno);
		mTrace.setNotification(notification);

		mTraceClient = new LBSTraceClient(getApplicationContext());

	}

	@Override protected void onDestroy() {
		// Closes the page-load dialog that MyWebViewClient may still be showing, and clears the
		// field so the dialog is not reused.
		if (mWebViewClient != null && mWebViewClient.progressDialog != null) {
			mWebViewClient.progressDialog.dismiss();
			mWebViewClient.progressDialog = null;
		}
		super.onDestroy();
		App.getInstance().removeOnBDLocationObserver(this);
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		if (TranContractOrderActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
			RangerContext.getInstance().getEventBus().unregister(this);
		}
	}

	@SuppressLint("SetJavaScriptEnabled") private void setWebView(String url) {
		// With no network the page is never configured or loaded, so no HTML is captured and
		// getDate keeps refusing with its retry message.
		if (RangerUtils.isNetworkAvailable(this)) {
			mWebView.getSettings().setJavaScriptEnabled(true); // 表示WebView启用JavaScript执行。默认的是false。

			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小

			mWebView.getSettings().setLoadsImagesAutomatically(true); // 支持自动加载图片
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局

			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染的优先级
			// Blocks file-scheme access, so the page cannot read local files or reach other
			// origins from file URLs.
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			mWebView.getSettings().setAllowFileAccess(false);
			mWebView.getSettings().setSavePassword(false);
			fixWebView();

			mWebViewClient = new MyWebViewClient();
			// Starts the initial load: this override just calls loadUrl on the given view and
			// returns true.
			mWebViewClient.shouldOverrideUrlLoading(mWebView, url);
			mWebView.setWebViewClient(mWebViewClient);

			MyChromeWebViewClient chromeWebViewClient = new MyChromeWebViewClient();
			mWebView.setWebChromeClient(chromeWebViewClient);
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removes three named bridge objects, leaving local_obj as the only interface this class adds
	 * for the page.
	 */
	private void fixWebView() {
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.removeJavascriptInterface("accessibilityTraversal");
	}

	@Override public void onLocation(BDLocation bdLocation) {
		// Rejects the fix only when both latitude and longitude print as "4.9E-324". If either
		// coordinate differs, both values are stored.
		if (!"4.9E-324".equals(String.valueOf(bdLocation.getLatitude())) || !"4.9E-324".equals(String.valueOf(bdLocation.getLongitude()))) {
			hasCurrentLatLng=true;
			mLongitude = bdLocation.getLongitude();
			mLatitude = bdLocation.getLatitude();
		}
	}

	/**
	 * Runs for 5000 ms with 1000 ms ticks. For example, a tick at 4987 ms remaining shows "(4)" in
	 * the label, because integer division drops the fraction.
	 */
	@SuppressLint("AddJavascriptInterface") private void setCountDownTimer() {
		mCountDownTimer = new CountDownTimer(5000, 1000) {
			@SuppressLint("SetTextI18n") @Override public void onTick(long millisUntilFinished) {
				// Each tick removes the listener again, so clicks during the countdown do nothing.
				mCommitButton.setOnClickListener(null);
				mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
				mCommitButton.setText("签订合同并承运（" + millisUntilFinished / 1000 + "）");
			}

			@SuppressLint({ "NewApi", "AddJavascriptInterface" }) @Override public void onFinish() {
				// The value returned by getCheckOk() is ignored; the callback only re-enables the
				// button and triggers a fresh page capture.
				mWebView.evaluateJavascript("javascript:getCheckOk()", new ValueCallback<String>() {
					@SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" }) @Override public void onReceiveValue(String value) {
						mCommitButton.setOnClickListener(TranContractOrderActivity.this);
						mHandler.sendEmptyMessage(SEND_CODE_CLICK);
						// Shadows the mHandler field with a main-looper handler, so the WebView
						// calls in the runnable run on the main thread.
						Handler mHandler = new Handler(Looper.getMainLooper());  //注意 Looper 包名
						mHandler.post(new Runnable() {
							@Override public void run() {
								// Wraps the document's innerHTML in head tags and passes it to
								// local_obj.showSource, which stores the result in mTranContext.
								mWebView.loadUrl("javascript:window.local_obj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
								mWebView.getSettings().setJavaScriptEnabled(true);
								mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
							}
						});
					}
				});
			}
		}.start();
		// Added as soon as the timer starts, so the showSource call in onPageFinished can reach
		// local_obj.
		mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");  //设置与 Js 交互的权限
	}

	/**
	 * Bridge methods run on a WebView background thread. Posting to the view moves the Jsoup parse
	 * and the field write onto the UI thread after 100 ms. Only the body's inner HTML is kept, and
	 * it replaces any earlier capture.
	 */
	private void refreshHtmlContent(final String htmlText) {
		mWebView.postDelayed(new Runnable() {
			@Override public void run() {
				Document document = Jsoup.parse(htmlText);
				Element body = document.body();
				mTranContext = body.html();
			}
		}, 100);
	}

	/**
	 * Exposed to page scripts as window.local_obj; showSource is its only method callable from
	 * JavaScript.
	 */
	private final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			refreshHtmlContent(html);
		}
	}

	/**
	 * Asks only when fine or coarse location is missing. The request does not block onClick, which
	 * carries on submitting whatever the user decides, and a grant does nothing further.
	 */
	private void checkGPSPermission() {
		if (!PermissionsUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			PermissionsUtil.requestPermission(TranContractOrderActivity.this, new PermissionListener() {
				@Override public void permissionGranted(@NonNull String[] permission) {
				}

				@Override public void permissionDenied(@NonNull String[] permission) {
					toast("请打开用户权限！");
				}
			}, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		}
	}

	/**
	 * Every override calls the superclass, so the page gets the default progress, dialog and
	 * timeout behaviour.
	 */
	private class MyChromeWebViewClient extends WebChromeClient {

		@Override public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override public boolean onJsTimeout() {
			return super.onJsTimeout();
		}

		@Override public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	}

	private class MyWebViewClient extends WebViewClient {
		/**
		 * Shared with onDestroy, which dismisses it if a page load is still in progress.
		 */
		ProgressDialog progressDialog;

		@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Only one dialog exists at a time, so a redirect that starts a second load before the
			// first finishes does not stack another dialog.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(TranContractOrderActivity.this);
				progressDialog.setMessage("Please wait...");
				progressDialog.show();
				mWebView.setEnabled(false);// Disable all user interactions. Prevent further clicking
			}
			super.onPageStarted(view, url, favicon);
		}

		@SuppressLint("NewApi")
		@Override public void onPageFinished(WebView view, String url) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
				mWebView.setEnabled(true);// Enable all user interactions on the web view.
			}
			// Runs on every finished load, including redirects, and captures the page HTML into
			// mTranContext through local_obj.
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		}

		/**
		 * Keeps every navigation inside this WebView rather than handing it to another app.
		 */
		@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt1:
				// Debounces rapid taps, so a double tap sends one request.
				if (RangerUtils.isFastClick()) return;
				// Opening the location settings does not stop the flow. The permission check, job
				// start and submit still run right away, and getDate then refuses if no fix has
				// arrived yet.
				if (!RangerUtils.isOpenGPS(this)) {
					Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(locationIntent, 0);
				}
				checkGPSPermission();
				new MyJobService().startJob(this);
				getDate();
				break;
		}
	}

	/**
	 * Checks, in order, network, RangerContext, captured HTML and location, and stops at the first
	 * failure with a message. On success it shows the loading dialog and sends the order id as a
	 * string, the HTML, longitude, latitude and the stored account ids.
	 */
	private void getDate() {
		if (RangerUtils.isNetworkAvailable(this)) {
			if (RangerContext.getInstance() != null) {
				if(TextUtils.isEmpty(mTranContext)){
					toast("请稍候再试");
					return;
				}
				if (!hasCurrentLatLng){
					toast("正在获取GPS数据，请稍后再试");
					return;
				}
				if (mDialog != null && !mDialog.isShowing()) {
					mDialog.show();
				}
				RetrofitService apiService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

				int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
				int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
				String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
				call = apiService.getTranContract(mTranId + "", mTranContext, mLongitude, mLatitude, uid, puid, usid);
				// The activity is passed as the callback, and the call is kept in the field so
				// onCallApiSuccess can match the response to this request.
				call.enqueue(this);
			}
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * CLICK restores the idle label and green background. UNCLICK only greys the background,
	 * because onTick writes the countdown label itself.
	 */
	@Override public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case SEND_CODE_CLICK:
				mCommitButton.setText("签订合同并承运");
				mCommitButton.setBackgroundResource(R.drawable.back_green_shape);
				break;
			case SEND_CODE_UNCLICK:
				mCommitButton.setBackgroundResource(R.drawable.back_grey_shape);
				break;
		}
		return false;
	}

	@Override public void onCallApiSuccess(Call call, Response response) {
		Gson gson = new Gson();
		final ResponseBody mBody = (ResponseBody) response.body();
		// Responses whose request differs from the stored call are ignored, which also leaves the
		// loading dialog up.
		if (this.call != null && this.call.request().equals(call.request())) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			try {
				// Reads the body once. A null body ends in the NullPointerException branch and
				// shows the failure message.
				String json = mBody.string();
				ELog.e(TAG, "--onCallApiSuccess:" + json);
				CommonResult commonResult = gson.fromJson(json, CommonResult.class);
				if (commonResult != null) {
					// 200 refreshes the order list through the event bus and closes the screen.
					// -98 goes to login. Other codes end here with no visible message; an
					// unparsable body shows a failure message below.
					switch (commonResult.getStatusCode()) {
						case 200:
							toast("操作成功");
							RangerContext.getInstance().getEventBus().post(RangerEvent.OrderFlushMainEvent.obtain(true, 1));
							finish();
							break;
						// Parameter errors are only logged, so the user sees nothing and the
						// screen stays open.
						case -1:
							ELog.e(TAG, "参数错误！");
							break;
						case -2:
							toast("签章不成功");
							break;
						case -98:
							RangerContext.getInstance().startToLoginActivity(this, false);
							ELog.e(TAG, "别的地方登录！");
							break;
					}
				}
			} catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
				e.printStackTrace();
				ELog.e(TAG, "----onCallApiFailure---" + e);
				toast("提交失败，请稍后再试");
			}
		}
	}

	/**
	 * Closes the loading dialog and shows the raw throwable text through DebugToast.
	 */
	@Override public void onCallApiFailure(Call call, Throwable t) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		ELog.e(TAG, "----onCallApiFailure---" + t);
		DebugToast.show(this, "" + t);
	}

	/**
	 * 初始化OnTraceListener
	 */
	private void initListener() {

		// Stored in a field so onStartTraceCallback can pass the same listener on to startGather.
		mTraceListener = new OnTraceListener() {
			// 绑定服务回调接口
			@Override public void onBindServiceCallback(int errNo, String message) {
				ELog.e(TAG, "--onBindServiceCallback, errorNo:%d, message:%s:" + errNo + message);
			}

			// 开启服务回调接口
			@Override public void onStartTraceCallback(int errNo, String message) {
				// Gathering starts only after a start-trace callback, using mTraceClient from
				// setTrance. The error number is logged, not checked.
				mTraceClient.startGather(mTraceListener);
				ELog.e(TAG, "--onStartTraceCallback, errorNo:%d, message:%s:" + errNo + message);
			}

			// 停止服务回调接口
			@Override public void onStopTraceCallback(int errNo, String message) {
				ELog.e(TAG, "--onStopTraceCallback, errorNo:%d, message:%s:" + errNo + message);
			}

			// 开启采集回调接口
			@Override public void onStartGatherCallback(int errNo, String message) {
				ELog.e(TAG, "--onStartGatherCallback, errorNo:%d, message:%s:" + errNo + message);
			}

			// 停止采集回调接口
			@Override public void onStopGatherCallback(int errNo, String message) {
				ELog.e(TAG, "--onStopGatherCallback, errorNo:%d, message:%s:" + errNo + message);
			}

			// 推送回调接口
			@Override public void onPushCallback(byte messageNo, PushMessage message) {
				ELog.e(TAG, "--onPushCallback, errorNo:%d, message:%s:");
			}

			@Override public void onInitBOSCallback(int i, String s) {
				ELog.e(TAG, "--onInitBOSCallback, errorNo:%d, message:%s:" + i + s);
			}
		};
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RangerEvent.OrderFlushMainEvent event) {
	}
}
