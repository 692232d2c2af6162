/*
 * Shows the details of one order's request to end transport, and lets the user agree to or refuse
 * it through a confirmation dialog. onCreate reads the order id and type from the Intent and calls
 * getRefreshData, whose detail reply fills the views through showFragment. Confirming the dialog
 * calls setDate. If the user agreed, a success reply triggers queryUploadDate, and that reply then
 * starts the job service. All three requests share one callback, which tells them apart by
 * comparing each reply's request with the Call stored in a field. The tag and showMessage fields
 * carry state from one step to the next.
 */
package com.melriza.wuliu.ui.activity.order;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.AsyncImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.ipc.service.MyJobService;
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.model.UploadDataResult;
import com.melriza.wuliu.model.VIewMessageDetailResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the single click listener for the phone icon, all three buttons and the dialog's confirm
 * text, so onClick dispatches on the view id.
 */
public class OrderOperateActivity extends BaseApiActivity implements View.OnClickListener{
    private static final String TAG = "OrderOperateActivity";

    /**
     * These layouts and text views are filled in or shown and hidden only by showFragment, after
     * the detail reply arrives.
     */
    TextView mNameTextView;
    TextView mPhoneTextView;
    TextView mSendTimeTextView;
    TextView mContextTextView;
    TextView mReasonTextView;
    LinearLayout mResultLL;
    TextView mResultTextView;
    LinearLayout mOperationLL;
    LinearLayout mBackLL;
    LinearLayout mReasonLL;

    /**
     * One dialog serves both agree and refuse: only its texts change, and the tag field records
     * which button opened it.
     */
    private PromptViewDialog mPromptDialog;

    /**
     * Read from the "orderId" extra (0 if absent) and sent with both the detail request and the
     * confirm request.
     */
    private int mOrderId;
    private int messageType;
    /**
     * Sender phone taken from the detail reply; it stays null until that reply arrives, so tapping
     * the phone icon earlier does nothing.
     */
    String phone;
    /**
     * 0 means agree (bt1), 1 means refuse (bt2); it starts at 0. setDate and the confirm reply
     * both branch on it.
     */
    private int tag;
    /**
     * Server message from the confirm reply, kept so it can be shown after the upload query
     * finishes.
     */
    private String showMessage;


    /**
     * Each request is kept in its own field because onCallApiSuccess matches replies to requests
     * by request equality; every new request overwrites its field.
     */
    private Call<ResponseBody> mDefaultCall;

    private Call<ResponseBody> mOprateDefaultCall;

