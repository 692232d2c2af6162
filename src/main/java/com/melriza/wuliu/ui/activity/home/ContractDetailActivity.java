/*
 * Shows a contract PDF in a WebView by appending a file path from the launching Intent to a PDF
 * viewer page URL, with the signType extra choosing which path. setWebView configures the WebView
 * and installs MyWebViewClient, whose progress dialog shows on page start and is dismissed on page
 * finish or in onDestroy. getRefreshData sends a preview request through Retrofit using user ids
 * stored in shared preferences. onCallApiSuccess matches the response to that call and, on status
 * 200, loads the returned result as the page URL. Both the request and every page load first check
 * that the network is available.
 */
package com.melriza.wuliu.ui.activity.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.SignDetailResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @desc 合同详情
 */
public class ContractDetailActivity extends BaseApiActivity {

    private static final String TAG = "ContractDetailActivity";
    //WebView
    private WebView mWebView;
    /**
     * Latest preview request. onCallApiSuccess compares its request with each response's request
     * and drops any that differ.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Kept so onDestroy can reach the client's progress dialog.
     */
    private MyWebViewClient mWebViewClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_contract_detail_web);
        ///////////////////////////////////////////////////////////////////////////
        // title init
        ///////////////////////////////////////////////////////////////////////////
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleTv = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        titleTv.setText("我的合同详情");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        mWebView = (WebView) this.findViewById(R.id.web_view);

        // Without an Intent the screen stays on the toolbar with an empty WebView.
        if (getIntent() == null) {
            return;
        }
        String contractFile = getIntent().getStringExtra("contractFile");
        String resultContractPath = getIntent().getStringExtra("resultContractPath");
        String contractFile2 = getIntent().getStringExtra("contractFile2");
        // signType 101 shows contractFile, 102 shows resultContractPath and 103 shows
        // contractFile2. The default 0, or any other value, loads nothing. A missing string extra
        // is concatenated as the text "null".
        int signType = getIntent().getIntExtra("signType", 0);
        if (signType == 101) {
            setWebView("https://www.contract-viewer.example//PDF_viewer/web/viewer.html?file=../.." + contractFile);
        } else if (signType == 102) {
            setWebView("https://www.contract-viewer.example//PDF_viewer/web/viewer.html?file=../.." + resultContractPath);

        } else if (signType == 103) {
            setWebView("https://www.contract-viewer.example//PDF_viewer/web/viewer.html?file=../.." + contractFile2);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so its window is not left attached to an
        // activity that is going away.
        if (mWebViewClient != null && mWebViewClient.progressDialog != null) {
            mWebViewClient.progressDialog.dismiss();
            mWebViewClient.progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Requests the preview for contract id with the stored elion_uid, elion_puid and elion_usid.
     * The reply arrives in onCallApiSuccess or onCallApiFailure because the activity itself is the
     * callback.
     */
    public void getRefreshData(Context context, int id) {
        if (!RangerUtils.isNetworkAvailable(context)) {
            Toast.makeText(ContractDetailActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // With no RangerContext instance, no request is sent and nothing is shown.
        if (RangerContext.getInstance() != null) {
            RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            mDefaultCall = mRetrofitService.shangshangPreview(
                    id,
                    RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                    RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                    RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
            mDefaultCall.enqueue(this);
        }
    }

    /**
     * Configures the WebView for a zoomable, single-column view with JavaScript on, then starts
     * loading url. Without a network it only shows a toast.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView(String url) {
        //判断当前网络是否可用
        if (RangerUtils.isNetworkAvailable(this)) {
            //初始化WebView
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setUseWideViewPort(true);//设置是否允许WebView使用viewport
            mWebView.getSettings().setLoadWithOverviewMode(true); //设置WebView是否使用预览模式加载界面。
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // File URL access from file pages is disabled on API 16 and up; below 17 three named
            // JavaScript interfaces are also removed.
            if (Build.VERSION.SDK_INT >= 16) {
                mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
                mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }

            if (Build.VERSION.SDK_INT < 17) {
                fixWebView();
            }
            //初始化WebViewClient，然后使用这个客户端加载URL
            MyWebViewClient chromeClient = new MyWebViewClient();
            mWebViewClient = chromeClient;
            // This first call runs with progressDialog still null, so it only injects the
            // page-source script into whatever is loaded now.
            chromeClient.onPageFinished(mWebView, url);
            // Called directly, this runs webView.loadUrl(url), which is the call that actually
            // starts loading the contract page.
            chromeClient.shouldOverrideUrlLoading(mWebView, url);
            chromeClient.onPageFinished(mWebView, url);
            // WebView loading is asynchronous, so the client installed here still receives the
            // start and finish callbacks for the page requested above.
            mWebView.setWebViewClient(chromeClient);

            MyChromeWebViewClient myChromeWebViewClient = new MyChromeWebViewClient();
            mWebView.setWebChromeClient(myChromeWebViewClient);
        } else {
            Toast.makeText(ContractDetailActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private void fixWebView() {
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
    }


    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Ignores responses that belong to no preview call or to an earlier one.
        if (mDefaultCall == null || !mDefaultCall.request().equals(call.request())) {
            return;
        }

        String str;
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        try {
            // The body can be read only once. A null body throws NullPointerException, which the
            // multi-catch below logs.
            str = body.string();
            ELog.e(TAG, "--onCallApiSuccess:" + str);
            SignDetailResult model = gson.fromJson(str, SignDetailResult.class);
            if (model == null) {
                return;
            }
            // 200 loads result as the page URL, -98 sends the user to login and -2 shows the
            // server message. Any other status is ignored.
            switch (model.statusCode) {
                case 200:
                    setWebView(model.result);
                    break;
                case -98:
                    RangerContext.getInstance().startToLoginActivity(this, false);
                    ELog.e(TAG, "别的地方登录！");
                    break;
                case -2:
                    toast(model.message);
                    break;
            }
        } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
            ELog.e(TAG, "----onCallApiFailure---" + e);
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        // Shows the raw Throwable text in a debug toast.
        DebugToast.show(this, t + "");
    }

    /**
     * Shows one progress dialog per load and keeps every link inside this WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        ProgressDialog progressDialog;

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // The null check stops a second dialog from stacking up while one is already shown.
            // The WebView is disabled until the page finishes.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ContractDetailActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                mWebView.setEnabled(false);
            }
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every link is loaded in place, and returning true stops the system from handing it
            // to another app.
            webView.loadUrl(url);         //打开请求中的所有链接
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Closes the dialog and re-enables the WebView. The script below then runs after every
            // finished page, passing the page HTML to window.local_obj.showSource.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
                mWebView.setEnabled(true);
            }
            //获取源码
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                    "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }
    }

    /**
     * Each override only delegates to WebChromeClient, so progress, alerts and timeouts keep their
     * default handling.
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
