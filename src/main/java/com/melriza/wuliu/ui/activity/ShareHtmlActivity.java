/*
 * Shows a web page given by intent extras and lets the user share it to WeChat as a web-page
 * message. onCreate sets up the toolbar and a share dialog whose grid shows icons and names from
 * Constants, asks for the phone-state permission before registering the WeChat API, then loads the
 * page through setWebView. The toolbar action opens the dialog; a grid tap calls sendMessage,
 * which builds the share from the same extras with a 150x150 thumbnail and sends it to the chosen
 * scene. MyWebViewClient owns a progress dialog for page loads, which onDestroy closes if it is
 * still showing.
 */
package com.melriza.wuliu.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.melriza.wuliu.Constants;
import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.widget.RangerShareDialog;
import com.melriza.wuliu.ui.widget.Util;

import retrofit2.Call;
import retrofit2.Response;

/**
 * ShareHtmlActivity
 */

public class ShareHtmlActivity extends BaseApiActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "ShareHtmlActivity";
    TextView mTitleTextView;
    private WebView mWebView;
    /**
     * Extras read in setViewData: page title, page URL and share description; sendMessage reuses
     * all three for the shared message.
     */
    String bannerName;
    String bannerHtml;
    String bannerRemark;
    /**
     * Null until regToWx runs, which happens only once the phone-state permission is held or
     * granted; until then sendMessage sends nothing.
     */
    private IWXAPI api;
    /**
     * Edge length in pixels of the square share thumbnail.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Scene put on the share request: grid position 0 sets 0, position 1 sets 1, and any other
     * position keeps the previous value, starting at 0.
     */
    private int mTargetScene = 0;
    RangerShareDialog mShareDialog;
    /**
     * Kept so onDestroy can reach and close a progress dialog that is still showing.
     */
    private MyWebViewClient mWebClient;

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
        // The dialog's grid gets the share-icon adapter and this activity as its item click
        // listener.
        mShareDialog = new RangerShareDialog(this);
        FrameGridAdapter mFrameGridAdapter = new FrameGridAdapter();
        mShareDialog.getFrameGridView().setAdapter(mFrameGridAdapter);
        mShareDialog.getFrameGridView().setOnItemClickListener(this);
        // The permission check runs before the page loads; a denial only shows a toast and leaves
        // api null.
        checkPhonePermission();
        setViewData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            ELog.e(TAG, "----onResume----");
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        if (mWebView != null) {
            ELog.e(TAG, "----onPause----");
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is closed and cleared before super.onDestroy, and the WebView is
        // destroyed after it.
        if (mWebClient != null && mWebClient.progressDialog != null) {
            mWebClient.progressDialog.dismiss();
            mWebClient.progressDialog = null;
        }
        super.onDestroy();
        if (mWebView != null) {
            ELog.e(TAG, "----onDestroy----");
            mWebView.destroy();
        }
    }

    /**
     * 检查用户授予的权限
     */
    private void checkPhonePermission(){
        //权限设置
        if (PermissionsUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            regToWx();
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    //用户授予了权限
                    regToWx();

                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    //用户拒绝了权限
                    toast("请打开权限！");
                }
            }, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * 微信分享————注册
     */
    private void regToWx() {
        // 通过 WXAPIFactory 工厂，获取 IWXAPI 的实例
        api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID", true);

        // 将应用的 appId 注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        ELog.e(TAG,"----regToWx----");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ranger_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action:
                // Shows the dialog only when it isn't already up, so repeated taps don't reopen
                // it.
                if (mShareDialog != null && !mShareDialog.isShowing()) {
                    mShareDialog.show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void setViewData() {
        // Without an intent no extras are read and no page is loaded.
        if (getIntent() == null) {
            return;
        }
        bannerName = getIntent().getStringExtra("banner_name");
        bannerHtml = getIntent().getStringExtra("banner_html");
        bannerRemark = getIntent().getStringExtra("banner_remark");
        mTitleTextView.setText(bannerName);
        setWebView(bannerHtml);
    }

    // 设置WebView
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView(String url) {
        // Offline, no settings or clients are applied and the page is not loaded; nothing in this
        // activity tries again later.
        if (!RangerUtils.isNetworkAvailable(this)) {
            Toast.makeText(ShareHtmlActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        mWebView.getSettings().setJavaScriptEnabled(true);//启用JS
        //wap 网页的设置
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);//支持自动加载图片
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //自适应屏幕
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        /* 设置禁用 file 来源， file 来源 URL 所在的 WebView 内容允许访问其他 origin 内容 */
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        /* 设置禁用 universal 来源， universal 来源允许访问其他 origin 内容 */
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        /* 禁用文件访问 */
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setSavePassword(false);
        fixWebView();

        //设置WebViewClient
        MyWebViewClient webClient = new MyWebViewClient();
        mWebClient = webClient;
        webClient.onPageFinished(mWebView, url);
        // This call is what loads the page: shouldOverrideUrlLoading passes the URL to loadUrl on
        // the WebView.
        webClient.shouldOverrideUrlLoading(mWebView, url);
        webClient.onPageFinished(mWebView, url);
        mWebView.setWebViewClient(webClient);
        //设置WebChromeClient
        MyChromeWebViewClient chromeWebViewClient = new MyChromeWebViewClient();
        mWebView.setWebChromeClient(chromeWebViewClient);
    }

    // 移除系统默认注入的 JS 接口
    private void fixWebView() {
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Shows one progress dialog per load and keeps the WebView disabled until onPageFinished runs.
     */
    private class MyWebViewClient extends WebViewClient {

        ProgressDialog progressDialog;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The null check keeps a second page start before a finish from opening a second
            // dialog.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ShareHtmlActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();//显示进度条
                mWebView.setEnabled(false);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String result) {

            // The null check makes a finish with no dialog showing, such as the direct calls in
            // setWebView, leave the dialog state alone.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
                mWebView.setEnabled(true);
            }

            view.loadUrl("javascript:window.local_obj.showSource(" +
                    "'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * Each override only calls the default WebChromeClient behaviour.
     */
    private class MyChromeWebViewClient extends WebChromeClient {

        @Override
        public boolean onJsTimeout() {
            return super.onJsTimeout();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

    }

    /**
     * Transaction id is the type plus the current millis, e.g. "webpage" at 12345 ms gives
     * "webpage12345"; a null type gives the millis alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System
                .currentTimeMillis();
    }

    /**
     * No request is sent from this activity, so both API callbacks have nothing to do.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }

    /**
     * Holds a grid cell's icon and label so a recycled cell skips the findViewById lookups.
     */
    private class ViewHolder {
        ImageView mImageView;
        TextView mNameTextView;
    }

    private class FrameGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell per entry in SHARE_CLASSIFY_ICON; getView reads SHARE_CLASSIFY_ICON_NAMES
            // at the same position for the label.
            return Constants.SHARE_CLASSIFY_ICON.length;
        }

        @Override
        public Object getItem(int position) {
            return Constants.SHARE_CLASSIFY_ICON_NAMES.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new cell is inflated and tagged with its holder; a recycled one reuses the holder
            // from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ShareHtmlActivity.this, R.layout.share_gridview_item, null);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.mNameTextView = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mImageView.setImageResource(Constants.SHARE_CLASSIFY_ICON[position]);
            holder.mNameTextView.setText(getResources().getString(Constants.SHARE_CLASSIFY_ICON_NAMES[position]));

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //分享到所选的微信场景
        sendMessage(position);
    }

    private void sendMessage(int position) {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = bannerHtml;
        final WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = bannerName;
        msg.description = bannerRemark;

        // The thumbnail comes from a bundled image scaled to 150x150; the full-size bitmap is
        // recycled right after scaling and bmpToByteArray gets the scaled one with true.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.share_img);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only positions 0 and 1 change the scene, matching the first two share icons.
        if (position == 0) {
            mTargetScene = 0;
        } else if (position == 1) {
            mTargetScene = 1;
        }
        req.scene = mTargetScene;

        // 调用api接口发送数据到微信
        if (api != null && api.sendReq(req)) {
            // When api is null or sendReq returns false the share is dropped with no message to
            // the user; the dialog was already dismissed at the start.
            if (mShareDialog != null) {
                mShareDialog.dismiss();
            }
        }
    }
}
