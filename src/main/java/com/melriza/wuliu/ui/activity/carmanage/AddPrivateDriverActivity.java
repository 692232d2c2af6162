/*
 * Form screen for adding a fleet driver with phone account, password, name, plate number and SMS
 * code. Typing a phone-shaped account sets ifSendClickable, which gates both the send-code link
 * and the add button. Send-code enqueues mCodeCall, and a 200 reply starts a 60-second countdown
 * that disables the link and recolours it through mHandler. Add validates the fields and opens a
 * confirmation dialog, whose confirm button calls setDate to enqueue mDefaultCall.
 * onCallApiSuccess tells the two replies apart by request. On a 200 it posts a refresh event and
 * finishes.
 */
package com.melriza.wuliu.ui.activity.carmanage;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class AddPrivateDriverActivity extends BaseApiActivity implements View.OnClickListener, Handler.Callback {

    private static final String TAG = "AddPrivateDriverActivity";
    /**
     * Latest add-driver call, kept so that onCallApiSuccess can recognise its reply by comparing
     * requests.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Latest verification-code call, matched the same way as mDefaultCall.
     */
    Call<ResponseBody> mCodeCall;
    EditText mAccountEditText;  // 帐号
    EditText mPassEditText; // 密码
    EditText mDriverNameEditText; // 司机姓名
    EditText mCarNumberEditText;  // 车牌号码
    EditText mCodeEditText;   // 验证码
    TextView mSendTextView;   // 发送
    Button mButton;     // 添加
    /**
     * Confirmation dialog; its confirm view is wired to this activity's onClick, so a tap on it
     * arrives as R.id.prompt_query.
     */
    private PromptViewDialog mPromptDialog;
    /**
     * Loading dialog; setDate shows it, and both API callbacks dismiss it.
     */
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_private_driver);
        setSlidrAttach();

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        title.setText("添加车队司机");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        mAccountEditText = (EditText) findViewById(R.id.edit1);
        mPassEditText = (EditText) findViewById(R.id.edit2);
        mDriverNameEditText = (EditText) findViewById(R.id.edit3);
        mCarNumberEditText = (EditText) findViewById(R.id.edit4);
        mCodeEditText = (EditText) findViewById(R.id.code_edit);
        ImageView mDeleteAccountImageView = (ImageView) findViewById(R.id.delete1);
        ImageView mDeletePassImageView = (ImageView) findViewById(R.id.delete2);
        ImageView mDeleteDriverNameImageView = (ImageView) findViewById(R.id.delete3);
        ImageView mDeleteCarNumberImageView = (ImageView) findViewById(R.id.delete4);
        ImageView mDeleteCodeImageView = (ImageView) findViewById(R.id.code_delete);
        mButton = (Button) findViewById(R.id.bt1);
        mSendTextView = (TextView) findViewById(R.id.send);

        // The translucent green marks the add button as inactive until the account text passes the
        // phone check.
        mButton.setBackgroundColor(getResources().getColor(R.color.ranger_color_green_transparent));

        new EditTextHolder(mAccountEditText, mDeleteAccountImageView, null);
        new EditTextHolder(mPassEditText, mDeletePassImageView, null);
        new EditTextHolder(mDriverNameEditText, mDeleteDriverNameImageView, null);
        new EditTextHolder(mCarNumberEditText, mDeleteCarNumberImageView, null);
        new EditTextHolder(mCodeEditText, mDeleteCodeImageView, null);

        mDialog = new LoadingDialog(this);
        // Must exist before sendCode runs, because the countdown posts its colour messages here,
        // and handleMessage on this activity handles them.
        mHandler = new Handler(this);

        mPromptDialog = new PromptViewDialog(this);
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);

        setViewListener();

        // Registers only when the runtime class is exactly this one, compared by simple name, and
        // only if not yet registered, so a subclass instance never registers through this path.
        if (AddPrivateDriverActivity.class.getSimpleName().equals(this.getClass().getSimpleName())
                && !RangerContext.getInstance().getEventBus().isRegistered(this)){
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stops the countdown so that its ticks no longer touch views or post to mHandler after
        // the screen is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Uses the same class-name test as onCreate, so only the instances that registered there
        // are unregistered.
        if (AddPrivateDriverActivity.class.getSimpleName().equals(this.getClass().getSimpleName())){
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Routes the add button and the send link to onClick, and keeps ifSendClickable and the add
     * button colour in step with the account text.
     */
    private void setViewListener() {
        mButton.setOnClickListener(this);
        mSendTextView.setOnClickListener(this);
        mAccountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text re-runs the phone check; clearing the field leaves
                // ifSendClickable and the colour as they were for the last non-empty text.
                if (s.length() > 0){
                    ifSendClickable = RangerUtils.isPhoneNum(s.toString());
                    if (ifSendClickable){
                        mButton.setBackgroundColor(getResources().getColor(R.color.ranger_color_green));
                    }else {
                        mButton.setBackgroundColor(getResources().getColor(R.color.ranger_color_green_transparent));
                    }
                }
            }
        });
    }

    /**
     * Checks the network first, then the five fields in screen order, and toasts only the first
     * empty one. Only when all are filled does it open the confirmation dialog; no request is sent
     * here. Emptiness is tested on the untrimmed text, while setDate sends trimmed values.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)){
            if (TextUtils.isEmpty(mAccountEditText.getEditableText().toString())){
                Toast.makeText(this, "请输入登录手机号", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(mPassEditText.getText().toString())){
                Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(mDriverNameEditText.getText().toString())){
                Toast.makeText(this, "请输入司机姓名", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(mCarNumberEditText.getText().toString())){
                Toast.makeText(this, "请输入车牌号码", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(mCodeEditText.getText().toString())){
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            }else {
                // The isShowing check keeps repeated taps from reopening a dialog that is already
                // up.
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示信息");
                    mPromptDialog.getPromptContextTextView().setText("确定提交，提交后，将不允许更改？");
                    mPromptDialog.show();
                }
            }
        }else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson mGson = new Gson();
        // Retrofit gives a null body for non-2xx replies, so body.string() then throws a
        // NullPointerException, which the multi-catch turns into the failure toast on the add
        // path.
        ResponseBody body = (ResponseBody) response.body();
        //添加
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                CommonResult commonResult = mGson.fromJson(result, CommonResult.class);
                if (commonResult != null) {
                    // A status with no case here only leaves the loading dialog dismissed; the
                    // confirmation dialog stays open and nothing is shown.
                    switch (commonResult.getStatusCode()){
                        // 别的地方登录
                        case -98:
                            ELog.e(TAG, "别的地方登录！");
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            break;
                        // 此车牌号已注册
                        case -6:
                            toast("此车牌号已注册");
                            break;
                        // 此手机号已注册
                        case -2:
                            toast("此手机号已注册");
                            break;
                        // 成功
                        case 200:
                            if (mPromptDialog != null){
                                // The confirmation dialog is closed only on success; after an
                                // error code it stays up, so confirming again resends the same
                                // form.
                                mPromptDialog.dismiss();
                            }
                            // The refresh event is posted before finish(), so subscribers are told
                            // of the new driver while this screen still exists.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));
                            toast("添加成功");
                            finish();
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                toast("添加失败，请稍后重试！");
            }
        }else if (mCodeCall != null && mCodeCall.request().equals(call.request())){
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                CommonResult commonResult = mGson.fromJson(result, CommonResult.class);
                if (commonResult != null) {
                    switch (commonResult.getStatusCode()){
                        // 验证码发送失败
                        case -5:
                            toast("获取验证码失败，请稍后重试！");
                            ELog.e(TAG, "获取验证码失败，请稍后重试！");
                            break;
                        // 手机号已存在
                        case -3:
                            toast("手机号已存在");
                            break;
                        // 验证码发送成功
                        case 200:
                            // Only a 200 starts the countdown; every other outcome leaves the send
                            // link usable for another try.
                            sendCode();
                            break;
                        default:
                            toast("获取验证码失败，请稍后重试！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                // Parse failures for the code request are only logged; no toast is shown.
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Shared by both requests; it closes the loading dialog but leaves the confirmation dialog
        // open, so the user can confirm again.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");
    }
    /**
     * True only when the whole account text passes RangerUtils.isPhoneNum. Both the add button and
     * the send link check it before acting.
     */
    boolean ifSendClickable = false; // 验证码是否可以点击
    /**
     * What codes mHandler receives from the countdown: CLICK restores the send link, UNCLICK fades
     * it.
     */
    private static final int SEND_CODE_CLICK = 0x0001;
    private static final int SEND_CODE_UNCLICK = 0x0002;
    private Handler mHandler;
    private CountDownTimer mCountDownTimer;
    /**
     * Counts 60000 ms in 1000 ms steps. The first tick fires at start with about 60000 left, so
     * the label reads 60秒 and then falls by about one per second. Each tick removes the link's
     * listener and posts UNCLICK. onFinish reattaches this activity as listener and posts CLICK,
     * which resets the label text.
     */
    private void sendCode(){
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                mSendTextView.setOnClickListener(null);
                mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
                mSendTextView.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mSendTextView.setOnClickListener(AddPrivateDriverActivity.this);
                mHandler.sendEmptyMessage(SEND_CODE_CLICK);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: bt1 is the add button, prompt_query is the dialog's confirm view,
        // and send asks for a code.
        switch (v.getId()) {
            case R.id.bt1:
                // A non-phone account blocks validation entirely, so empty-field toasts appear
                // only after the phone check passes.
                if (ifSendClickable){
                    getRefreshData(this);
                }else {
                    toast("请输入正确的手机号码");
                }

                break;
            case R.id.prompt_query: //对话框确认提交
                setDate();
                break;
            case R.id.send: // 获取验证码
                if (ifSendClickable){
                    getVerificationCode();
                }else{
                    Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Sends the add request with the five trimmed field values plus owner id, parent id and
     * session id read from shared preferences, which default to 0, 0 and "". The call is stored in
     * mDefaultCall before enqueue so that its reply can be recognised.
     */
    private void setDate() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
        int owner_id = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
        int parent_id = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
        String userSid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

        mDefaultCall = mRetrofitService.addPrivateDriver(mAccountEditText.getEditableText().toString().trim(),
                mPassEditText.getEditableText().toString().trim(),
                mDriverNameEditText.getEditableText().toString().trim(),
                mCarNumberEditText.getEditableText().toString().trim(),
                mCodeEditText.getEditableText().toString().trim(),
                owner_id,
                parent_id,
                userSid
        );
        mDefaultCall.enqueue(this);
    }

    /**
     * Returns early when offline and toasts if the account is empty. Otherwise it requests a code
     * for the untrimmed account text with the fixed argument 17 and the same stored ids. No
     * loading dialog is shown for this call.
     */
    private void getVerificationCode() {
        if (RangerUtils.isNetworkAvailable(this)) {
        }else{
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RangerContext.getInstance()!= null) {
            if (TextUtils.isEmpty(mAccountEditText.getText().toString())) {
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            }else{
                int owner_id = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int parent_id = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String userSid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mCodeCall = mRetrofitService.getVerificationCode1(mAccountEditText.getText().toString(), 17, owner_id, parent_id, userSid);
                mCodeCall.enqueue(this);
            }
        }
    }

    /**
     * Runs on the main looper, because mHandler was created in onCreate. CLICK restores the label
     * and the opaque orange; UNCLICK only fades the colour, since onTick writes the seconds label.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SEND_CODE_CLICK:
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
     * Runs on the main thread and does nothing, so CommonFlushMainEvent posts that reach this
     * screen while it is registered cause no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {
    }
}
