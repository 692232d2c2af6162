/*
 * Verifies the user's current login phone before it is changed. The phone field is filled from the
 * stored "username" preference and locked. Tapping the send view asks the server for an SMS code,
 * and the next button submits the phone, password and code. This activity is the callback for both
 * Retrofit requests, and onCallApiSuccess tells them apart by comparing each finished call's
 * request with mCodeCall and mNextCall. A code request that returns 200 starts a 60-second
 * CountDownTimer that relabels the send view through mHandler. A submit that returns 200 forwards
 * the three entered values to FixLoginPhoneSuccessActivity and closes this screen.
 */
package com.melriza.wuliu.ui.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.EditTextHolder;
import com.ranger.widget.LoadingDialog;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 *
 * 修改手机号
 */

public class FixLoginPhoneActivity extends BaseApiActivity implements Handler.Callback,View.OnClickListener {

    private static final String TAG = "SettingPasswordActivity";

    /**
     * These are the message codes that handleMessage reads; they change only the send view's text
     * and background colour, and the click listener is switched elsewhere.
     */
    private static final int SEND_CODE_CLICK = 1;//发送验证码可用
    private static final int SEND_CODE_UNCLICK = 2;//发送验证码不可用

    /**
     * It is created on the main thread in onCreate, so messages from the text watcher and from the
     * timer are handled there.
     */
    private Handler mHandler;
    private LoadingDialog mDialog;
    /**
     * It is set only by sendCode and cancelled in onDestroy, so timer ticks stop once the activity
     * is destroyed.
     */
    private CountDownTimer mTimer;

    /**
     * Each is kept so onCallApiSuccess can recognise a finished call by its request; every new tap
     * replaces the stored call.
     */
    Call<ResponseBody> mCodeCall;//获取验证码请求
    Call<ResponseBody> mNextCall;//提交请求

    EditText mPhoneEditText; //手机号
    EditText mPassEditText; //密码
    EditText mCodeEditText; //验证码
    TextView mSendTextView; //发送验证码
    Button mNextButton;

