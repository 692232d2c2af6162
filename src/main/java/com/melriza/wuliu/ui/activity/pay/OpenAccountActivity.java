/*
 * Runs a fund-account opening form. On create it fetches the user's certification info, decodes
 * it, and prefills the name, the ID number and the registered phone. The user then picks an
 * opening bank on a screen that returns a result, may scan a bank card so OCR fills in the card
 * number, requests an SMS code, and submits. One callback pair serves all three network requests
 * and tells them apart by comparing each incoming request with the stored Call fields. A
 * main-thread Handler and a sixty-second CountDownTimer share control of the get-code button, and
 * submit uses verSeqNo and mBankNo, which earlier steps leave in fields.
 */
package com.melriza.wuliu.ui.activity.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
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
import com.melriza.wuliu.model.login.CerInfoAESResult;
import com.melriza.wuliu.model.login.CerInfoBeanResult;
import com.melriza.wuliu.model.pay.SearchBankListResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.activity.CommonHtmlActivity;
import com.melriza.wuliu.ui.activity.setting.SettingPasswordActivity;
import com.melriza.wuliu.ui.widget.RefuseViewDialog;
import com.melriza.wuliu.utils.AESUtil;
import com.melriza.wuliu.utils.FileUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @describe :开户页面
 */

public class OpenAccountActivity extends BaseApiActivity implements View.OnClickListener, Handler.Callback {
    /**
     * Used as the log tag and compared with the runtime class's simple name, so a subclass with
     * another name skips the event bus registration and unregistration below.
     */
    private static final String TAG = "OpenAccountActivity";
    /**
     * 可发送
     */
    private static final int SEND_CODE_CLICK = 1;
    /**
     * 不可发送
     */
    private static final int SEND_CODE_UNCLICK = 2;
    /**
     * Checked in onActivityResult to tell the camera's return from the bank picker's, which is
     * started with request code 20.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    EditText mBankPhoneEditText;
    TextView mSendTextView;
    EditText mBankIdCardEditText;
    Button submitButton;
    TextView mNameEditText;
    EditText mIdCardEditText;
    TextView mGetCodeTextView;
    EditText mBankCodeEditText;
    TextView mAddressTextView;
    CheckBox mCheckbox;
    /**
     * Set only in onActivityResult from the bank picker's result, and passed to openAccount
     * exactly as held at submit time.
     */
    String mBankNo;
    String mIdCard;
    /**
     * Filled only when the certification reply carries a non-empty name; while it stays empty,
     * openAccount refuses to submit and asks the user to finish certification first.
     */
    String mDriverName;
    ImageView mScanImageView;
    String mBankName;
    /**
     * One dialog is reused for -200 replies to both the submit and the code request; it is shown
     * only when not already showing, so two quick replies do not stack dialogs.
     */
    RefuseViewDialog mRefuseViewDialog;
    /**
     * 获取到的绑定的电话
     */
    private String mPhoneNum;
    /**
     * Built with this activity as its callback, so the text watcher and the timer post SEND_CODE_*
     * messages that reach handleMessage on the main thread.
     */
    private Handler mHandler;
    /**
     * 是否可发送
     */
    private boolean ifSendClickble = false;
    /**
     * These three calls are kept so that onCallApiSuccess can match each response to the request
     * that produced it; the submit call and the code call are replaced on every new attempt.
     */
    private Call<ResponseBody> mCerInfoCall;
    Call<ResponseBody> mDefaultCall;
    Call<ResponseBody> mCodeCall;
    /**
     * Shown only after submit validation passes, and dismissed by the submit reply or by any
     * failure callback.
     */
    private LoadingDialog mDialog;
    /**
     * Non-null only while a countdown runs; sendCode uses it as its guard, onFinish resets it to
     * null, and onDestroy cancels it.
     */
    private CountDownTimer mCountDownTimer;
    // 提交的时候需要用到的一个参数
    private String verSeqNo;
    private Uri mTakePictureUri;
    /**
     * Timestamp file name picked in openCamera and reused in onActivityResult, so that both build
     * the same output path for the scanned image.
     */
    private String mScanBankName;
    //这里是银行卡类型
    private String CAMERA_CLICK_BANK = "bank";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_open);
        setSlidrAttach();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        tv_toolbar_title.setText("南京银行鑫E商贸开户");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnimActivity();
            }
        });

        submitButton = (Button) findViewById(R.id.submit);
        mNameEditText = (TextView) findViewById(R.id.name);
        mIdCardEditText = (EditText) findViewById(R.id.id_card);
        mBankIdCardEditText = (EditText) findViewById(R.id.bank_id_card);
        mBankPhoneEditText = (EditText) findViewById(R.id.bank_phone);
        mBankCodeEditText = (EditText) findViewById(R.id.bank_code);
        mAddressTextView = (TextView) findViewById(R.id.address);
        mGetCodeTextView = (TextView) findViewById(R.id.get_code);
        mSendTextView = (TextView) findViewById(R.id.send);
        RelativeLayout relay = (RelativeLayout) findViewById(R.id.relay1);
        TextView reay_tv = (TextView) findViewById(R.id.read_tv);
        mCheckbox = (CheckBox) findViewById(R.id.checkbox);
        mScanImageView = (ImageView) findViewById(R.id.scan_image);
        // The certification request goes out first; its reply fills the form and attaches the
        // phone watcher through setViewShow.
        getCerInfoData(this);
        mHandler = new Handler(this);
        mDialog = new LoadingDialog(this);
        submitButton.setOnClickListener(this);
        relay.setOnClickListener(this);
        mGetCodeTextView.setOnClickListener(this);
        mSendTextView.setOnClickListener(this);
        reay_tv.setOnClickListener(this);
        mScanImageView.setOnClickListener(this);
        mRefuseViewDialog = new RefuseViewDialog(this);
        setListener();
        initAccessToken();
        // isRegistered avoids a second registration; onDestroy runs the same class-name test, so
        // registration and unregistration always pair up.
        if (TAG.equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the views and the handler after the
        // screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (TAG.equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Ties the submit button to the agreement checkbox: checking it turns the button green and
     * reattaches this listener, and unchecking it turns the button grey and removes the listener,
     * so taps do nothing until it is checked again.
     */
    private void setListener() {
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    submitButton.setBackgroundResource(R.drawable.back_green_shape);
                    submitButton.setOnClickListener(OpenAccountActivity.this);
                } else {
                    submitButton.setBackgroundResource(R.drawable.back_grey_shape);
                    submitButton.setOnClickListener(null);
                }
            }
        });
    }

    /**
     * Reads uid, puid and usid from shared preferences, with defaults 0, 0 and "", and enqueues
     * the certification request; onCallApiSuccess routes the reply by matching mCerInfoCall.
     * Without a network it only shows a toast and never retries.
     */
    public void getCerInfoData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            RetrofitService service;
            RangerContext rangerContext = RangerContext.getInstance();
            if (rangerContext != null) {
                service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int Uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int Puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String Usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mCerInfoCall = service.getCerInfo(Uid, Puid, Usid);
                mCerInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The name and the ID number overwrite the fields only when non-empty, while the phone is
     * stored even if null; the "send" tap reads it later. The watcher is attached here, so the
     * get-code button reacts to typing only after certification data has arrived.
     */
    private void setViewShow(final CerInfoBeanResult cerInfoBeanResult) {
        //司机姓名
        if (!TextUtils.isEmpty(cerInfoBeanResult.getDrivername())) {
            mDriverName = cerInfoBeanResult.getDrivername();
            mNameEditText.setText(mDriverName);
        }
        if (!TextUtils.isEmpty(cerInfoBeanResult.getDriveridcard())) {
            mIdCard = cerInfoBeanResult.getDriveridcard();
            mIdCardEditText.setText(mIdCard);
        }
        //获取注册的电话
        mPhoneNum = cerInfoBeanResult.getDriverphone();
        mBankPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit re-checks the whole text: a partial number fails
                // RangerUtils.isPhoneNum and posts SEND_CODE_UNCLICK, and one that passes posts
                // SEND_CODE_CLICK. An empty field posts nothing, so the button keeps its last look
                // and ifSendClickble keeps its last value.
                if (editable.length() > 0) {
                    //这里编辑的时候就要通过参考的规则去判断是否可点击如果可点击图标就要变色
                    ifSendClickble = RangerUtils.isPhoneNum(editable.toString());
                    if (ifSendClickble) {
                        mHandler.sendEmptyMessage(SEND_CODE_CLICK);
                    } else {
                        mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
                    }
                }
            }
        });
    }

    /**
     * Dispatches one response by comparing its request with the stored calls, in this order:
     * submit, SMS code, certification; a response that matches none is ignored. The body is read
     * once as a string. Across the branches, 200 means success, -200 shows the server's result
     * text in the dialog, and -98 sends the user to login in the code and certification branches
     * only.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            // The loading dialog is dismissed before parsing, so a bad body cannot leave the
            // spinner on screen.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String result = body.string();
                ELog.e(TAG, "-11111-onCallApiSuccess:" + result);
                JSONObject jsonAll = new JSONObject(result);
                // statusCode comes back from the JSON as an Integer object and is unboxed through
                // the cast.
                int statusCode = (int) jsonAll.get("statusCode");
                if (200 == statusCode) {
                    Toast.makeText(OpenAccountActivity.this, "资金账户开户成功！请设置支付密码", Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor e = RangerContext.getInstance().getSharedPreferences().edit();
                    // On success, jurisdiction is stored as 3 and a CommonFlushMainEvent and a
                    // CertifyBankMainEvent are posted. The user then goes to set a payment password
                    // with set_tag 3, and finish removes this form from the back stack.
                    e.putInt("jurisdiction", 3);
                    e.apply();
                    RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));
                    RangerContext.getInstance().getEventBus().post(RangerEvent.CertifyBankMainEvent.obtain(true));
                    Intent mIntent = new Intent(OpenAccountActivity.this, SettingPasswordActivity.class);
                    mIntent.putExtra("set_tag", 3);
                    startAnimActivity(mIntent);
                    finish();
                } else if (-200 == statusCode) {
                    String resultString = (String) jsonAll.get("result");
                    if (mRefuseViewDialog != null && !mRefuseViewDialog.isShowing()) {
                        mRefuseViewDialog.getTitleTextView().setText("提示信息");
                        mRefuseViewDialog.getKnowTextView().setText("确定");
                        mRefuseViewDialog.getRefuseReasonTextView().setText(resultString);
                        mRefuseViewDialog.show();
                    }
                } else {
                    // For any status other than 200 and -200, the result field is expected to hold
                    // a message string, which is toasted.
                    toast((String) jsonAll.get("result"));
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException | JSONException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mCodeCall != null && mCodeCall.request().equals(call.request())) {
            try {
                String result = body.string();
                ELog.e(TAG, "-- code--onCallApiSuccess:" + result);
                JSONObject jsonAll = new JSONObject(result);
                int statusCode = (int) jsonAll.get("statusCode");
                if (statusCode == 200) {
                    toast("短信验证码已发送");
                    //验证序号
                    JSONObject jsonResult = jsonAll.getJSONObject("result");
                    verSeqNo = (String) jsonResult.get("verSeqNo");

                    // getVerificationCode has already started the countdown, so the guard in
                    // sendCode makes this call a no-op while that countdown runs; it starts a new
                    // one only if the earlier one has ended.
                    sendCode();
                } else if (statusCode == -98) {
                    // -98 makes the app open the login screen; the flag passed as false is handed
                    // on unchanged.
                    RangerContext.getInstance().startToLoginActivity(this, false);
                } else if (-200 == statusCode) {
                    String resultString = (String) jsonAll.get("result");
                    if (mRefuseViewDialog != null && !mRefuseViewDialog.isShowing()) {
                        mRefuseViewDialog.getTitleTextView().setText("提示信息");
                        mRefuseViewDialog.getKnowTextView().setText("确定");
                        mRefuseViewDialog.getRefuseReasonTextView().setText(resultString);
                        mRefuseViewDialog.show();
                    }
                } else {
                    toast((String) jsonAll.get("result"));
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException | JSONException e) {
                e.printStackTrace();
                ELog.e(TAG, "--mCodeCall--onCallApiFailure---" + e);
            }
        } else if (mCerInfoCall != null && mCerInfoCall.request().equals(call.request())) {
            try {
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                // Unlike the other two branches, this reply is parsed with Gson into
                // CerInfoAESResult, whose result holds an encoded payload rather than plain JSON.
                CerInfoAESResult cerInfoAESResult = gson.fromJson(result, CerInfoAESResult.class);
                if (cerInfoAESResult != null) {
                    int statusCode = cerInfoAESResult.statusCode;
                    if (statusCode == 200) {
                        if (cerInfoAESResult.result != null) {
                            // AESUtil decodes the payload into a JSON string; it is decoded twice
                            // with the same call, once for this log line and once for parsing into
                            // CerInfoBeanResult.
                            ELog.e(TAG, "-result-onCallApiSuccess:" + AESUtil.decodeAES2Byte("YOUR_AES_KEY_16B", cerInfoAESResult.result));

                            setViewShow(gson.fromJson(AESUtil.decodeAES2Byte("YOUR_AES_KEY_16B", cerInfoAESResult.result), CerInfoBeanResult.class));
                        }
                    } else if (statusCode == -98) {
                        RangerContext.getInstance().startToLoginActivity(this, false);
                        ELog.e(TAG, "别的地方登录！");
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }

        }
    }

    /**
     * Shared by all three requests: it dismisses the loading dialog whatever failed and shows the
     * exception text through DebugToast. A countdown that is running keeps running.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(this, e + "");
    }

    @Override
    public void onClick(View view) {
        // A fresh Intent is built on each tap, and every case that starts a screen sets its own
        // target class.
        Intent mIntent = new Intent();
        switch (view.getId()) {
            case R.id.relay1:
                mIntent.setClass(this, SelectOpenBankActivity.class);
                // The picker's answer comes back through onActivityResult as a "resultBean" extra,
                // which is read whatever the request code.
                startActivityForResult(mIntent, 20);
                break;
            case R.id.read_tv:
                mIntent.setClass(this, CommonHtmlActivity.class);
                // Opens the HTML page selected by tag_html 3 and passes along the driver name
                // fetched from certification.
                mIntent.putExtra("tag_html", 3);
                mIntent.putExtra("tag_name", mDriverName);
                startActivity(mIntent);
                break;
            case R.id.get_code:
                if (ifSendClickble) {
                    // The countdown starts as the request is sent, so further taps are blocked at
                    // once. It keeps running even if the request fails.
                    getVerificationCode();
                } else {
                    Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.send:
                // A non-empty mPhoneNum implies setViewShow has run, so setText below fires the
                // watcher, which re-runs isPhoneNum and may replace the true set here with false.
                if (!TextUtils.isEmpty(mPhoneNum)) {
                    ifSendClickble = true;
                    //这里需要把最近注册的手机号展示出来
                    mBankPhoneEditText.setText(mPhoneNum);
                    //发送验证码按钮变色
                    mGetCodeTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green));
                }
                break;
            case R.id.submit:
                openAccount();
                break;
            case R.id.scan_image:
                checkFrondIdCardPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Runs a 60 000 ms countdown with 1 000 ms ticks. Each tick removes the click listener, tints
     * the button and shows whole seconds left; integer division shows 59 999 ms as 59. onFinish
     * clears the guard field, reattaches the listener and posts SEND_CODE_CLICK to restore the
     * label and the colour.
     */
    private void sendCode() {
        if (mCountDownTimer != null) {
            return;
        }
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCodeTextView.setOnClickListener(null);
                //开始发送的时候按钮变色
                mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
                //发送中
                mGetCodeTextView.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {

                mCountDownTimer = null;
                mGetCodeTextView.setOnClickListener(OpenAccountActivity.this);
                mHandler.sendEmptyMessage(SEND_CODE_CLICK);
            }
        }.start();
    }

    /**
     * Validates in a fixed order: name, ID number, card number, phone and code. The first empty
     * field gets a toast and ends the method. The text values are trimmed before sending, while
     * mBankNo and verSeqNo go out as currently held; the reply lands in the mDefaultCall branch of
     * onCallApiSuccess.
     */
    private void openAccount() {
        RetrofitService service;
        if (RangerUtils.isNetworkAvailable(this)) {
            RangerContext rangerContext = RangerContext.getInstance();
            if (rangerContext != null) {
                service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int Uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int Puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String Usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                if (TextUtils.isEmpty(mDriverName)) {
                    Toast.makeText(this, "请先完成资质认证！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mIdCardEditText.getEditableText().toString())) {
                    Toast.makeText(this, "请输入身份证号！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mBankIdCardEditText.getEditableText().toString())) {
                    Toast.makeText(this, "请输入银行卡号！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mBankPhoneEditText.getEditableText().toString())) {
                    Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mBankCodeEditText.getEditableText().toString())) {
                    Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The spinner appears only after validation, so a rejected form never leaves it
                // showing.
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                mDefaultCall = service.openAccount("1", mIdCardEditText.getEditableText().toString().trim(), mBankIdCardEditText.getEditableText().toString().trim(), mBankNo, mDriverName, mBankPhoneEditText.getEditableText().toString().trim(), null, mBankCodeEditText.getEditableText().toString().trim(), verSeqNo, Uid, Usid);
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 获取验证码的接口调用
     */

    private void getVerificationCode() {
        RetrofitService service;
        if (RangerUtils.isNetworkAvailable(this)) {
            RangerContext rangerContext = RangerContext.getInstance();
            if (rangerContext != null) {
                // The field is checked for emptiness only; the onClick caller has already required
                // ifSendClickble, which the watcher sets from isPhoneNum.
                if (TextUtils.isEmpty(mBankPhoneEditText.getText().toString())) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int Uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int Puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String Usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // The phone number is sent untrimmed, and the reply is matched through mCodeCall.
                mCodeCall = service.sendShortMsg(1, mBankPhoneEditText.getText().toString(), 1, Uid, Usid);
                mCodeCall.enqueue(this);
                sendCode();
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * SEND_CODE_CLICK resets the label and applies solid green, while SEND_CODE_UNCLICK changes
     * only the tint, so the countdown text written in onTick stays visible. Returning false leaves
     * the message unconsumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            //可发送
            case SEND_CODE_CLICK:
                mGetCodeTextView.setText("发送验证码");
                mGetCodeTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green));
                break;
            case SEND_CODE_UNCLICK:
                mGetCodeTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green_transparent));
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 手机摄像头权限
     */
    private void checkFrondIdCardPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openCamera();
        } else {
            if (PermissionsUtil.hasPermission(OpenAccountActivity.this, "android.permission.CAMERA"
                    , "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                openCamera();
            } else {
                PermissionsUtil.requestPermission(OpenAccountActivity.this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        //去进入相机
                        openCamera();
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        Toast.makeText(OpenAccountActivity.this, "请打开用户权限！", Toast.LENGTH_SHORT).show();

                    }
                }, "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }
    }

    /**
     * The assignment inside the argument stores the timestamp name in mScanBankName, which
     * onActivityResult reuses to find the same file. The "bankCard" content type comes back in the
     * result and must match before recognition runs.
     */
    private void openCamera() {
        Intent intent = new Intent(OpenAccountActivity.this, CameraActivity.class);
        File fileDir = FileUtil.getSaveFile(getApplication(), mScanBankName = System.currentTimeMillis() + "", CAMERA_CLICK_BANK);
        //这里返回有文件的位置
        intent.putExtra("outputFilePath", fileDir.getAbsolutePath());
        intent.putExtra("contentType", "bankCard");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Starts the OCR SDK's token setup at creation time, ahead of any later recIDCard call; a
     * failure is only printed.
     */
    private void initAccessToken() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                ELog.e(TAG, "--onResult--");
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, getApplicationContext());
    }

    /**
     * Two independent blocks run: the bank block runs for any request code whenever a "resultBean"
     * extra is present, and the scan block runs only for a successful camera return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //开户行，支行选择之后，返回开户行号和开户行名字
        if (data != null && data.hasExtra("resultBean")) {
            SearchBankListResult.ResultBean openBankInfo = (SearchBankListResult.ResultBean) data.getSerializableExtra("resultBean");
            this.mBankName = openBankInfo.getBankname();
            this.mAddressTextView.setText(mBankName);
            this.mBankNo = openBankInfo.getBankno();
        }

        //获取扫描银行卡信息
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            // Rebuilds the output path from mScanBankName rather than reading it from the result,
            // so it must match the path given to the camera in openCamera.
            File saveFile = FileUtil.getSaveFile(getApplicationContext(), mScanBankName, CAMERA_CLICK_BANK);
            String filePath = saveFile.getAbsolutePath();
            mTakePictureUri = Uri.parse("file://" + filePath);
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                if (!TextUtils.isEmpty(contentType)) {
                    if ("bankCard".equals(contentType)) {
                        recIDCard(filePath);
                    }
                }
            }
        }
    }

    /**
     * Submits the saved image for bank card recognition and removes spaces from the number it
     * finds, so "6222 0000 1111" becomes "622200001111". A null result or an exception asks the
     * user to type the number by hand, and an empty number leaves the field unchanged.
     */
    private void recIDCard(final String filePath) {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(this).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                try {
                    if (result == null) {
                        Toast.makeText(OpenAccountActivity.this, "识别失败，请手动输入信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String bankCardNumber = result.getBankCardNumber();
                    if (!TextUtils.isEmpty(bankCardNumber)) {
                        String replace = bankCardNumber.replace(" ", "");
                        mBankIdCardEditText.setText(replace);
                    }
                } catch (Exception e) {
                    Toast.makeText(OpenAccountActivity.this, "识别失败，请手动输入信息", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(OCRError ocrError) {


            }

        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.RegisterMainEvent event) {

    }
}