    private Call<ResponseBody> mQueryUploadDateCall;
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_operate);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        title.setText("终止运输");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mNameTextView = (TextView) findViewById(R.id.name_tv);
        mPhoneTextView = (TextView) findViewById(R.id.phone_tv);
        mSendTimeTextView = (TextView) findViewById(R.id.send_time_tv);
        mContextTextView = (TextView) findViewById(R.id.context_tv);
        mReasonTextView = (TextView) findViewById(R.id.reason_tv);
        AsyncImageView phone = (AsyncImageView) findViewById(R.id.phone);
        Button bt1 = (Button) findViewById(R.id.bt1);
        Button bt2 = (Button) findViewById(R.id.bt2);
        Button bt3 = (Button) findViewById(R.id.bt3);
        mResultLL = (LinearLayout) findViewById(R.id.result_ll);
        mOperationLL = (LinearLayout) findViewById(R.id.operation_ll);
        mBackLL = (LinearLayout) findViewById(R.id.back_ll);
        mReasonLL = (LinearLayout) findViewById(R.id.reason_ll);
        mResultTextView = (TextView) findViewById(R.id.result_tv);
        phone.setOnClickListener(this);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        // The dialog is built once, and its confirm text view routes through onClick as the
        // prompt_query case.
        mPromptDialog = new PromptViewDialog(this);
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        // Builds the trace listener before the Intent check, so it exists even when no order data
        // is loaded.
        initListener();
        if (getIntent() == null){
            return;
        }
        // A missing extra gives 0 for both values, and the detail request is still sent with those
        // zeros.
        mOrderId = getIntent().getIntExtra("orderId", 0);
        messageType = getIntent().getIntExtra("order_type", 0);
        getRefreshData(this);
        // Registers only when the runtime class has exactly this simple name, so a subclass with
        // another name skips the event bus; onDestroy makes the same check before unregistering.
        if (OrderOperateActivity.class.getSimpleName().equals(getClass().getSimpleName()) && !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderFlushMainEvent event) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (OrderOperateActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }


    /**
     * Sends the detail request only when the network is up. It sends the order type, the order id
     * and the account values from shared preferences (0 or "" when unset). The reply goes to the
     * first branch of onCallApiSuccess.
     */
    public void getRefreshData(Context context) {
        boolean networkAvailable = RangerUtils.isNetworkAvailable(context);
        if (networkAvailable) {
            if (RangerContext.getInstance() != null) {
                RetrofitAddCookieFactory retrofitFactory = new RetrofitAddCookieFactory();
                RetrofitService retrofitService = retrofitFactory.getRetrofit().createRetrofitService();
                int elionUid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elionPuid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elionusid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mDefaultCall = retrofitService.viewMessageDetail(messageType, mOrderId,elionUid, elionPuid, elionusid);
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All three enqueued calls report here, and the body is read once inside whichever branch
     * matches. A reply that matches none of the stored calls is ignored.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson GsonBean = new Gson();
        ResponseBody body = (ResponseBody) response.body();
       if (mDefaultCall != null && mDefaultCall.request().equals(call.request())){
           try {
               String string = body.string();
               ELog.e(TAG, "--onCallApiSuccess:" + string);
               VIewMessageDetailResult viewMessageDetailResult = GsonBean.fromJson(string, VIewMessageDetailResult.class);
               if (viewMessageDetailResult != null) {
                   // Only 200 with a non-null result updates the screen, and -98 sends the user to
                   // login. -1 and -5 are only logged, and any other code is silently ignored.
                   switch (viewMessageDetailResult.getStatusCode()) {
                       case 200:
                           if (viewMessageDetailResult.getResult() != null) {
                               showFragment(viewMessageDetailResult.getResult());
                           }
                           break;
                       case -1:
                           ELog.e(TAG, "参数错误！");
                           break;
                       case -5:
                           ELog.e(TAG, "账号密码错误！");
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
           }
       }else if (mOprateDefaultCall != null && mOprateDefaultCall.request().equals(call.request())){
           try {
               String viewMessageDetail = body.string();
               ELog.e(TAG, "--onCallApiSuccess:" + viewMessageDetail);
               CommonResult commonResult = GsonBean.fromJson(viewMessageDetail, CommonResult.class);
               if (commonResult != null) {
                   switch (commonResult.getStatusCode()) {
                       case 200:
                           showMessage = commonResult.getMessage();
                           // When the user agreed, the dialog stays open and the upload query runs
                           // next, with the final toast and close left to its reply. When the user
                           // refused, the flow ends here.
                           if (tag == 0){
                               queryUploadDate(this);
                           } else {
                               if (mPromptDialog != null){
                                   mPromptDialog.dismiss();
                               }
                               toast(showMessage);
                               // Posts the flush event before closing, so registered subscribers
                               // can react to the changed order.
                               RangerContext.getInstance().getEventBus().post(RangerEvent.OrderFlushMainEvent.obtain(true,1));
                               finishAnimActivity();
                           }
                           break;
                       case -98:
                           RangerContext.getInstance().startToLoginActivity(this, false);
                           ELog.e(TAG, "别的地方登录！");
                           break;
                       // Any other status shows the server's message and leaves the dialog open,
                       // so the user can confirm again.
                       default:
                           toast(commonResult.getMessage());
                           break;
                   }
               }
           } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
               e.printStackTrace();
               ELog.e(TAG, "----onCallApiFailure---" + e);
           }
       }else if(mQueryUploadDateCall != null && mQueryUploadDateCall.request().equals(call.request())){
           try {
               String viewMessageDetail = body.string();
               ELog.e(TAG, "-mQueryUploadDateCall-onCallApiSuccess:" + viewMessageDetail);
               UploadDataResult uploadDataResult = GsonBean.fromJson(viewMessageDetail, UploadDataResult.class);
               if (uploadDataResult != null) {
                   switch (uploadDataResult.getStatusCode()) {
                       case 200:
                           if (mPromptDialog != null){
                               mPromptDialog.dismiss();
                           }
                           // The job is started only for a non-empty result. The toast reuses the
                           // message saved from the confirm reply, not this reply's.
                           if (!TextUtils.isEmpty(uploadDataResult.getResult())){
                               setTrance(uploadDataResult.getResult());
                           }
                           toast(showMessage);
                           RangerContext.getInstance().getEventBus().post(RangerEvent.OrderFlushMainEvent.obtain(true, 1));
                           finishAnimActivity();
                           break;
                       // A non-200 upload reply does nothing: the dialog stays open and the screen
                       // stays.
                       default:
                           break;
                   }
               }
           } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
               e.printStackTrace();
               ELog.e(TAG, "-mQueryUploadDateCall-11111:" + e);
           }
       }
    }

    /**
    *返回那个布局
    */
    private void showFragment(VIewMessageDetailResult.ResultBean showButtonFlag) {
        if (showButtonFlag.getShowButtonFlag() == 101){
            mBackLL.setVisibility(View.GONE);
            mReasonLL.setVisibility(View.VISIBLE);
            mResultLL.setVisibility(View.GONE);
            mOperationLL.setVisibility(View.VISIBLE);
        } else{
            mBackLL.setVisibility(View.VISIBLE);
            mOperationLL.setVisibility(View.GONE);
        }
        // The status is checked for null before the comparison with 3, because that comparison
        // unboxes it.
        if (showButtonFlag.getApplyEndStatus() != null) {
            if (showButtonFlag.getApplyEndStatus() == 3) {
                mResultLL.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(showButtonFlag.getRemark())){
            mResultTextView.setText(showButtonFlag.getRemark());
        }else {
            mResultTextView.setText("");
        }
        // Stored even when empty; onClick checks it again before dialing.
        phone = showButtonFlag.getSendPhone();
        if (!TextUtils.isEmpty(showButtonFlag.getSendCorpName())){
            mNameTextView.setText(showButtonFlag.getSendCorpName());
        }else {
            mNameTextView.setText("");
        }
        if (!TextUtils.isEmpty(showButtonFlag.getSendPhone())){
            mPhoneTextView.setText(showButtonFlag.getSendPhone());
        }else {
            mPhoneTextView.setText("");
        }
        if (!TextUtils.isEmpty(showButtonFlag.getCreateTime())) {
            mSendTimeTextView.setText(showButtonFlag.getCreateTime());
        }else {
            mSendTimeTextView.setText("");
        }
        if (!TextUtils.isEmpty(showButtonFlag.getContent())) {
            mContextTextView.setText(showButtonFlag.getContent());
        }else {
            mContextTextView.setText("");
        }
        if (!TextUtils.isEmpty(showButtonFlag.getApplyEndReason())) {
            mReasonTextView.setText(showButtonFlag.getApplyEndReason());
        }else {
            mReasonTextView.setText("");
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        if (mPromptDialog != null){
            mPromptDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");
    }

    /**
     * 拨打电话
     * @param phone
     */
    private void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.phone:
                if (!TextUtils.isEmpty(phone)) {
                    call(phone);
                }
                break;
            case R.id.bt1:
                // The tag is set before the dialog opens, so confirming uses whichever button
                // opened it last.
                tag = 0;
                // The texts are set only while the dialog is hidden, so a second tap cannot change
                // a dialog that is already open.
                if(mPromptDialog != null && mPromptDialog.isShowing() == false){
                    mPromptDialog.getPromptTitleTextView().setText("提示信息");
                    mPromptDialog.getPromptContextTextView().setText("确定同意终止此运单？");
                    mPromptDialog.show();
                }
                break;
            case R.id.bt2:
                tag = 1;
                if(mPromptDialog != null && mPromptDialog.isShowing() == false){
                    mPromptDialog.getPromptTitleTextView().setText("提示信息");
                    mPromptDialog.getPromptContextTextView().setText("确定拒绝终止此运单？");
                    mPromptDialog.show();
                }
                break;
            case R.id.bt3:
                finishAnimActivity();
                break;
            case R.id.prompt_query:
                setDate(this);
                break;
            default:
                break;
        }
    }

    /**
     * Maps tag to the request type: 0 (agree) becomes 3 and 1 (refuse) becomes 2, so after bt2,
     * for example, type 2 is sent with mOrderId. The reply goes to the second branch of
     * onCallApiSuccess.
     */
    public void setDate(Context context) {
        boolean networkAvailable = RangerUtils.isNetworkAvailable(context);
        if (networkAvailable) {
            if (RangerContext.getInstance() != null) {
                RetrofitAddCookieFactory retrofitFactory = new RetrofitAddCookieFactory();
                RetrofitService retrofitService = retrofitFactory.getRetrofit().createRetrofitService();
                int elionUid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elionPuid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elionusid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                int type = 0;
                if (tag == 0){
                    type = 3;
                }else if (tag == 1){
                    type = 2;
                }
                mOprateDefaultCall = retrofitService.stopTransportationConfirm( type, mOrderId,elionUid, elionPuid, elionusid);
                mOprateDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * It has no network check of its own and is reached only from a 200 confirm reply when tag is
     * 0.
     */
    public void queryUploadDate(Context context) {
        if (RangerContext.getInstance() != null) {
            RetrofitAddCookieFactory retrofitFactory = new RetrofitAddCookieFactory();
            RetrofitService retrofitService = retrofitFactory.getRetrofit().createRetrofitService();
            int elionUid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
            int elionPuid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
            String elionusid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
            mQueryUploadDateCall = retrofitService.queryUploadDate(elionUid, elionPuid, elionusid);
            mQueryUploadDateCall.enqueue(this);
        }
    }

    //----------------百度轨迹、
    private void setTrance(String tranceId) {
        MyJobService myJobService = new MyJobService();
        myJobService.startJob(this);
    }
    /**
     * The listener's start-trace callback uses this client to begin gathering with that same
     * listener.
     */
    LBSTraceClient mTraceClient;
    private Notification notification = null;
    public LBSTraceClient mClient = null;
    public String entityName = "Elion";
    private OnTraceListener traceListener = null;

    /**
     * Builds the trace listener once and stores it in traceListener. Each callback logs its code
     * and message. Only the start-trace callback acts, by starting gathering.
     */
    private void initListener() {
        traceListener = new OnTraceListener() {
            // 绑定服务回调接口
            @Override
            public void onBindServiceCallback(int i, String s) {
                ELog.e(TAG, "--onBindServiceCallback, errorNo:%d, message:%s:" + i + s);
            }

            // 开启服务回调接口
            @Override
            public void onStartTraceCallback(int i, String s) {
                mTraceClient.startGather(traceListener);
                ELog.e(TAG, "--onStartTraceCallback, errorNo:%d, message:%s:" + i + s);
            }

            // 停止服务回调接口
            @Override
            public void onStopTraceCallback(int i, String s) {
                ELog.e(TAG, "--onStopTraceCallback, errorNo:%d, message:%s:" + i + s);
            }

            // 开启采集回调接口
            @Override
            public void onStartGatherCallback(int i, String s) {
                ELog.e(TAG, "--onStartGatherCallback, errorNo:%d, message:%s:" + i + s);
            }

            // 停止采集回调接口
            @Override
            public void onStopGatherCallback(int i, String s) {
                ELog.e(TAG, "--onStopGatherCallback, errorNo:%d, message:%s:" + i + s);
            }

            // 推送回调接口
            @Override
            public void onPushCallback(byte b, PushMessage pushMessage) {
                ELog.e(TAG, "--onPushCallback, errorNo:%d, message:%s:");
            }

            @Override
            public void onInitBOSCallback(int i, String s) {
                ELog.e(TAG, "--onInitBOSCallback, errorNo:%d, message:%s:" + i + s);
            }
        };
    }
}
