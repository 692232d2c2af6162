/*
 * Shows the electronic dispatch order for one order in a WebView. onCreate builds the page address
 * from the order id extra and the account values saved in shared preferences, then hands it to
 * setWebView. setWebView configures the view only when the network is up, then starts the load.
 * During loading, MyWebViewClient shows a progress dialog and disables the view. onDestroy
 * dismisses that dialog if a load is still running, and the API callbacks do nothing because this
 * activity enqueues no calls.
 */
package com.melriza.wuliu.ui.activity.order;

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
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.ui.activity.BaseApiActivity;

import retrofit2.Call;
import retrofit2.Response;

public class OrderSendCarActivity  extends BaseApiActivity {
    private static final String TAG = "OrderSendCarActivity";
    private WebView mWebView;
    /**
     * Kept in a field so onDestroy can reach the progress dialog of a load still in progress.
     */
    private MyWebViewClient mWebViewClient;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_send_car_order_view);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        title.setText("电子派车单");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mWebView = (WebView) findViewById(R.id.web_view);
        // Without an Intent, no address is built and the WebView stays empty.
        if (getIntent() == null){
            return;
        }
        int orderId = getIntent().getIntExtra("intent_order_id", 0);
        int elionUid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
        int elionPuid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
        String elionusid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
        // With order id 12, uid 5, puid 3 and an empty usid, the query becomes
        // ?id=12&uid=5&puid=3&usid= ; missing values default to 0 and "".
        String  urlString = "https://www.freight.example/app/tbl_sendcarorder.html?id="+ orderId +"&uid=" + elionUid + "&puid=" +elionPuid+ "&usid=" + elionusid;
        setWebView(urlString);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        if (mWebViewClient != null && mWebViewClient.progressDialog != null) {
            mWebViewClient.progressDialog.dismiss();
            mWebViewClient.progressDialog = null;
        }
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView(String url) {
        boolean networkAvailable = RangerUtils.isNetworkAvailable(this);
        if (networkAvailable) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);//表示启动加载图片
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//设置渲染优先级
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);//不允许网页读取本地任意文件
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setSavePassword(false);//不保存密码
        fixWebView();
        MyWebViewClient myWebViewClient = new MyWebViewClient();
        mWebViewClient = myWebViewClient;
        // These direct calls start the load: the middle one calls loadUrl with the page address.
        // No dialog exists yet, so each onPageFinished call only runs its javascript: line.
        myWebViewClient.onPageFinished(mWebView, url);
        myWebViewClient.shouldOverrideUrlLoading(mWebView, url);
        myWebViewClient.onPageFinished(mWebView, url);
        // Set after those direct calls, so later page events arrive through the WebView's own
        // callbacks.
        mWebView.setWebViewClient(myWebViewClient);
        MyChromeWebViewClient myChromeWebViewClient = new MyChromeWebViewClient();
        mWebView.setWebChromeClient(myChromeWebViewClient);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes three named JavaScript interfaces from the WebView before any page is loaded.
     */
    private void fixWebView() {
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Non-null only while a page load is running; both the page callbacks and onDestroy reset
         * it to null.
         */
        ProgressDialog progressDialog;
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only one dialog is created even when loads start back to back, and the WebView
            // ignores input until the load finishes.
            if (progressDialog == null) {//用户显示请稍后
                progressDialog = new ProgressDialog(OrderSendCarActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                mWebView.setEnabled(false);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressDialog != null) {//用户显示请稍后结束
                progressDialog.dismiss();
                progressDialog = null;
                mWebView.setEnabled(true);
            }
            // Runs after every finished page, whether or not a dialog was shown. It calls
            // window.local_obj.showSource with the page's HTML wrapped in head tags.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                    "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded inside this same WebView.
            view.loadUrl(url);
            // Returning true stops the WebView from handling the navigation itself, because the
            // loadUrl call above has already started it.
            return true;
        }
    }

    /**
     * Each override only calls super, so alerts, progress and timeouts keep their default
     * behavior.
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

    /**
     * Both callbacks are empty because this activity enqueues no Retrofit calls.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

}
