/*
 * Shows the details of one message, fetched by its type and order id, and lets the user answer it
 * through a confirmation dialog. onCreate reads the intent extras and requests the detail.
 * showFragment1 fills the views and switches panels from the response flags. The bt1 and bt2
 * buttons set tag and open the dialog, and its confirm sends one of two confirm requests chosen by
 * messageType. Each request is enqueued with this activity as its callback, so onCallApiSuccess
 * tells the four kinds of response apart by matching the request against the stored Call fields.
 * An accepted stop-transport confirm chains into an upload-date query, which can start
 * MyJobService before the screen closes.
 */
package com.melriza.wuliu.ui.activity.my;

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
import com.melriza.wuliu.model.ViewMessageInforesult;
import com.melriza.wuliu.model.carmanage.WaitEmpolyResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.activity.MotorcadeQueryInfoActivity;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every Call in this class is enqueued with the activity itself as callback, so the overridden
 * onCallApiSuccess and onCallApiFailure receive the results of all of them and must work out which
 * request each result belongs to.
 */
public class MessageOperateActivity extends BaseApiActivity implements View.OnClickListener {
    private static final String TAG = "MessageOperateActivity";
    TextView mNameTextView;
    TextView mPhoneTextView;
    TextView mSendTimeTextView;
    TextView mContextTextView;
    TextView mReasonTextView;
    TextView mResultTextView;
    /**
     * Raw sender phone kept from the last detail response; the TextView shows a copy passed
     * through RangerUtils.replaceAll, so dialing must use this field rather than the displayed
     * text.
     */
    String phone;
    LinearLayout mResultLL;
    LinearLayout mOperationLL;
    LinearLayout mBackLL;
    LinearLayout mReasonLL;
    /**
     * mOrderId and messageType come from intent extras and choose which detail is fetched;
     * detailId goes into both confirm requests and the history_id extra, and stays 0 when the
     * intent lacks it.
     */
    private int mOrderId, messageType, detailId;
    /**
     * Each field holds the latest request of one kind so responses can be matched by request;
     * starting a new request of the same kind overwrites it.
     */
    private Call<ResponseBody> mOperateCall, mOprateDefaultCall, mDefaultInfoCall, mQueryUploadDateCall;
    private PromptViewDialog mPromptDialog;
    /**
     * Records which button opened the dialog, 0 for bt1 and 1 for bt2; it is read when the dialog
     * is confirmed and again when the stop-transport response decides whether to query the upload
     * date.
     */
    private int tag;
    /**
     * Message of a successful stop-transport confirm, kept until the upload-date query succeeds so
     * it can be toasted then.
     */
    private String showMessage;
    private Notification notification = null;
    public LBSTraceClient mClient = null;
    LBSTraceClient mTraceClient;
    public String entityName = "Elion";
    /**
     * Created by initListener during onCreate; the same instance is handed to startGather from its
     * own start callback.
     */
    private OnTraceListener traceListener = null;

