/*
 * Runs one screen that, depending on the set_tag extra, recovers a forgotten password, changes the
 * login password, or changes or sets the payment password. The user taps send to enqueue a
 * verification-code request, and a 200 status in the reply starts a 60-second countdown that
 * disables the send button. Submitting checks the four fields, encrypts them into one JSON body
 * and enqueues the endpoint chosen by mode. Both requests report back to onCallApiSuccess or
 * onCallApiFailure, which tell them apart by comparing the incoming request with the stored
 * mCodeCall and mForgetPassCall. The send button's color is switched through a Handler on the main
 * looper.
 */
package com.melriza.wuliu.ui.activity.setting;

import android.annotation.SuppressLint;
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
import com.melriza.wuliu.common.RetrofitFactory;
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.model.RequestBodyEntity;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.utils.AESUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Passes itself to each enqueue as the request callback, and also serves as the click listener and
 * the Handler callback.
 */
public class SettingPasswordActivity extends BaseApiActivity implements Handler.Callback, View.OnClickListener {


    /**
     * Kept so onCallApiSuccess can tell which reply belongs to the code request; it is replaced on
     * each send tap that passes the checks.
     */
    Call<ResponseBody> mCodeCall;
    /**
     * Holds the latest submit call built by register for the current mode, matched in
     * onCallApiSuccess by its request.
     */
    Call<ResponseBody> mForgetPassCall;
    EditText mNameEditText;
    EditText mVerifyCodeEditText;
    EditText mPasswordEditText;
    EditText mQueryPasswordEditText;
    Button mRegisterButton;
    TextView mSendTextView;
    EditTextHolder mNameEditTextHolder;
    EditTextHolder mCodeTextHolder;
    EditTextHolder mPasswordTextHolder;
    EditTextHolder mQueryPasswordTextHolder;

    private static final String TAG = "SettingPasswordActivity";

    private static final int SEND_CODE_CLICK = 1;
    private static final int SEND_CODE_UNCLICK = 2;
    /**
     * Whether a send tap should request a code. It is reset on each non-empty edit of the phone
     * field from the phone-number check and read in onClick.
     */
    private boolean ifSendClickble = true;
    private Handler mHandler;
    private LoadingDialog mDialog;
    private CountDownTimer mCountDownTimer;

