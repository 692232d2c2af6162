/*
 * Runs the second step of changing the login phone: the user types a new phone number, asks for an
 * SMS code, then submits the new number and code together with the old phone, password and code
 * that arrive as intent extras. Typing in the phone field sets a flag and posts handler messages
 * that recolour the send view. A code request that the server accepts starts a 60-second countdown
 * that detaches the send view's click listener. Both network calls report to the shared callbacks,
 * which tell them apart by their request. A confirmed change stores the new number as the username
 * and opens the login screen.
 */
package com.melriza.wuliu.ui.activity.setting;

import android.annotation.SuppressLint;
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
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 修改登录手机号页面(新登录手机校验)
 */

public class FixLoginPhoneSuccessActivity extends BaseApiActivity implements Handler.Callback,View.OnClickListener{

    private static final String TAG = "FixLoginPhoneSuccessActivity";
    /**
     * Message codes handled in handleMessage; CLICK restores the send label and solid green
     * background, UNCLICK only switches to the transparent green background.
     */
    private static final int SEND_CODE_CLICK = 1;
    private static final int SEND_CODE_UNCLICK = 2;

    private LoadingDialog mDialog;

    private Handler mHandler;
    EditText mPhoneEditText,mPassEditText,mCodeEditText;
    TextView mSendTextView;
    Button mNextButton;

