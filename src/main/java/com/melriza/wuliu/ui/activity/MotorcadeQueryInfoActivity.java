/*
 * Shows a fleet-invitation agreement page and lets the user confirm joining the fleet. onCreate
 * reads "history_id" from the intent and enqueues a request for the agreement address.
 * onCallApiSuccess tells the two responses apart by comparing their requests with the stored
 * calls: the agreement response loads its URL into the WebView, and the join response closes the
 * screen on success. Both requests send session values read from shared preferences. Event-bus
 * registration in onCreate and removal in onDestroy are paired under the same class-name check.
 */
package com.melriza.wuliu.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.LoadingDialog;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.Common1Result;
import com.melriza.wuliu.model.carmanage.EmployAddResult;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class MotorcadeQueryInfoActivity extends BaseApiActivity implements View.OnClickListener {
    private static final String TAG = "MotorcadeQueryInfoActivity";
    private WebView mWebView;
    private Button mCommitButton;
    /**
     * Kept so onCallApiSuccess can recognise the agreement response by comparing its request with
     * this call's request.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Taken from the "history_id" extra, 0 when absent, and sent with both the agreement and the
     * join requests.
     */
    int mHistoryId;
    private Call<ResponseBody> mInviteDefaultCall;
    private LoadingDialog mDialog;
    /**
     * Sent back inside the InviteInfoMainEvent posted after a successful join.
     */
    int mPosition;
    /**
     * Held so onDestroy can dismiss a page-loading dialog the client still has open.
     */
    private MyWebViewClient mWebViewClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_invite_query);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        textView.setText("运费代收协议");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mWebView = (WebView) findViewById(R.id.web_view);
        mCommitButton = (Button) findViewById(R.id.bt1);
        // Without an intent, setup stops here: no dialog, no click listener and no request, so
        // mDialog stays null and later code checks for that.
        if (getIntent() == null) {
            return;
        }
        mDialog = new LoadingDialog(this);
        mCommitButton.setOnClickListener(this);
        mHistoryId = getIntent().getIntExtra("history_id", 0);
        getInviteInfoData(this);
        // Only an object whose runtime class has this simple name registers, so a subclass is
        // skipped; isRegistered avoids a second register, which EventBus rejects.
        if (MotorcadeQueryInfoActivity.class.getSimpleName().equals(this.getClass().getSimpleName())
                && !RangerContext.getInstance().getEventBus().isRegistered(this))
            RangerContext.getInstance().getEventBus().register(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.InviteInfoMainEvent event) {

    }

    @Override
    protected void onDestroy() {
        // Closes a progress dialog left open by an unfinished page load so it does not outlive the
        // window.
        if (mWebViewClient != null && mWebViewClient.p != null) {
            mWebViewClient.p.dismiss();
            mWebViewClient.p = null;
        }
        super.onDestroy();
        // Same class check as in onCreate, so only an object that registered there unregisters
        // here.
        if (MotorcadeQueryInfoActivity.class.getSimpleName().equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // body.string() consumes the response body, so each branch reads it once; a null body or a
        // bad reply ends in the catch.
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        // 协议地址
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            try {
                String string = body.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + string);
                Common1Result result = gson.fromJson(string, Common1Result.class);
                // Gson yields null for an empty body, and that case is dropped without any
                // message.
                if (result == null) return;
                // Only 200 and -98 are handled; any other code leaves the page empty and tells the
                // user nothing.
                switch (result.getStatusCode()) {
                    case 200:
                        setWebView(result.getResult());
                        break;
                    case -98:
                        RangerContext.getInstance().startToLoginActivity(this, false);
                        ELog.e(TAG, "别的地方登录！");
                        break;
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // Only the agreement branch shows a toast on failure; the join branch below only
                // logs.
                toast("协议加载失败");
            }
        } else if (mInviteDefaultCall != null && mInviteDefaultCall.request().equals(call.request())) {
            // 加入车队
            if (mDialog != null) mDialog.dismiss();
            try {
                String string = body.string();
                ELog.e(TAG, "-mInviteDefaultCall-onCallApiSuccess:" + string);
                EmployAddResult result = gson.fromJson(string, EmployAddResult.class);
                if (result == null) return;
                switch (result.getStatusCode()) {
                    case 200:
                        toast("加入车队成功！");
                        // Listeners get true and mPosition, and this screen then closes.
                        RangerContext.getInstance().getEventBus().post(RangerEvent.InviteInfoMainEvent.obtain(true, mPosition));
                        finishAnimActivity();
                        break;
                    case -98:
                        RangerContext.getInstance().startToLoginActivity(this, false);
                        ELog.e(TAG, "别的地方登录！");
                        break;
                    // -5 and -1 are only logged, so the user sees no message for them; the default
                    // branch shows the server's message.
                    case -5:
                        ELog.e(TAG, "账号密码错误！");
                        break;
                    case -1:
                        ELog.e(TAG, "参数错误！");
                        break;
                    default:
                        toast(result.getMessage());
                        break;
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Reached for either request, so it always closes the loading dialog; the user sees only a
        // debug toast.
        if (mDialog != null) mDialog.dismiss();
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");
    }

    /**
     * 设置WebView
     *
     * @param path 网页地址
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView(String path) {
        boolean networkAvailable = RangerUtils.isNetworkAvailable(this);
        if (networkAvailable) {
            mWebView.getSettings().setJavaScriptEnabled(true);//设置支持Javascript
            // 页面自动缩放以适应屏幕
            mWebView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
            mWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            mWebView.getSettings().setLoadsImagesAutomatically(true);

            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
            // Pages may not read local files, whether through file URLs or cross-origin access
            // from them.
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebView.getSettings().setAllowFileAccess(false);// 禁用文件访问
            mWebView.getSettings().setSavePassword(false);
            fixWebView();

            MyWebViewClient myWebViewClient = new MyWebViewClient();
            mWebViewClient = myWebViewClient;
            // Calling this method directly only runs mWebView.loadUrl(path); the two clients are
            // attached on the following lines.
            myWebViewClient.shouldOverrideUrlLoading(mWebView, path);
            mWebView.setWebViewClient(myWebViewClient);
            MyChromeWebViewClient myChromeWebViewClient = new MyChromeWebViewClient();
            mWebView.setWebChromeClient(myChromeWebViewClient);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private void fixWebView() {
        // Removes JavaScript bridges that some system WebViews add by themselves, so page scripts
        // cannot call into them.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt1://加入车队
                addCarTeamData(this);
                break;
        }
    }

    /**
     * Shows one ProgressDialog per page load and disables the WebView until the page finishes; p
     * is null whenever no dialog is up.
     */
    private class MyWebViewClient extends WebViewClient {

        ProgressDialog p;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The null check keeps a second page start during a load, such as a redirect, from
            // opening another dialog.
            if (p == null) {
                p = new ProgressDialog(MotorcadeQueryInfoActivity.this);
                p.setMessage("Please wait...");
                p.show();
                mWebView.setEnabled(false);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        @SuppressLint("NewApi")
        public void onPageFinished(WebView view, String url) {
            if (p != null) {
                p.dismiss();
                p = null;
                mWebView.setEnabled(true);
            }
            // After each page finishes, runs a script that passes the document's HTML, wrapped in
            // head tags, to window.local_obj.showSource.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens inside this WebView instead of an external browser; returning true
            // tells WebView the load is handled here.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Each override only calls the default behaviour, so alerts and timeouts act as in a plain
     * WebChromeClient.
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
     * 获取邀请码信息
     *
     * @param context Context
     */
    public void getInviteInfoData(Context context) {
        // Missing session values fall back to 0 or an empty string and are sent as they are; the
        // reply arrives in onCallApiSuccess or onCallApiFailure.
        boolean networkAvailable = RangerUtils.isNetworkAvailable(context);
        if (networkAvailable) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Stored before enqueue so its response can be matched by request.
                mDefaultCall = retrofitService.viewContractUrlForInvitedDriver(mHistoryId, elion_uid, elion_puid, elion_usid);
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 加入车队
     *
     * @param context Context
     */
    public void addCarTeamData(Context context) {
        boolean networkAvailable = RangerUtils.isNetworkAvailable(context);
        if (networkAvailable) {
            if (RangerContext.getInstance() != null) {
                // Shown only if not already up; onCallApiSuccess or onCallApiFailure closes it.
                if (mDialog != null && !mDialog.isShowing()) mDialog.show();
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mInviteDefaultCall = retrofitService.confirmInvitation(mHistoryId, 102, elion_uid, elion_puid, elion_usid);
                mInviteDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }
}