    int mSetTag;//找回密码为0，修改登录密码为1，修改支付密码为2，设置支付密码为3

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forget_password);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mNameEditText = (EditText) findViewById(R.id.edit1);
        mVerifyCodeEditText = (EditText) findViewById(R.id.edit2);
        mPasswordEditText = (EditText) findViewById(R.id.edit3);
        mQueryPasswordEditText = (EditText) findViewById(R.id.edit4);
        mRegisterButton = (Button) findViewById(R.id.bt1);
        mSendTextView = (TextView) findViewById(R.id.send);

        ImageView verifyDelete = (ImageView) findViewById(R.id.delete2);
        ImageView pwdDelete = (ImageView) findViewById(R.id.delete3);
        ImageView queryPwddelete = (ImageView) findViewById(R.id.delete4);

        // Each holder pairs a field with its delete icon; the phone field gets no holder here.
        mCodeTextHolder = new EditTextHolder(mVerifyCodeEditText, verifyDelete, null);
        mPasswordTextHolder = new EditTextHolder(mPasswordEditText, pwdDelete, null);
        mQueryPasswordTextHolder = new EditTextHolder(mQueryPasswordEditText, queryPwddelete, null);
        // Created in onCreate, so the handler runs handleMessage on the main looper, where the
        // send button is recolored.
        mHandler = new Handler(this);
        mDialog = new LoadingDialog(this);
        if (getIntent() == null) {
            return;
        }
        // A missing extra defaults to 0, the password-recovery mode.
        mSetTag = getIntent().getIntExtra("set_tag", 0);
        if (mSetTag == 0) {
            mTitle.setText("忘记密码");
            // Recovery mode starts with the faded send color until afterTextChanged sees a valid
            // number and posts SEND_CODE_CLICK.
            mSendTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green_transparent));
        } else if (mSetTag == 1) {
            ifSendClickble = true;
            mTitle.setText("修改登录密码");
            // In the logged-in modes the phone field cannot take focus, so the number comes only
            // from the stored username filled in below.
            mNameEditText.setFocusable(false);
            mNameEditText.setFocusableInTouchMode(false);
        } else if (mSetTag == 2) {
            ifSendClickble = true;
            mTitle.setText("修改支付密码");
            mNameEditText.setFocusable(false);
            mNameEditText.setFocusableInTouchMode(false);
        } else if (mSetTag == 3) {
            ifSendClickble = true;
            mTitle.setText("设置支付密码");
            mNameEditText.setFocusable(false);
            mNameEditText.setFocusableInTouchMode(false);
        }

        //取用户名
        String name = RangerContext.getInstance().getSharedPreferences().getString("username", "");
        // An absent or empty stored username leaves the field blank.
        if (!TextUtils.isEmpty(name)) {
            mNameEditText.setText(name);
        }
        setViewListener();
        // Registers with the event bus only when the runtime class has this exact simple name, so
        // a subclass with another name is skipped; onDestroy unregisters under the same test.
        if (SettingPasswordActivity.class.getSimpleName().equals(this.getClass().getSimpleName()))
            if (!RangerContext.getInstance().getEventBus().isRegistered(this))
                RangerContext.getInstance().getEventBus().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching views after the activity is destroyed.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        if (SettingPasswordActivity.class.getSimpleName().equals(this.getClass().getSimpleName()))

            RangerContext.getInstance().getEventBus().unregister(this);

    }

    private void setViewListener() {
        mSendTextView.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so clearing the field keeps the last flag value and
                // button color; if the phone-number check accepts the text, the flag turns true
                // and SEND_CODE_CLICK is posted.
                if (s.length() > 0) {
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
    public void onCallApiSuccess(Call call, final Response response) {
        // The dialog is dismissed for every reply, including code replies, although only register
        // shows it.
        if (mDialog != null)
            mDialog.dismiss();
        // Replies are routed by comparing the stored call's request with the incoming one; a reply
        // matching neither call only closes the dialog.
        if (mCodeCall != null && mCodeCall.request().equals(call.request())) {
            Gson gson = new Gson();
            ResponseBody body = (ResponseBody) response.body();
            try {
                // The body is read once with string(). A null body raises NullPointerException,
                // which the catch below handles like a read or JSON failure.
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                CommonResult model = gson.fromJson(result, CommonResult.class);
                if (model != null) {
                    // Status codes map to messages: -98 is only logged, -3 and -4 report that the
                    // number already exists or is missing, 200 starts the countdown, and any other
                    // code shows a generic failure.
                    switch (model.getStatusCode()) {
                        case -98:
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -3:
                            toast("手机号已存在");
                            break;
                        case -4:
                            toast("手机号不存在");
                            break;
                        case 200:
                            sendCode();
                            break;
                        default:
                            toast("获取验证码失败，请稍后重试！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                toast("获取验证码失败，请稍后重试！");
            }
        } else if (mForgetPassCall != null && mForgetPassCall.request().equals(call.request())) {
            Gson gson = new Gson();
            ResponseBody body = (ResponseBody) response.body();
            if (RangerContext.getInstance() == null) {
                return;
            }
            try {
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                CommonResult model = gson.fromJson(result, CommonResult.class);
                if (model != null) {
                    // Unlike the code reply, this switch has no default, so an unlisted status
                    // leaves the screen unchanged with no message.
                    switch (model.getStatusCode()) {
                        case -98:
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -2:
                            // Code-error statuses depend on mode: -2 is shown only for recovery
                            // and login changes, and -3 only for the payment-password modes; in
                            // the other modes they pass silently.
                            if (mSetTag == 1 || mSetTag == 0)
                                toast("验证码错误，请重新输入！");
                            break;
                        case -4:
                            if (mSetTag == 0)
                                toast("此手机号尚未注册");
                            else
                                toast("手机号未找到");
                            break;
                        case -3:
                            if (mSetTag == 2 || mSetTag == 3)//设置支付密码
                                toast("验证码错误，请重新输入！");
                            break;
                        case 200:

                            // On success, setting a payment password also posts
                            // CommonPassMainEvent with true to other subscribers; each of the four
                            // modes then shows its message and closes the screen.
                            if (mSetTag == 3) {
                                RangerContext.getInstance().getEventBus().post(RangerEvent.CommonPassMainEvent.obtain(true));
                                Toast.makeText(this, "支付密码设置成功！", Toast.LENGTH_SHORT).show();
                            }
                             else if (mSetTag == 2)
                                Toast.makeText(SettingPasswordActivity.this, "支付密码设置成功！", Toast.LENGTH_SHORT).show();
                            else if (mSetTag == 1)
                                Toast.makeText(SettingPasswordActivity.this, "修改密码成功！", Toast.LENGTH_SHORT).show();
                            else if (mSetTag == 0)
                                Toast.makeText(SettingPasswordActivity.this, "找回密码成功！", Toast.LENGTH_SHORT).show();

                            finish();

                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                toast("操作失败，请稍后重试！");
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // A transport failure only closes the dialog, logs and shows a debug toast; no countdown
        // starts and no field is cleared.
        if (mDialog != null)
            mDialog.dismiss();
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SEND_CODE_CLICK:
                mSendTextView.setText("发送验证码");
                mSendTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green));
                break;
            case SEND_CODE_UNCLICK:
                mSendTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green_transparent));
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                // A tap while the flag is false only asks for a correct number, and no request is
                // sent.
                if (ifSendClickble) {
                    getVerificationCode();
                } else
                    Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.bt1:
                register();
                break;
        }
    }

    private void sendCode() {
        // Counts down 60 seconds in 1-second ticks and shows the whole seconds left by integer
        // division, e.g. 42500 ms shows 42秒.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Removing the listener on every tick blocks new code requests during the
                // countdown; onFinish restores it and the green color.
                mSendTextView.setOnClickListener(null);
                mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
                mSendTextView.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mSendTextView.setOnClickListener(SettingPasswordActivity.this);
                mHandler.sendEmptyMessage(SEND_CODE_CLICK);
            }
        }.start();
    }

    private void register() {
        // The checks run in order and stop at the first failure: network, context, each of the
        // four fields, then whether the two passwords match.
        if (!RangerUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RangerContext.getInstance() == null) {
            return;
        }
        if (TextUtils.isEmpty(mNameEditText.getText().toString())) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mVerifyCodeEditText.getText().toString())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPasswordEditText.getText().toString())) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mQueryPasswordEditText.getText().toString())) {
            Toast.makeText(this, "请输入确认新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The untrimmed texts are compared, while the body below sends trimmed values, so "abc "
        // and "abc" count as a mismatch here.
        if (!mPasswordEditText.getText().toString().equals(mQueryPasswordEditText.getText().toString())) {
            Toast.makeText(this, "两次输入密码不一致！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        RetrofitService service = new RetrofitFactory()
                .getRetrofit().createRetrofitService();
        // Session values come from shared preferences, with 0 as the default when a number is
        // absent.
        int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
        int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
        String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

        // One body serves every mode: the new password fills both loginpass and safePass, and the
        // code fills both phonecode and phoneCode.
        RequestBodyEntity.Password encodeBe = new RequestBodyEntity.Password();
        encodeBe.uid = uid;
        encodeBe.puid = puid;
        encodeBe.usid = usid;
        encodeBe.phone = mNameEditText.getText().toString().trim();
        encodeBe.loginpass = mPasswordEditText.getText().toString().trim();
        encodeBe.safePass = mPasswordEditText.getText().toString().trim();
        encodeBe.phonecode = mVerifyCodeEditText.getText().toString().trim();
        encodeBe.phoneCode = mVerifyCodeEditText.getText().toString().trim();

        Gson gson = new Gson();
        // The entity is serialized to JSON and passed through AESUtil.encodeAES2HexStr. The result
        // is wrapped as params in a second JSON object and sent as a UTF-8 JSON body.
        String bodyStr = AESUtil.encodeAES2HexStr(gson.toJson(encodeBe));
        RequestBodyEntity.Common commonbe = new RequestBodyEntity.Common();
        commonbe.params=bodyStr;
        String beStr=gson.toJson(commonbe);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), beStr);

        // Modes 2 and 3 call the same endpoint; only the success handling differs.
        if (mSetTag == 1) {//修改登录密码
            mForgetPassCall = service.alterPassEncryption(body);
        } else if (mSetTag == 2) {//修改支付密码
            mForgetPassCall = service.setSafePassEncryption(body);
        } else if (mSetTag == 0) {//忘记密码
            mForgetPassCall = service.forgetPassByAes(body);
        }else if(mSetTag==3){//设置支付密码
            mForgetPassCall = service.setSafePassEncryption(body);
        }
        // The reply returns through onCallApiSuccess or onCallApiFailure, since this activity is
        // the callback.
        mForgetPassCall.enqueue(this);


    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        if (!RangerUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RangerContext.getInstance() == null) {
            return;
        }
        if (TextUtils.isEmpty(mNameEditText.getText().toString())) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Code requests are built with RetrofitAddCookieFactory, while register uses
        // RetrofitFactory.
        RetrofitService service = new RetrofitAddCookieFactory()
                .getRetrofit().createRetrofitService();
        int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
        int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
        String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

        // Recovery mode passes null for uid, puid and usid, and the other modes pass the stored
        // session values. Modes 0 and 2 send the same key_ver.
        if (mSetTag == 0) {
            int key_ver = 3;
            mCodeCall = service.getVerificationCode1(mNameEditText.getText().toString(), key_ver, null,null,null);
            mCodeCall.enqueue(this);
        } else if (mSetTag == 1) {
            int key_ver = 5;
            mCodeCall = service.getVerificationCode1(mNameEditText.getText().toString(), key_ver, uid, puid, usid);
            mCodeCall.enqueue(this);
        } else if (mSetTag == 2) {
            int key_ver = 3;
            mCodeCall = service.getVerificationCode1(mNameEditText.getText().toString(), key_ver, uid, puid, usid);
            mCodeCall.enqueue(this);
        }else if(mSetTag==3){
            int key_ver = 13;
            mCodeCall = service.getVerificationCode1(mNameEditText.getText().toString(), key_ver, uid, puid, usid);
            mCodeCall.enqueue(this);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {

    }
}