    /**
     * Both calls are kept so onCallApiSuccess can match an incoming response to the request that
     * produced it.
     */
    Call<ResponseBody> mCodeCall,mNextCall;
    /**
     * Values from the previous step, read from intent extras in onCreate; each stays null if its
     * extra is absent, and all three are sent unchanged by nextStep.
     */
    String mOldPhone,mOldPass,mOldCode;
    /**
     * Set from the phone field's content and checked when the send view is tapped; it is false
     * until the user types a valid number.
     */
    private boolean ifSendClickble = false;
    /**
     * The countdown for the send view; kept in a field so a new countdown can replace it and
     * onDestroy can cancel it.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_fix_login_phone_success);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        tv_title.setText("新登录手机校验");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mPhoneEditText = (EditText)findViewById(R.id.phone_et);
        mPassEditText = (EditText)findViewById(R.id.pass_et);
        mCodeEditText = (EditText)findViewById(R.id.code_et);
        ImageView deleteView1 = (ImageView) findViewById(R.id.delete1);
        ImageView deleteView2 = (ImageView) findViewById(R.id.delete2);
        ImageView deleteView3 = (ImageView) findViewById(R.id.delete3);

        mSendTextView = (TextView)findViewById(R.id.send_tv);
        mNextButton = (Button)findViewById(R.id.bt1);

        new EditTextHolder(mPhoneEditText,deleteView1, null);
        new EditTextHolder(mPassEditText,deleteView2, null);
        new EditTextHolder(mCodeEditText,deleteView3, null);

        if(getIntent() != null){
            mOldPhone = getIntent().getStringExtra("fix_old_phone");
            mOldPass = getIntent().getStringExtra("fix_old_pass");
            mOldCode = getIntent().getStringExtra("fix_old_code");
        }
        // The handler uses this activity as its callback, so messages posted from the text watcher
        // and the timer run handleMessage on the main thread.
        mHandler=new Handler(this);
        mDialog = new LoadingDialog(this);
        setViewListener();

        // Registration happens only when the runtime class is exactly this one, so a subclass
        // skips it; onDestroy uses the same test before unregistering.
        if (FixLoginPhoneSuccessActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
            // EventBus throws if the same subscriber is registered twice, hence the check.
            if(!RangerContext.getInstance().getEventBus().isRegistered(this)){
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (FixLoginPhoneSuccessActivity.class.getSimpleName().equals(getClass().getSimpleName())) {

            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    private void setViewListener() {
        mSendTextView.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field changes nothing, so the flag and the send view's colour keep
                // whatever the last non-empty text set.
                if(s.length()>0) {
                    ifSendClickble = RangerUtils.isPhoneNum(s.toString());
                    if (ifSendClickble) {
                        mHandler.sendEmptyMessage(SEND_CODE_CLICK);
                    } else {
                        mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
                    }
                }
            }
        });
    }


    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Retrofit Call objects are not compared directly; the responses are matched by their
        // Request, so a stale response from an earlier call can still be told apart once the field
        // points at a newer call.
        if (mCodeCall !=null && mCodeCall.request().equals(call.request())) {
            //取消dialog
            if (mDialog != null)
                mDialog.dismiss();

            Gson gson = new Gson();
            ResponseBody result = (ResponseBody) response.body();
            try {
                // ResponseBody.string() reads and closes the body, so it can be read only once; a
                // null body raises NullPointerException here, which the catch below logs.
                String s = result.string();
                ELog.e(TAG, "--onCallApiSuccess:" + s);
                CommonResult bean = gson.fromJson(s, CommonResult.class);
                if (bean != null) {
                    switch (bean.getStatusCode()) {
                        case 200:
                            // Only a 200 status starts the countdown; every other status leaves
                            // the send view clickable.
                            sendCode();
                            toast("短信发送成功！");
                            break;
                        case -3:
                            toast("手机已存在");
                            break;
                        case -4:
                            toast("手机不存在");
                            // falls through to the log below
                        case -98:
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast("获取验证码失败，请稍后重试！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }else if(mNextCall !=null && mNextCall.request().equals(call.request())){
            Gson gson = new Gson();
            ResponseBody result = (ResponseBody) response.body();
            try {
                String s = result.string();
                ELog.e(TAG, "--onCallApiSuccess:" + s);
                CommonResult bean = gson.fromJson(s, CommonResult.class);
                if (bean != null) {
                    // Any non-200 status shows the server's own message text instead of a fixed
                    // one.
                    if(bean.getStatusCode() != 200){
                        toast(bean.getMessage());
                    }else {
                        toast("修改成功");
                        // The trimmed new number replaces the stored "username", so the login
                        // screen opened next can use it.
                        SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
                        editor.putString("username",mPhoneEditText.getText().toString().trim());
                        editor.apply();

                        // The activity is finished before the login screen is started.
                        finish();
                        RangerContext.getInstance().startToLoginActivity(FixLoginPhoneSuccessActivity.this, false);

                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    /**
     * Both requests fail through here; the dialog is dismissed even though only the code request's
     * success path dismisses it too.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        //取消dialog
        if (mDialog != null)
            mDialog.dismiss();
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case SEND_CODE_CLICK:
                mSendTextView.setText("发送验证码");
                mSendTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green));
                break;
            case SEND_CODE_UNCLICK:
                mSendTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green_transparent));
                break;
        }
        // Returning false lets Handler also run its own handleMessage, which for a plain Handler
        // does nothing.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send_tv:
                // The flag reflects the last non-empty phone text, so a tap with an invalid number
                // only shows a toast and sends no request.
                if(ifSendClickble){
                    getVerificationCode();
                }else{
                    Toast.makeText(FixLoginPhoneSuccessActivity.this,"请输入正确的手机号！",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.bt1:
                nextStep();
                break;
        }
    }

    private void sendCode() {
        // Cancelling an earlier timer keeps two countdowns from writing to the same view.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Ticks about once per second for 60 seconds; for example, 45300 ms left shows "45秒"
        // because integer division drops the remainder.
        mTimer=new CountDownTimer(60000, 1000)  {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Detaching the listener on every tick makes taps on the send view do nothing for
                // the whole countdown; onFinish reattaches it.
                mSendTextView.setOnClickListener(null);
                // UNCLICK changes only the background, so the seconds text set on the next line
                // stays visible.
                mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
                mSendTextView.setText(millisUntilFinished/1000+"秒");
            }
            @Override
            public void onFinish() {
                // Restoring the listener and posting CLICK resets the label and colour, so the
                // user can request another code.
                mSendTextView.setOnClickListener(FixLoginPhoneSuccessActivity.this);
                mHandler.sendEmptyMessage(SEND_CODE_CLICK);
            }
        };
        mTimer.start();
    }

    private void getVerificationCode() {
        if (RangerUtils.isNetworkAvailable(this)) {
            if (RangerContext.getInstance() != null) {
                // Only emptiness is checked here; the number's format was already checked through
                // ifSendClickble before this method is called.
                if (TextUtils.isEmpty(mPhoneEditText.getText().toString())) {
                    Toast.makeText(FixLoginPhoneSuccessActivity.this, "请输入原登录手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }


                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // Session values from shared preferences; a missing key falls back to 0 or an
                // empty string and is still sent.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid",0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid",0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid","");
                // The number 15 is passed unchanged as the second argument; the response comes
                // back through onCallApiSuccess or onCallApiFailure because this activity is the
                // callback.
                mCodeCall = service.getVerificationCode1(mPhoneEditText.getEditableText().toString(),15,uid,puid,usid);
                mCodeCall.enqueue(this);
            }
        } else {
            Toast.makeText(FixLoginPhoneSuccessActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private void nextStep() {
        if (RangerUtils.isNetworkAvailable(this)) {
            if (RangerContext.getInstance() != null) {
                // Unlike the code request, the new number's format is not checked here; only an
                // empty phone or code field stops the submit.
                if (TextUtils.isEmpty(mPhoneEditText.getEditableText().toString())) {
                    Toast.makeText(FixLoginPhoneSuccessActivity.this, "请输入新登录手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mCodeEditText.getEditableText().toString())) {
                    Toast.makeText(FixLoginPhoneSuccessActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }


                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid",0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid",0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid","");
                // Sends the new number and the code just entered together with the three values
                // from the previous step; the result is handled in onCallApiSuccess by matching
                // against mNextCall.
                mNextCall = service.updatePhoneConfirm(mPhoneEditText.getEditableText().toString(),mOldPhone,mOldPass,mOldCode,mCodeEditText.getEditableText().toString(),uid,puid,usid);
                mNextCall.enqueue(this);
            }
        } else {
            Toast.makeText(FixLoginPhoneSuccessActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Empty handler; it gives the class a subscriber method, which EventBus requires for
     * register() in onCreate to succeed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {

    }



}
