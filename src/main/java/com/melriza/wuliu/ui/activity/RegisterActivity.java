/*
 * Runs the phone sign-up screen: the user types a phone number, requests a verification code, sets
 * and confirms a password, accepts the agreement, then registers and is logged in straight away.
 * Typing in the phone field enables or disables the send-code control through mHandler messages,
 * and a 60-second CountDownTimer locks that control once a code has gone out. The three network
 * requests (code, register, login) are queued with this activity as their callback, and
 * onCallApiSuccess tells them apart by comparing each stored Call's request with the one that
 * finished. A successful register response starts login(), whose success writes the session into
 * SharedPreferences, posts a refresh event and opens CertifyActivity.
 */
package com.melriza.wuliu.ui.activity;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.melriza.wuliu.model.login.LoginResult;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.utils.AESUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends BaseApiActivity implements View.OnClickListener, Handler.Callback {

    EditText mNameEditText;
    EditText mVerifyCodeEditText;
    EditText mPasswordEditText;
    EditText mQueryPasswordEditText;
    Button mRegisterButton;
    TextView mSendTextView;
    TextView mReadTextView;
    TextView mReadTextView1;
    CheckBox mCheckbox;

    EditTextHolder mNameEditTextHolder;
    EditTextHolder mCodeTextHolder;
    EditTextHolder mPasswordTextHolder;
    EditTextHolder mQueryPasswordTextHolder;
    /**
     * True only while the last non-empty text in the phone field passed RangerUtils.isPhoneNum;
     * onClick checks it before asking for a code.
     */
    private boolean ifSendClickble = false;
    /**
     * What values for mHandler: SEND_CODE_CLICK restores the send label and full orange
     * background, SEND_CODE_UNCLICK only dims the background.
     */
    private static final int SEND_CODE_CLICK = 1;
    private static final int SEND_CODE_UNCLICK = 2;
    private Handler mHandler;
    private CountDownTimer mCountDownTimer;
    private static final String TAG = "RegisterActivity";
    /**
     * Mirrors the agreement checkbox through its change listener, so it starts false until the box
     * is ticked.
     */
    private boolean mIsChecked;
    private LoadingDialog mDialog;
    /**
     * Each field holds the most recent call of its kind; onCallApiSuccess matches a finished call
     * against them, so a new request of one kind replaces the one it compares with.
     */
    Call<ResponseBody> mCodeCall, mRegisterCall, mLoginCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_register);
        setSlidrAttach();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTvTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar.setTitle("");// 去掉默认名称
        mTvTitle.setText("注册");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNameEditText = (EditText) findViewById(R.id.edit1);
        mVerifyCodeEditText = (EditText) findViewById(R.id.edit2);
        mPasswordEditText = (EditText) findViewById(R.id.edit3);
        mQueryPasswordEditText = (EditText) findViewById(R.id.edit4);
        mRegisterButton = (Button) findViewById(R.id.bt1);
        mSendTextView = (TextView) findViewById(R.id.send);
        mReadTextView = (TextView) findViewById(R.id.read);
        mReadTextView1 = (TextView) findViewById(R.id.read1);
        ImageView name_delete = (ImageView) findViewById(R.id.delete1);
        ImageView verifyCode_delete = (ImageView) findViewById(R.id.delete2);
        ImageView password_delete = (ImageView) findViewById(R.id.delete3);
        ImageView query_password_delete = (ImageView) findViewById(R.id.delete4);
        mCheckbox = (CheckBox) findViewById(R.id.checkbox);

        mNameEditTextHolder = new EditTextHolder(mNameEditText, name_delete, null);
        mCodeTextHolder = new EditTextHolder(mVerifyCodeEditText, verifyCode_delete, null);
        mPasswordTextHolder = new EditTextHolder(mPasswordEditText, password_delete, null);
        mQueryPasswordTextHolder = new EditTextHolder(mQueryPasswordEditText, query_password_delete, null);

        // The Handler is built on the main thread with this activity as its Callback, so messages
        // sent from the text watcher or the timer run handleMessage on the UI thread.
        mHandler = new Handler(this);
        mDialog = new LoadingDialog(this);

        setViewListener();

        // The simple-name test means only an object of exactly this class registers; a subclass
        // instance would skip registration here, and the isRegistered check stops a second
        // registration throwing.
        if ("RegisterActivity".equals(getClass().getSimpleName()) && !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later onTick or onFinish calls from touching the views or handler of a
        // destroyed activity; the timer is null when no code was ever sent.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Uses the same simple-name test as onCreate, so unregistering happens for exactly the
        // objects that were registered.
        if ("RegisterActivity".equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Wires the four clickable views to onClick, keeps mIsChecked in step with the checkbox, and
     * makes the phone field drive the send-code state.
     */
    private void setViewListener() {
        mSendTextView.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);
        mReadTextView.setOnClickListener(this);
        mReadTextView1.setOnClickListener(this);
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsChecked = isChecked;
            }
        });
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field leaves ifSendClickble and the send control as they were, so
                // deleting the whole number keeps the last state rather than disabling the
                // control.
                if (s.length() > 0) {
                    ifSendClickble = RangerUtils.isPhoneNum(s.toString());
                    if (ifSendClickble)
                        mHandler.sendEmptyMessage(SEND_CODE_CLICK);
                    else
                        mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id: the register button, the two agreement links and the send-code
        // text.
        switch (view.getId()) {
            case R.id.bt1:
                register();
                break;
            case R.id.read:
                Intent intent = new Intent(this, CommonHtmlActivity.class);
                // The two link cases differ only in the tag_html extra handed to
                // CommonHtmlActivity: 2 here, 20 below.
                intent.putExtra("tag_html", 2);
                startActivity(intent);
                break;
            case R.id.read1:
                Intent intent1 = new Intent(this, CommonHtmlActivity.class);
                intent1.putExtra("tag_html", 20);
                startActivity(intent1);
                break;
            case R.id.send:
                // A number that failed isPhoneNum, or one never typed, gets a toast instead of a
                // request.
                if (ifSendClickble) getVerificationCode();
                else
                    Toast.makeText(RegisterActivity.this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Starts a 60-second timer ticking each second; it is called only after the code request
     * returns status 200.
     */
    private void sendCode() {
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Clearing the listener on every tick means taps during the countdown reach no
                // handler, so no second code request can start until onFinish restores it.
                mSendTextView.setOnClickListener(null);
                mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
                // Integer division of the remaining milliseconds gives whole seconds, e.g. 42700
                // ms shows as 42 followed by the seconds character.
                mSendTextView.setText(millisUntilFinished / 1000 + "秒");

            }

            @Override
            public void onFinish() {
                // Restores the click listener and, through SEND_CODE_CLICK, the send label that
                // the ticks had overwritten with the countdown.
                mSendTextView.setOnClickListener(RegisterActivity.this);
                mHandler.sendEmptyMessage(SEND_CODE_CLICK);
            }
        }.start();
    }

    /**
     * Checks the network, then the fields in order (phone, code, password, confirmation, matching
     * passwords, agreement box); the first failure shows a toast and returns, so at most one
     * message appears per tap.
     */
    private void register() {
        boolean isValid = RangerUtils.isNetworkAvailable(this);

        if (isValid) {
            if (RangerContext.getInstance() != null) {

                if (TextUtils.isEmpty(mNameEditText.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mVerifyCodeEditText.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mPasswordEditText.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mQueryPasswordEditText.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The comparison uses the untrimmed text, while the values sent below are trimmed,
                // so "abc " and "abc" count as different here.
                if (!mPasswordEditText.getText().toString().equals(mQueryPasswordEditText.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "两次输入密码不一致！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!mIsChecked) {
                    Toast.makeText(RegisterActivity.this, "请先阅读示例平台注册协议！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The loading dialog is shown only once all checks pass; onCallApiSuccess or
                // onCallApiFailure dismisses it.
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                RetrofitService service = new RetrofitFactory().getRetrofit().createRetrofitService();
                // The register entity is turned to JSON, passed through AESUtil.encodeAES2HexStr,
                // and that string becomes the params field of a Common wrapper, which is itself
                // sent as the JSON body.
                RequestBodyEntity.Register mRegisterEntity = new RequestBodyEntity.Register();
                mRegisterEntity.phone = mNameEditText.getText().toString().trim();
                mRegisterEntity.loginpass = mPasswordEditText.getText().toString().trim();
                mRegisterEntity.code = mVerifyCodeEditText.getText().toString().trim();
                Gson gson = new Gson();
                String tripLists = AESUtil.encodeAES2HexStr(gson.toJson(mRegisterEntity));
                RequestBodyEntity.Common common = new RequestBodyEntity.Common();
                common.params = tripLists;
                String params = gson.toJson(common);
                mRegisterCall = service.registerByAes(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params));
                // Passing this as callback routes the result to onCallApiSuccess or
                // onCallApiFailure, where it is matched through mRegisterCall.
                mRegisterCall.enqueue(this);
            }
        } else {
            Toast.makeText(RegisterActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs a network and a non-empty phone field; unlike register it shows no loading dialog.
     */
    private void getVerificationCode() {
        boolean isValid = RangerUtils.isNetworkAvailable(this);

        if (isValid) {
            if (RangerContext.getInstance() != null) {

                if (TextUtils.isEmpty(mNameEditText.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Built from RetrofitAddCookieFactory, unlike the register and login requests,
                // which use RetrofitFactory.
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mCodeCall = service.getVerificationCode(mNameEditText.getText().toString(), 1);
                mCodeCall.enqueue(this);
            }
        } else {
            Toast.makeText(RegisterActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        // Request equality, not object identity, decides which branch runs, so each stored Call
        // must be the one whose request was enqueued.
        if (mCodeCall != null && mCodeCall.request().equals(call.request())) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                // A response body can be read only once; a null body shows up as a
                // NullPointerException and lands in the catch below, like unreadable or malformed
                // JSON.
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);

                CommonResult commonResult = gson.fromJson(result, CommonResult.class);

                if (commonResult != null) {

                    // Only status 200 starts the countdown; -5, -3 and any other code produce a
                    // toast and leave the send control usable.
                    switch (commonResult.getStatusCode()) {
                        case -5:
                            toast("获取验证码失败，请稍后重试！");
                            ELog.e(TAG, "获取验证码失败，请稍后重试！");
                            break;
                        case -3:
                            toast("手机号已存在");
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
            }
        } else if (mRegisterCall != null && mRegisterCall.request().equals(call.request())) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {

                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);

                CommonResult commonResult = gson.fromJson(result, CommonResult.class);

                if (commonResult != null) {

                    switch (commonResult.getStatusCode()) {
                        case 200:
                            Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
                            // On 200 the activity logs in with the same phone and password fields,
                            // chaining a third request.
                            login();
                            break;
                        case -5:
                            toast("账号密码错误!");
                            break;
                        case -3:
                            toast("此手机号已注册");
                            break;
                        case -4:
                            toast("手机号不存在");
                            break;
                        case -2:
                            toast("输入错误!");
                            break;
                        case -21:
                            toast("验证码输入有误，请重新输入！");
                            break;
                        case -22:
                            toast("此手机号已注册，请重新确认！");
                            break;
                        case -23:
                            toast("此手机号已注册，请联系客服！");
                            break;
                        // Status -98 is logged only, with no toast for the user.
                        case -98:
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            toast("注册失败!");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mLoginCall != null && mLoginCall.request().equals(call.request())) {
            //登录
            try {
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);

                LoginResult loginResult = gson.fromJson(result, LoginResult.class);

                if (loginResult != null) {
                    switch (loginResult.getStatusCode()) {
                        case 200:
                            // A null userType is checked first because the next comparison unboxes
                            // it; any value other than 4 stops here with a toast and nothing
                            // saved.
                            if (loginResult.getResult().getUser().getUserType() == null) {
                                toast("非司机账号，不允许登录");
                                return;
                            }
                            if (loginResult.getResult().getUser().getUserType() != 4) {
                                toast("非司机账号，不允许登录");
                                return;
                            }
                            // RangerContext.animRightToLeftActivity is called with this activity
                            // before the session data is written.
                            RangerContext.getInstance().animRightToLeftActivity(this);
                            SharedPreferences sp = RangerContext.getInstance().getSharedPreferences();
                            SharedPreferences.Editor editor = sp.edit();
                            // The stored username is the trimmed text of the phone field, the same
                            // value sent in the login request.
                            editor.putString("username", mNameEditText.getText().toString().trim());
                            // The password is not kept on the device; one saved by an earlier login is removed.
                            editor.remove("password");
                            editor.putString("cername", loginResult.getResult().getUser().getCername());
                            editor.putString("username_name", loginResult.getResult().getUser().getUserName());
                            editor.putString("headimg", loginResult.getResult().getUser().getHeadimg());
                            editor.putBoolean("has_login_cache", true);
                            editor.putBoolean("have_splash_show", true);
                            // login_corp_id holds the raw corp id, while elion_puid below falls
                            // back to the user id when the corp id is 0.
                            editor.putInt("login_corp_id", loginResult.getResult().getUser().getCorpId());
                            editor.putInt("elion_uid", loginResult.getResult().getUser().getId());
                            if (loginResult.getResult().getDriverType() != null)
                                editor.putInt("login_driver_type", loginResult.getResult().getDriverType());
                            if (!TextUtils.isEmpty(loginResult.getResult().getCarno()))
                                editor.putString("carno", loginResult.getResult().getCarno());
                            // Example: corpId 12 and id 30 store elion_puid 12 and if_son_account
                            // true; corpId 0 and id 30 store elion_puid 30 and if_son_account
                            // false.
                            if (loginResult.getResult().getUser().getCorpId() != 0) {
                                editor.putInt("elion_puid", loginResult.getResult().getUser().getCorpId());
                                editor.putBoolean("if_son_account", true);
                            } else {
                                editor.putInt("elion_puid", loginResult.getResult().getUser().getId());
                                editor.putBoolean("if_son_account", false);
                            }

                            editor.putString("elion_usid", loginResult.getResult().getUser().getPhonevsid());
                            // apply writes the changes asynchronously, and the event posted next
                            // goes out without waiting for that write to reach disk.
                            editor.apply();
                            // Posted as a CommonFlushMainEvent built with true, for subscribers
                            // elsewhere in the app.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));

                            // The from_register extra lets CertifyActivity tell this entry from
                            // others; finish() then removes the sign-up screen from the back
                            // stack.
                            Intent intent1 = new Intent(this, CertifyActivity.class);
                            intent1.putExtra("from_register", true);
                            startAnimActivity(intent1);
                            toast("登录成功");
                            finish();
                            break;
                        case -4:
                            toast("用户不存在");
                            break;
                        case -5:
                            toast("密码不正确");
                            break;
                        case -6:
                            toast("您的帐号已被禁用，请联系客服！");
                            break;
                        default:
                            toast("登录失败");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                DebugToast.show(this, e + "");
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SEND_CODE_CLICK:
                // The label is reset only in the CLICK case, which is how onFinish clears the
                // seconds text left by the last tick.
                mSendTextView.setText("发送验证码");
                mSendTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_orange));
                break;
            case SEND_CODE_UNCLICK:
                mSendTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_orange_transparent));
                break;
        }
        return false;
    }

    /**
     * Called only after a successful register; it checks the network and the phone and password
     * fields again because it reads them fresh rather than reusing the register entity.
     */
    private void login() {
        boolean isValid = RangerUtils.isNetworkAvailable(this);

        if (isValid) {
            if (RangerContext.getInstance() != null) {

                if (TextUtils.isEmpty(mNameEditText.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mPasswordEditText.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                RetrofitService service = new RetrofitFactory().getRetrofit().createRetrofitService();
                // Same wrapping as register(): JSON of the login entity, passed through
                // AESUtil.encodeAES2HexStr, placed in Common.params, sent as a JSON body.
                RequestBodyEntity.Login mLoginEntity = new RequestBodyEntity.Login();
                mLoginEntity.phone = mNameEditText.getText().toString().trim();
                mLoginEntity.loginpass = mPasswordEditText.getText().toString().trim();
                Gson gson = new Gson();
                String tripLists = AESUtil.encodeAES2HexStr(gson.toJson(mLoginEntity));
                RequestBodyEntity.Common common = new RequestBodyEntity.Common();
                common.params = tripLists;
                String params = gson.toJson(common);
                mLoginCall = service.loginEncryption(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params));
                mLoginCall.enqueue(this);
            }
        } else {
            Toast.makeText(RegisterActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

}