    /**
     * Binds the views, routes every button and the dialog's query view to onClick, reads the
     * extras, starts the detail request and sets the title from messageType. Finally it registers
     * on the app event bus.
     */
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ac_order_operate);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView title = (TextView)findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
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
        AsyncImageView call = (AsyncImageView) findViewById(R.id.phone);
        Button mBtOne = (Button) findViewById(R.id.bt1);
        Button mBtTwo = (Button) findViewById(R.id.bt2);
        Button mBtThree = (Button) findViewById(R.id.bt3);
        mResultLL = (LinearLayout) findViewById(R.id.result_ll);
        mOperationLL = (LinearLayout) findViewById(R.id.operation_ll);
        mBackLL = (LinearLayout) findViewById(R.id.back_ll);
        mReasonLL = (LinearLayout) findViewById(R.id.reason_ll);
        mResultTextView = (TextView) findViewById(R.id.result_tv);
        call.setOnClickListener(this);
        mBtOne.setOnClickListener(this);
        mBtTwo.setOnClickListener(this);
        mBtThree.setOnClickListener(this);
        mPromptDialog = new PromptViewDialog(this);
        // The dialog's confirm view shares this activity's click listener, so onClick dispatches
        // its clicks by view id together with the other buttons.
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        initListener();
        // Without an intent the method returns before fetching, titling or registering, leaving
        // the layout's default texts in place.
        if (getIntent() == null) return;
        // Missing extras default to 0; a messageType of 0 matches none of the named cases and gets
        // the generic title.
        mOrderId = getIntent().getIntExtra("orderId", 0);
        messageType = getIntent().getIntExtra("order_type", 0);
        if(getIntent().hasExtra("detailId")){
            detailId = getIntent().getIntExtra("detailId",0);
        }
        getOperateDate(this);
        if(messageType==110){
            title.setText("终止运输");
        }else if (messageType==111){
            title.setText("消息详情");
        }else if (messageType==107){
            title.setText("车队邀请");
        }else {
            title.setText("消息详情");
        }
        // Registration happens only when the runtime class has this simple name, so a differently
        // named subclass skips it; onDestroy uses the same test so register and unregister stay
        // paired, and the isRegistered guard avoids the exception EventBus throws on a second
        // register.
        if (MessageOperateActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.InviteInfoMainEvent event) {
        getOperateDate(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderFlushMainEvent event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MessageOperateActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Reads uid, puid and usid from shared preferences, using 0 and "" when absent, and enqueues
     * the detail request on a freshly built Retrofit service. When offline it only shows a toast;
     * when RangerContext has no instance it does nothing at all.
     */
    public void getOperateDate(final Context context) {
        final boolean isConnected = RangerUtils.isNetworkAvailable(context);
        if (isConnected) {
            if (RangerContext.getInstance() != null) {
                RetrofitService r = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mOperateCall = r.viewMessageInfoDetail(messageType, mOrderId, uid, puid, usid);
                mOperateCall.enqueue(this);
            }
        } else {
            Toast.makeText(MessageOperateActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        // The body can be null for a non-success HTTP response; responseBody.string() then throws
        // a NullPointerException, which the catch blocks below absorb.
        ResponseBody responseBody = (ResponseBody) response.body();
        // This branch answers the dialog's confirm, so the dialog is closed before the body is
        // parsed.
        if (mOprateDefaultCall != null && mOprateDefaultCall.request().equals(call.request())) {
            if (mPromptDialog != null) {
                mPromptDialog.dismiss();
            }
            String json;
            try {
                json = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + json);
                final CommonResult operateResult = gson.fromJson(json, CommonResult.class);
                if (null != operateResult) {
                    switch (operateResult.getStatusCode()) {
                        case -98:// 其他地方签名不正确
                            // Any -98 status in these branches sends the user to the login screen
                            // and leaves this activity open.
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case 200:
                            showMessage = operateResult.getMessage();
                            // With tag 0 (bt1) the activity waits for the upload-date query, which
                            // toasts showMessage and closes; with tag 1 it toasts and closes at
                            // once.
                            if(tag==0){
                                queryUploadDate(this);
                            }else {
                                if (mPromptDialog!=null){
                                    mPromptDialog.dismiss();
                                }
                                toast(showMessage);
                                finishAnimActivity();
                            }
                            break;

                        default:
                            toast(operateResult.getMessage());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                Toast.makeText(MessageOperateActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
            }

        } else if (mOperateCall != null && mOperateCall.request().equals(call.request())) {
            String json;
            try {
                json = responseBody.string();
                ELog.e(TAG, "-mOprateDefaultCall-onCallApiSuccess:" + json);
                ViewMessageInforesult resulutDate = gson.fromJson(json, ViewMessageInforesult.class);
                if (null != resulutDate) {
                    switch (resulutDate.getStatusCode()) {
                        case -98:// 其他地方签名不正确
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        // Codes -1 and -5 are only logged, so the screen keeps its empty views.
                        case -1:    //参数错误
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -5:    //账号密码错误
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case 200:
                            // A 200 status with a null result also leaves the views untouched.
                            if (resulutDate.getResult() != null)
                                showFragment1(resulutDate.getResult());
                            break;

                        default:
                            break;
                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }

        } else if (mDefaultInfoCall != null && mDefaultInfoCall.request().equals(call.request())) {
            if (mPromptDialog != null) {
                mPromptDialog.dismiss();
            }
            String json;
            try {
                json = responseBody.string();
                ELog.e(TAG, "-mDefaultInfoCall-onCallApiSuccess:" + json);
                WaitEmpolyResult resulutDate = gson.fromJson(json, WaitEmpolyResult.class);
                if (null != resulutDate) {
                    switch (resulutDate.getStatusCode()) {
                        case -98:// 其他地方签名不正确
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case 200:
                            Toast.makeText(MessageOperateActivity.this,"操作成功！",Toast.LENGTH_SHORT).show();
                            finishAnimActivity();
                            break;
                        case -200://提示信息
                            Toast.makeText(MessageOperateActivity.this,""+resulutDate.getMessage(),Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            break;
                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                Toast.makeText(MessageOperateActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
            }

        } else if (mQueryUploadDateCall != null && mQueryUploadDateCall.request().equals(call.request())){
            String json;
            try {
                json = responseBody.string();
                ELog.e(TAG, "-mQueryUploadDateCall-onCallApiSuccess:" + json);
                UploadDataResult resulutDate = gson.fromJson(json, UploadDataResult.class);
                if (null != resulutDate && resulutDate.getStatusCode()==200 ) {
                    if (mPromptDialog != null) {
                        mPromptDialog.dismiss();
                    }
                    // The tracking job starts only when the result string is non-empty; the toast
                    // and finish still follow either way.
                    if(!TextUtils.isEmpty(resulutDate.getResult())){
                        setTrance(resulutDate.getResult());
                    }
                    // showMessage was stored by the stop-transport branch when it chained into
                    // this query.
                    toast(showMessage);
                    finishAnimActivity();
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mQueryUploadDateCall-11111:" + e);
            }
        }
    }

    /**
     * Panel visibility is set in three passes, and later passes override earlier ones: first by
     * messageType, then a result panel forced visible when applyEndStatus is 3, then the button
     * flag. For example, type 110 with status 3 and flag 101 ends with reason visible, result
     * hidden, operation shown and back hidden. Type 111 with status 3 and any other flag ends with
     * reason hidden, result visible, back shown and operation hidden.
     */
    private void showFragment1(ViewMessageInforesult.ResultBean resultDate){
        if (messageType==111){
            mResultLL.setVisibility(View.GONE);
            mReasonLL.setVisibility(View.GONE);
        }else if (messageType==107){
            mReasonLL.setVisibility(View.GONE);
            mResultLL.setVisibility(View.VISIBLE);
        }else if(messageType==110){
            mReasonLL.setVisibility(View.VISIBLE);
            mResultLL.setVisibility(View.VISIBLE);
        }
        // Null is checked first because the value is compared with == 3, which would fail on
        // unboxing a null.
        if (resultDate.getApplyEndStatus() != null) {
            if (resultDate.getApplyEndStatus() == 3) {
                mResultLL.setVisibility(View.VISIBLE);
            }

        }
        if (!TextUtils.isEmpty(resultDate.getRemark())) {
            mResultTextView.setText(resultDate.getRemark());
        } else {
            mResultTextView.setText("");
        }
        // Flag 101 swaps the back panel for the action buttons; for types 110 and 107 it hides the
        // result panel even if an earlier step showed it.
        if (resultDate.getShowButtonFlag() == 101) {
            mBackLL.setVisibility(View.GONE);
            mOperationLL.setVisibility(View.VISIBLE);
            if (messageType==110){
                mResultLL.setVisibility(View.GONE);
            }else if (messageType==107){
                mResultLL.setVisibility(View.GONE);
            }
        } else {
            mBackLL.setVisibility(View.VISIBLE);
            mOperationLL.setVisibility(View.GONE);
        }
        // Stored even when empty; the dial case in onClick checks for that before dialing.
        phone = resultDate.getSendPhone();
        if (!TextUtils.isEmpty(resultDate.getSendCorpName())) {
            mNameTextView.setText(resultDate.getSendCorpName());
        } else {
            mNameTextView.setText("");
        }
        if (!TextUtils.isEmpty(resultDate.getSendPhone())) {
            mPhoneTextView.setText(RangerUtils.replaceAll(resultDate.getSendPhone()));
        } else {
            mPhoneTextView.setText("");
        }
        if (!TextUtils.isEmpty(resultDate.getCreateTime())) {
            mSendTimeTextView.setText(resultDate.getCreateTime());
        } else {
            mSendTimeTextView.setText("");
        }
        if (!TextUtils.isEmpty(resultDate.getContent())) {
            mContextTextView.setText(resultDate.getContent());
        } else {
            mContextTextView.setText("");
        }
        if (!TextUtils.isEmpty(resultDate.getApplyEndReason())) {
            mReasonTextView.setText(resultDate.getApplyEndReason());
        } else {
            mReasonTextView.setText("");
        }


    }

    @Override
    public void onCallApiFailure(Call call, Throwable throwable) {
        if (mPromptDialog != null) {
            mPromptDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + throwable);
        DebugToast.show(this, "" + throwable);
    }

    private void call(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
        // without the user; NEW_TASK lets the dialer start in its own task.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone:
                //拨打电话
                if (!TextUtils.isEmpty(phone)) {
                    call(phone);
                }
                break;
            // Dialog confirm: type 110 sends the stop-transport confirm, type 107 sends the
            // invitation confirm with status 102 or 103 chosen by tag, and any other type does
            // nothing.
            case R.id.prompt_query:
                if (messageType == 110) {
                    setDate(this);
                }else if(messageType ==107) {
                    if (tag == 0) {
                        //接受车队
                        setInfoData(this, 102);
                    } else if (tag == 1) {
                        //拒绝加入车队
                        setInfoData(this, 103);
                    }
                }
                break;
            // For type 107, bt1 opens MotorcadeQueryInfoActivity with detailId as history_id
            // instead of showing the dialog; tag is still set to 0 first.
            case R.id.bt1:
                tag = 0;
                if(messageType==110) {
                    // Skipping a dialog that is already showing keeps its texts from being
                    // rewritten while the user is reading them.
                    if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                        mPromptDialog.getPromptTitleTextView().setText("提示信息");
                        mPromptDialog.getPromptContextTextView().setText("确定同意终止此运单？");
                        mPromptDialog.show();
                    }
                }else if(messageType==107){
                    Intent intent = new Intent(this, MotorcadeQueryInfoActivity.class);
                    intent.putExtra("history_id",detailId);
                    startAnimActivity(intent);
                }
                break;
            case R.id.bt2:
                tag = 1;
                if(messageType==110){
                    if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                        mPromptDialog.getPromptTitleTextView().setText("提示信息");
                        mPromptDialog.getPromptContextTextView().setText("确定拒绝终止此运单？");
                        mPromptDialog.show();
                    }
                }else if (messageType==107){
                    if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                        mPromptDialog.getPromptTitleTextView().setText("提示信息");
                        mPromptDialog.getPromptContextTextView().setText("确定拒绝加入此车队？");
                        mPromptDialog.show();
                    }
                }
                break;
            case R.id.bt3:
                finishAnimActivity();
                break;

        }
    }


    /**
     * Maps tag to the request type, 0 to 3 and 1 to 2, with any other value sent as 0, and sends
     * it with detailId. For example, bt2 followed by confirm gives tag 1, so the server receives
     * type 2.
     */
    public void setDate(final Context context) {
        final boolean isConnected = RangerUtils.isNetworkAvailable(context);
        if (isConnected) {
            if (RangerContext.getInstance() != null) {
                RetrofitService r = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                int type = 0;
                if (tag == 0) {
                    type = 3;
                } else if (tag == 1) {
                    type = 2;
                }
                mOprateDefaultCall = r.stopTransportationConfirm(type,detailId,uid,puid,usid);
                mOprateDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(MessageOperateActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends the given value unchanged as statusId along with detailId; onClick passes 102 or 103.
     * The offline and missing-context cases behave as in getOperateDate.
     */
    public void setInfoData(final Context context,int type){
        final boolean isConnected = RangerUtils.isNetworkAvailable(context);
        if (isConnected) {
            if (RangerContext.getInstance() != null) {
                RetrofitService r = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                int statusId=type;
                mDefaultInfoCall = r.confirmInvitation(detailId,statusId,uid,puid,usid);
                mDefaultInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(MessageOperateActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the other senders it makes no connectivity check, so an offline attempt surfaces
     * through onCallApiFailure instead of the offline toast. Its arguments are in the order uid,
     * puid, usid.
     */
    public void queryUploadDate(final Context context) {
        if (RangerContext.getInstance() != null) {
            int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
            int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
            String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
            RetrofitService r = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            mQueryUploadDateCall = r.queryUploadDate(uid, puid, usid);
            mQueryUploadDateCall.enqueue(this);
        }
    }


    // 启动轨迹采集任务
    private void setTrance(String result){
        // Starts the job with this activity as context; the result string is not read here, since
        // only its non-emptiness in the caller decides whether this runs.
        new MyJobService().startJob(this);
    }


    /**
     * Builds the trace listener; each callback logs its code and message. onStartTraceCallback
     * then calls startGather on mTraceClient with the same listener, so gather callbacks return to
     * this object.
     */
    private void initListener() {
        traceListener = new OnTraceListener() {

            @Override
            public void onBindServiceCallback(int i, String s) {
                ELog.e(TAG,"--onBindServiceCallback, errorNo:%d, message:%s:"+i+s);
            }

            @Override
            public void onStartTraceCallback(int i, String s) {
                mTraceClient.startGather(traceListener);
                ELog.e(TAG,"--onStartTraceCallback, errorNo:%d, message:%s:"+i+s);
            }

            @Override
            public void onStopTraceCallback(int i, String s) {
                ELog.e(TAG,"--onStopTraceCallback, errorNo:%d, message:%s:"+i+s);
            }

            @Override
            public void onStartGatherCallback(int i, String s) {
                ELog.e(TAG,"--onStartGatherCallback, errorNo:%d, message:%s:"+i+s);
            }

            @Override
            public void onStopGatherCallback(int i, String s) {
                ELog.e(TAG,"--onStopGatherCallback, errorNo:%d, message:%s:"+i+s);
            }

            /**
             * 推送消息回调
             *
             * @param messageNo 消息类型
             * @param message   消息内容
             */
            @Override
            public void onPushCallback(byte messageNo, PushMessage message) {
                // Logs only the fixed text; messageNo and the PushMessage are not included.
                ELog.e(TAG,"--onPushCallback, errorNo:%d, message:%s:" );
            }

            @Override
            public void onInitBOSCallback(int i, String s) {
                ELog.e(TAG,"--onInitBOSCallback, errorNo:%d, message:%s:"+i+s);
            }
        };
    }
}
