/*
 * Shows the invitation contract for one driver and car team in a WebView, and then sends the
 * invitation. On start it requests the contract. The response supplies a history id, which enables
 * the commit button, and a URL, which is loaded into the WebView. The commit button sends the
 * invitation with that history id. On success it posts InviteInfoMainEvent with the list position
 * it was given, and closes. Both requests share one callback, which tells them apart by comparing
 * requests.
 */
package com.melriza.wuliu.ui.activity.carmanage;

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
import com.melriza.wuliu.model.InviteInfoResult;
import com.melriza.wuliu.model.carmanage.EmployAddResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 邀请合同
 *
 */
public class InviteQueryInfoActivity extends BaseApiActivity implements View.OnClickListener {
    private static final String TAG = "InviteQueryInfoActivity";
    /**
     * Car team id from the intent, defaulting to 0.
     */
    int mCarTeamId;
    int mDriverId;
    /**
     * Row index from the list screen; it is only echoed back in the success event.
     */
    int mPosition;
    private WebView mWebView;
    private LoadingDialog mDialog;
    /**
     * Contract request; its answer enables the commit button and loads the page.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Invitation request; its answer closes the screen on success.
     */
    private Call<ResponseBody> mInviteDefaultCall;
    private Button mCommitButton;
    /**
     * Taken from the contract response; the commit button is enabled only once it is set.
     */
    int carTeamHistoryId;
    /**
     * Kept so that onDestroy can dismiss a progress dialog left by a page that is still loading.
     */
    private MyWebViewClient mWebViewClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_invite_query);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        title.setText("运费代收协议");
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
        // Without an intent, nothing else is set up and no request is made. mDialog stays null,
        // which the null checks on the dialog allow for.
        if (getIntent() == null) return;
        mDialog = new LoadingDialog(this);
        mCommitButton.setOnClickListener(this);
        // Stays disabled until a 200 contract response supplies carTeamHistoryId.
        mCommitButton.setEnabled(false);
        mCarTeamId = getIntent().getIntExtra("car_team_id", 0);
        // Both extras default to 1 when absent.
        mDriverId = getIntent().getIntExtra("driver_id", 1);
        mPosition = getIntent().getIntExtra("driver_position", 1);
        getInviteInfoData(this);
        if (TAG.equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Done before super.onDestroy so that a page still loading does not leave its dialog
        // showing after the activity is gone.
        if (mWebViewClient != null && mWebViewClient.progressDialog != null) {
            mWebViewClient.progressDialog.dismiss();
            mWebViewClient.progressDialog = null;
        }
        super.onDestroy();
        if (TAG.equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody responObj = (ResponseBody) response.body();
        // Contract response. On 200 it stores the history id before enabling the button, so a tap
        // always sends a received id.
        if (null != mDefaultCall && mDefaultCall.request().equals(call.request())) {
            try {

                String res = responObj.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + res);
                InviteInfoResult queryPublicDataResult = gson.fromJson(res, InviteInfoResult.class);
                if (queryPublicDataResult != null) {
                    int statusCode = queryPublicDataResult.statusCode;
                    switch (statusCode) {
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(InviteQueryInfoActivity.this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case 200:
                            carTeamHistoryId = queryPublicDataResult.result.carTeamHistoryId;
                            mCommitButton.setEnabled(true);
                            setWebView(queryPublicDataResult.result.showUrl);
                            break;
                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                toast("合同加载失败");
            }
        } else if (null != mInviteDefaultCall && mInviteDefaultCall.request().equals(call.request())) {
            if (null != mDialog){
                mDialog.dismiss();
            }
            try {

                String res = responObj.string();
                ELog.e(TAG, "-mInviteDefaultCall-onCallApiSuccess:" + res);
                EmployAddResult addResult = gson.fromJson(res, EmployAddResult.class);
                if (addResult != null) {
                    int statusCode = addResult.getStatusCode();
                    switch (statusCode) {
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(InviteQueryInfoActivity.this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case 200:
                            toast("发送邀请成功！");
                            // Lets the list screen mark the row at mPosition as sent before this
                            // screen closes.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.InviteInfoMainEvent.obtain(true, mPosition));
                            this.finishAnimActivity();
                            break;

                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        if (null != mDialog) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView(String link) {
        if (RangerUtils.isNetworkAvailable(this)) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            //设置自适应屏幕，两者合用
            mWebView.getSettings().setUseWideViewPort(true); //将图片调整到适合WebView的大小
            mWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            mWebView.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            mWebView.getSettings().setAllowFileAccess(false);
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            //禁用密码
            mWebView.getSettings().setSavePassword(false);

            // Must run before any page loads, so that no page ever sees those interfaces.
            fixWebView();

            //设置Web视图
            MyWebViewClient myWebViewClient = new MyWebViewClient();
            mWebViewClient = myWebViewClient;
            // The client is attached first so that the page-start and page-finish events of the
            // first load reach it.
            mWebView.setWebViewClient(myWebViewClient);
            // Calls the client's override directly just to trigger loadUrl for the contract URL.
            myWebViewClient.shouldOverrideUrlLoading(mWebView, link);
            MyChromeWebViewClient webChromeClient = new MyChromeWebViewClient();
            mWebView.setWebChromeClient(webChromeClient);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }

    private void fixWebView() {

        // Removes any JavaScript interfaces registered under these three names, so loaded pages
        // cannot call them.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");

        mWebView.removeJavascriptInterface("accessibility");

        mWebView.removeJavascriptInterface("accessibilityTraversal");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt1:
                // Only reachable once the contract has loaded, because the button is enabled only
                // then.
                addCarTeamData(this);
                break;
            default:
                break;
        }
    }

    public void getInviteInfoData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService commonService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Asks for the contract page URL and history id for this car team and driver,
                // using the stored session values.
                mDefaultCall = commonService.getShowContractUrl(mCarTeamId, mDriverId, uid, puid, usid);
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    public void addCarTeamData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                //添加等候框
                if (null != mDialog && !mDialog.isShowing()) {
                    // The dialog stays up until either callback dismisses it.
                    mDialog.show();
                }
                RetrofitService commonService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Sends the carTeamHistoryId from the contract response along with the team and
                // driver.
                mInviteDefaultCall = commonService.sendInvitation(mCarTeamId, mDriverId, carTeamHistoryId, uid, puid, usid);
                mInviteDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gives this class a subscriber method, which EventBus needs before it can be registered. The
     * event it receives is the one this screen posts, and it is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.InviteInfoMainEvent event) {

    }

    /**
     * Its progress dialog is shared with onDestroy, which dismisses and clears it.
     */
    private class MyWebViewClient extends WebViewClient {

        ProgressDialog progressDialog;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every navigation itself and returns true, so the WebView does not handle the
            // same URL a second time.
            view.loadUrl(url);
            // Returning true stops the WebView from handling the same navigation again.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Creates the dialog only when none is showing, so redirects during one load do not
            // stack dialogs. The WebView is disabled until the page finishes.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(InviteQueryInfoActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                mWebView.setEnabled(false);
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        @SuppressLint("NewApi")
        public void onPageFinished(WebView view, final String url) {

            // Clearing the field lets the next page start show a new dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
                mWebView.setEnabled(true);
            }

            // After each page finishes, runs a script that passes the document's html markup,
            // wrapped in head tags, to window.local_obj.showSource.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }
    }

    /**
     * Each override only defers to WebChromeClient, so behavior is that of the default chrome
     * client.
     */
    private class MyChromeWebViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,

                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsTimeout() {
            return super.onJsTimeout();
        }
    }
}