    /**
     * It starts true. The stored number is set in onCreate before the watcher is added, so that
     * number is never checked; onClick reads this flag to decide whether to request a code.
     */
    private boolean ifSendClickble = true;//发送验证码可点击

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_fix_login_phone);
        setSlidrAttach();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbarTitle.setText("原登录手机校验");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });


        mPhoneEditText = (EditText) findViewById(R.id.phone_et);
        mPassEditText = (EditText) findViewById(R.id.pass_et);
        mCodeEditText = (EditText) findViewById(R.id.code_et);

        ImageView delete2 = (ImageView) findViewById(R.id.delete2);
        ImageView delete3 = (ImageView) findViewById(R.id.delete3);
        mSendTextView = (TextView) findViewById(R.id.send_tv);
        mNextButton = (Button) findViewById(R.id.bt1);

        EditTextHolder edh2 = new EditTextHolder(mPassEditText, delete2, null);
        EditTextHolder edh3 = new EditTextHolder(mCodeEditText, delete3, null);
        SharedPreferences sp = RangerContext.getInstance().getSharedPreferences();
        // The stored login name is used as the old phone; when it is absent the field stays empty
        // and getVerificationCode stops with a toast.
        String uid = sp.getString("username","");
        if(!TextUtils.isEmpty(uid)){
            mPhoneEditText.setText(uid);
        }
        // Clearing both focus flags stops the user from typing a different number into the field.
        mPhoneEditText.setFocusable(false);
        mPhoneEditText.setFocusableInTouchMode(false);
        mHandler = new Handler(this);
        mDialog = new LoadingDialog(this);
        // The view starts in the enabled colour, matching ifSendClickble's initial true.
        mSendTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green));

        setViewListener();
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    private void setViewListener() {
        mSendTextView.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves both the flag and the colour as they were, so clearing the
                // field keeps the last result.
                if (s.length()>0){
                    ifSendClickble = RangerUtils.isPhoneNum(s.toString());
                    if (ifSendClickble) {
                        // The message is posted rather than changing the view directly, so
                        // handleMessage applies the colour.
                        mHandler.sendEmptyMessage(SEND_CODE_CLICK);
                    }else{
                        mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
                    }
                }
            }
        });
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Comparing requests shows which of the two enqueued calls has finished.
        if (mCodeCall != null && mCodeCall.request().equals(call.request())) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            Gson gson = new Gson();
            // string() reads the whole body; a null body throws NullPointerException, which the
            // catch below only logs.
            ResponseBody body = (ResponseBody) response.body();
            try {
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);


                // Malformed JSON throws JsonSyntaxException, which is logged, so the user gets no
                // toast in that case.
                CommonResult res = gson.fromJson(result, CommonResult.class);
                if (res != null) {
                    int statusCode = res.getStatusCode();
                    switch (statusCode) {
                        case -98:
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case 200://获取验证码成功
                            // Only a 200 starts the countdown, so any other status leaves the send
                            // view tappable straight away.
                            sendCode();
                            toast("短信发送成功！");
                            break;
                        case -3:
                            toast("手机已存在");
                            break;
                        case -4:
                            toast("手机不存在");
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast("获取验证码失败，请稍后重试！");
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mNextCall != null && mNextCall.request().equals(call.request())) {
            Gson gson = new Gson();
            ResponseBody body = (ResponseBody) response.body();
            try {
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);


                CommonResult res = gson.fromJson(result, CommonResult.class);
                if (res != null) {
                    // The switch has only a default branch, so the status check inside it decides
                    // the outcome.
                    switch (res.getStatusCode()) {
                        default:
                            // Any status other than 200 shows the server's own message, and the
                            // user stays on this screen.
                            if (res.getStatusCode() != 200) {
                                toast(res.getMessage());
                            } else {
                                Intent intent = new Intent(FixLoginPhoneActivity.this, FixLoginPhoneSuccessActivity.class);
                                // The old phone, password and code are passed under these extra
                                // keys for the next screen to read.
                                intent.putExtra("fix_old_phone",mPhoneEditText.getEditableText().toString());
                                intent.putExtra("fix_old_pass",mPassEditText.getEditableText().toString());
                                intent.putExtra("fix_old_code",mCodeEditText.getEditableText().toString());
                                startActivity(intent);
                                // Finishing removes this screen, so pressing back on the success
                                // screen does not return here.
                                finish();
                            }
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
        // Transport failures of both calls are handled the same way; the user sees only DebugToast
        // output.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);

        DebugToast.show(this, "" + t);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case SEND_CODE_CLICK://发送验证码可用
                mSendTextView.setText("发送验证码");
                mSendTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green));
                break;
            case SEND_CODE_UNCLICK://发送验证码不可用
                // Only the colour changes; the text keeps whatever the timer last wrote.
                mSendTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green_transparent));
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well; the plain Handler
        // built in onCreate does nothing there.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.send_tv: //发送验证码
                // The tap is rejected with a toast when the watcher last judged the typed number
                // invalid.
                if (ifSendClickble) {
                    getVerificationCode();//获取验证码
                }else{
                    Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt1:
                nextStep();
                break;
        }
    }


    /**
     * 开启定时
     */
    private void sendCode() {


        // The timer runs 60,000 ms with 1,000 ms ticks. For example, 59,500 ms left gives 59500 /
        // 1000 = 59, shown as 59秒.
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                //修改界面
                mSendTextView.setOnClickListener(null);
                // The click listener was removed just before this line, so taps on the send view
                // do nothing until onFinish restores it; the dimmed colour is re-sent on every
                // tick.
                mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
                mSendTextView.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {

                //修改界面
                mSendTextView.setOnClickListener(FixLoginPhoneActivity.this);
                // This restores the label and the enabled colour. ifSendClickble is left as it
                // was.
                mHandler.sendEmptyMessage(SEND_CODE_CLICK);
            }
        }.start();
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // With no network, neither the field check nor the request takes place.
        if (RangerUtils.isNetworkAvailable(this)) {
            if (RangerContext.getInstance() != null) {

                String num = mPhoneEditText.getText().toString();
                if (TextUtils.isEmpty(num)) {
                    Toast.makeText(this, "请输入原登录手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }


                // A new factory and service are built for each request. The uid, puid and usid
                // values come from preferences, defaulting to 0 and an empty string when absent.
                RetrofitAddCookieFactory raf = new RetrofitAddCookieFactory();
                RetrofitService service = raf.getRetrofit().createRetrofitService();

                SharedPreferences sp = RangerContext.getInstance().getSharedPreferences();
                int uid = sp.getInt("elion_uid", 0);
                int puid = sp.getInt("elion_puid", 0);
                String usid = sp.getString("elion_usid", "");
                Integer type = 15;
                mCodeCall = service.getVerificationCode1(mPhoneEditText.getEditableText().toString(), type, uid, puid, usid);
                // The request runs asynchronously, and its result comes back to this activity's
                // onCallApiSuccess or onCallApiFailure.
                mCodeCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下一步
     */
    private void nextStep() {
        // The checks run in order: network, then phone, then password, then code. The first
        // missing value gets its own toast, and nothing is sent.
        if (RangerUtils.isNetworkAvailable(this)) {
            // When RangerContext has no instance, the method returns without any toast.
            if (RangerContext.getInstance() != null) {

                String num = mPhoneEditText.getText().toString();
                if (!TextUtils.isEmpty(num)) {
                    if(!TextUtils.isEmpty(mPassEditText.getEditableText().toString())){
                        if (!TextUtils.isEmpty(mCodeEditText.getEditableText().toString())){
                            RetrofitAddCookieFactory raf = new RetrofitAddCookieFactory();
                            RetrofitService service = raf.getRetrofit().createRetrofitService();

                            SharedPreferences sp = RangerContext.getInstance().getSharedPreferences();
                            int uid = sp.getInt("elion_uid", 0);
                            int puid = sp.getInt("elion_puid", 0);
                            String usid = sp.getString("elion_usid", "");
                            mNextCall = service.nextStep(mPhoneEditText.getEditableText().toString(),mPassEditText.getEditableText().toString(),mCodeEditText.getEditableText().toString(), uid, puid, usid);
                            mNextCall.enqueue(this);
                        }else{
                            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(this, "请输入原登录密码", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, "请输入原登录手机号码", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

}
