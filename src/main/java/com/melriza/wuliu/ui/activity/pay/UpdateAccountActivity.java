/*
 * Replaces the bank card tied to a payment account. It fills name, ID number and phone from an
 * account record cached in shared preferences, lets the user pick an opening bank, scan a card
 * with the OCR camera or type its number, request an SMS code, and then submit. Both network
 * requests are enqueued with this activity as the Retrofit callback, and onCallApiSuccess tells
 * them apart by comparing the finished request with the ones stored in mDefaultCall and mCodeCall.
 * verSeqNo stays null until a code request succeeds, and the update call sends whatever value it
 * holds at that moment. A main-thread Handler recolours the send-code button, and a 60-second
 * CountDownTimer blocks repeated code requests.
 */
package com.melriza.wuliu.ui.activity.pay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.LoadingDialog;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.pay.PayAccountInfoResult;
import com.melriza.wuliu.model.pay.SearchBankListResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.widget.RefuseViewDialog;
import com.melriza.wuliu.utils.FileUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description
 * ${变更银行卡}
 */

public class UpdateAccountActivity extends BaseApiActivity implements View.OnClickListener,Handler.Callback {

    /**
     * Bound to this activity as its Callback, so SEND_CODE_CLICK and SEND_CODE_UNCLICK messages
     * end up in handleMessage, which restyles the send-code button.
     */
    private Handler mHandler;
    /**
     * Holds the result of RangerUtils.isPhoneNum for the phone number last checked. It is set from
     * the cached mobile and again on every non-empty edit of the phone field.
     */
    private boolean ifSendClickble = false;
    /**
     * Kept so that onCallApiSuccess can recognise the SMS-code response by request equality.
     */
    Call<ResponseBody> mCodeCall;
    /**
     * Kept so that onCallApiSuccess can recognise the update-account response by request equality.
     */
    Call<ResponseBody> mDefaultCall;
    TextView mAddressTextView;
    EditText mBankCodeEditText;
    TextView mGetCodeTextView;
    private static final int SEND_CODE_CLICK = 1;
    private static final int SEND_CODE_UNCLICK = 2;
    /**
     * Filled from result.verSeqNo of a successful code response and passed unchanged to
     * updateAccount.
     */
    private  String verSeqNo;
    private LoadingDialog mDialog;
    /**
     * A new timer is built for each accepted code request. onDestroy cancels it so its ticks stop
     * touching views after the activity is gone.
     */
    private CountDownTimer mCountDownTimer;
    EditText mBankIdCardEditText;
    EditText mBankPhoneEditText;
    TextView mIdCardTextView;
    TextView mNameTextView;
    ImageView mScanImageView;
    private static final String TAG = "UpdateAccountActivity";
    /**
     * Cached account record restored in onCreate. setViewShow reads it.
     */
    PayAccountInfoResult.ResultBean mResultBean;
    RefuseViewDialog mRefuseViewDialog;
    /**
     * Name of the bank chosen in SelectOpenBankActivity, shown in mAddressTextView.
     */
    String mBankName;
    /**
     * Number of the chosen bank, sent with the update. It stays null if no bank was picked.
     */
    String mBankNo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_open);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        TextView tView = (TextView) this.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        tView.setText("变更银行卡");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        Button saveButton = (Button) this.findViewById(R.id.submit);

        mNameTextView = (TextView) this.findViewById(R.id.name);
        mIdCardTextView = (TextView) this.findViewById(R.id.id_card);
        mBankIdCardEditText = (EditText) this.findViewById(R.id.bank_id_card);
        mBankPhoneEditText = (EditText) this.findViewById(R.id.bank_phone);
        mBankCodeEditText = (EditText) this.findViewById(R.id.bank_code);
        mAddressTextView = (TextView) this.findViewById(R.id.address);
        mGetCodeTextView = (TextView) this.findViewById(R.id.get_code);
        RelativeLayout relayout = (RelativeLayout) this.findViewById(R.id.relay1);
        mScanImageView = (ImageView) this.findViewById(R.id.scan_image);

        // The cached record is stored as a string that RangerUtils turns back into an object. The
        // value "default" means nothing is cached, and then the name and ID views keep their
        // layout text.
        String payAccountInfoStr = RangerContext.getInstance().getSharedPreferences().getString("BankUserinfo_obj", "default");
        if(!payAccountInfoStr.equals("default")){
            mResultBean = (PayAccountInfoResult.ResultBean) RangerUtils.setByteToObject(payAccountInfoStr);
            setViewShow(mResultBean);
        }


        // The TextWatcher added in setViewShow fires only on later edits, so mHandler exists
        // before that watcher first uses it.
        mHandler = new Handler(this);
        mDialog = new LoadingDialog(this);

        saveButton.setOnClickListener(this);
        relayout.setOnClickListener(this);
        mGetCodeTextView.setOnClickListener(this);
        mScanImageView.setOnClickListener(this);
        mRefuseViewDialog = new RefuseViewDialog(this);

        // Starts fetching the OCR access token early, so that a later scan can call
        // recognizeBankCard.
        initAccessToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private String mPhoneNum;
    /**
     * An empty name or ID leaves its view unchanged. A cached mobile goes into the phone field and
     * sets ifSendClickble from the phone check, and the button turns green whenever a mobile is
     * present.
     */
    private void setViewShow(PayAccountInfoResult.ResultBean resultBean){
        if (!TextUtils.isEmpty(resultBean.getUserName())){
            mNameTextView.setText(resultBean.getUserName());
        }
        if (!TextUtils.isEmpty(resultBean.getIdNo())){
            mIdCardTextView.setText(resultBean.getIdNo());
        }
        mPhoneNum = resultBean.getMobile();
        if (!TextUtils.isEmpty(mPhoneNum)){
            ifSendClickble = RangerUtils.isPhoneNum(mPhoneNum);
            mBankPhoneEditText.setText(mPhoneNum);
            mGetCodeTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green));
        }
        mBankPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field skips the check, so ifSendClickble and the button colour keep
                // the values from the last non-empty text. For example, after a valid number is
                // typed and then deleted, the flag is still true.
                if (s.length() > 0) {
                    ifSendClickble = RangerUtils.isPhoneNum(s.toString());
                    if(ifSendClickble){
                        mHandler.sendEmptyMessage(SEND_CODE_CLICK);
                    }else{
                        mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
                    }

                }
            }
        });
    }

    /**
     * Handles the responses of both calls. The body can be read only once, so each branch calls
     * string() a single time. A statusCode of 200 means success, -98 sends the user to login, -200
     * shows the server's result text in a dialog, and any other code is shown as a toast. Parse
     * errors are caught, but only the update branch tells the user that it failed.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) (response.body());
        // Matching is done by request equality. A response whose request equals neither stored
        // call is ignored.
        if (null != mDefaultCall && mDefaultCall.request().equals(call.request())) {
            if (null != mDialog) {
                mDialog.dismiss();
            }

            try {
                String responseBodyStr = responseBody.string();
                ELog.e(TAG, "-11111-onCallApiSuccess:" + responseBodyStr);
                JSONObject jb = new JSONObject(responseBodyStr);
                int statusCode = (int) jb.get("statusCode");

                if (statusCode == 200) {
                    Toast.makeText(this, "资金账户变更银行卡成功！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this,AccountDetailActivity.class);
                    // Opens AccountDetailActivity with the "Flush" flag set to true. finish() then
                    // removes this screen from the back stack.
                    intent.putExtra("Flush",true);
                    startActivity(intent);
                    finish();
                } else if(statusCode == -98) {
                    RangerContext.getInstance().startToLoginActivity(this, false);
                }else if(-200 == statusCode){
                    String result = (String) jb.get("result");
                    // The dialog is filled and shown only when it is not already visible, so
                    // repeated -200 responses do not reopen it over itself.
                    if (null != mRefuseViewDialog && !mRefuseViewDialog.isShowing()){
                        mRefuseViewDialog.getTitleTextView().setText("提示信息");
                        mRefuseViewDialog.getKnowTextView().setText("确定");
                        mRefuseViewDialog.getRefuseReasonTextView().setText(result);
                        mRefuseViewDialog.show();
                    }
                }else{
                    String result = (String) jb.get("result");
                    toast(result);
                }

            } catch (IOException | NullPointerException
                    | com.google.gson.JsonSyntaxException
                    | IllegalStateException | JSONException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                Toast.makeText(this, "资金账户变更银行卡失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }else if (null != mCodeCall && mCodeCall.request().equals(call.request())) {
            try {
                String responseBodyStr = responseBody.string();
                ELog.e(TAG, "-- code--onCallApiSuccess:" + responseBodyStr);
                JSONObject jb = new JSONObject(responseBodyStr);
                int statusCode = (int) jb.get("statusCode");

                if (statusCode == 200) {
                    toast("短信验证码已发送");
                    // verSeqNo comes from the nested result object. The countdown starts only
                    // after the server has accepted the request.
                    verSeqNo = (String) jb.getJSONObject("result").get("verSeqNo");
                    sendCode();
                } else if(statusCode == -98) {
                    RangerContext.getInstance().startToLoginActivity(this, false);
                }else if(-200 == statusCode){
                    String result = (String) jb.get("result");
                    if (null != mRefuseViewDialog && !mRefuseViewDialog.isShowing()){
                        mRefuseViewDialog.getTitleTextView().setText("提示信息");
                        mRefuseViewDialog.getKnowTextView().setText("确定");
                        mRefuseViewDialog.getRefuseReasonTextView().setText(result);
                        mRefuseViewDialog.show();
                    }
                }else{
                    String result = (String) jb.get("result");
                    toast(result);
                }

            } catch (IOException | NullPointerException
                    | com.google.gson.JsonSyntaxException
                    | IllegalStateException | JSONException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    /**
     * Used for both calls, so the loading dialog is dismissed even when it was never shown for a
     * code request.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        if (null != mDialog) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }

    @Override
    public void onClick(View v) {
        // The intent is shared by every case but is used only for the bank picker.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.submit:
                updateAccount();
                break;
            case R.id.relay1:
                intent.setClass(this, SelectOpenBankActivity.class);
                // Request code 20. onActivityResult reads the "resultBean" extra without checking
                // this code.
                startActivityForResult(intent,20);
                break;
            case R.id.get_code:
                // The code is requested only when the phone field holds, or last held, a valid number.
                if(ifSendClickble || RangerUtils.isPhoneNum(mBankPhoneEditText.getText().toString())) {
                    getVerificationCode();
                }else{
                    Toast.makeText(this,"请输入正确的手机号！",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.scan_image:
                checkFrondIdCardPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Counts 60 seconds in steps of one second. Each tick detaches the click listener, dims the
     * button and shows the whole seconds left; for example, 59500 ms remaining shows 59. onFinish
     * reattaches this activity as the listener, and SEND_CODE_CLICK restores the green label.
     */
    private void sendCode() {
        mCountDownTimer = new CountDownTimer(60 * 1000,1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCodeTextView.setOnClickListener(null);
                mHandler.sendEmptyMessage(SEND_CODE_UNCLICK);
                mGetCodeTextView.setText((millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                mGetCodeTextView.setOnClickListener(UpdateAccountActivity.this);
                mHandler.sendEmptyMessage(SEND_CODE_CLICK);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * The order of checks is network, then card number, phone and code. The first empty field
     * shows a toast and returns before the loading dialog appears or any request is built.
     */
    private void updateAccount(){
        if (RangerUtils.isNetworkAvailable(UpdateAccountActivity.this)) {
            if (null != RangerContext.getInstance() ) {

                if (TextUtils.isEmpty(mBankIdCardEditText.getEditableText().toString())) {
                    Toast.makeText(UpdateAccountActivity.this, "请输入银行卡号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mBankPhoneEditText.getEditableText().toString())) {
                    Toast.makeText(UpdateAccountActivity.this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mBankCodeEditText.getEditableText().toString())) {
                    Toast.makeText(UpdateAccountActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (null != mDialog && !mDialog.isShowing()) {
                    mDialog.show();
                }
                RetrofitAddCookieFactory aCookieFactory = new RetrofitAddCookieFactory();
                RetrofitService mRetrofitService = aCookieFactory.getRetrofit().createRetrofitService();

                // uid and usid come from shared preferences, with 0 and an empty string as
                // defaults when they are absent.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                // Arguments in order are "1", ID number, card number, bank number, name, phone,
                // null, SMS code, verSeqNo, uid and usid. Only the ID and card numbers are
                // trimmed.
                mDefaultCall = mRetrofitService.updateAccount("1",mIdCardTextView.getText().toString().trim(),
                        mBankIdCardEditText.getText().toString().trim(),mBankNo,
                        mNameTextView.getText().toString(),mBankPhoneEditText.getText().toString(),
                        null,mBankCodeEditText.getText().toString(),verSeqNo, uid, usid);
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(UpdateAccountActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Only an empty phone field is rejected here. Whether the number is valid is checked in
     * onClick before this is called.
     */
    private void getVerificationCode(){
        if (RangerUtils.isNetworkAvailable(UpdateAccountActivity.this)) {
            if (null != RangerContext.getInstance() ) {

                if (TextUtils.isEmpty(mBankPhoneEditText.getText().toString())) {
                    Toast.makeText(UpdateAccountActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                RetrofitAddCookieFactory aCookieFactory = new RetrofitAddCookieFactory();
                RetrofitService mRetrofitService = aCookieFactory.getRetrofit().createRetrofitService();

                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Sends the untrimmed phone text together with the fixed values 1 and 1 and the
                // session identifiers.
                mCodeCall = mRetrofitService.sendShortMsg(1,mBankPhoneEditText.getText().toString(),1, uid, usid);
                mCodeCall.enqueue(this);
            }
        } else {
            Toast.makeText(UpdateAccountActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * SEND_CODE_UNCLICK changes only the colour, so the seconds text set in onTick stays visible.
     * Returning false also lets the Handler's own handleMessage run, and that method does nothing
     * for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SEND_CODE_CLICK:
                mGetCodeTextView.setText("发送验证码");
                mGetCodeTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green));
                break;
            case SEND_CODE_UNCLICK:
                mGetCodeTextView.setBackgroundColor(getResources().getColor(R.color.ranger_color_green_transparent));
                break;
        }
        return false;
    }




    private Uri mTakePictureUri;
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * On API 23 and above, camera and storage permissions are checked together, and all three are
     * requested if any is missing. Below API 23 permissions are granted at install, so the camera
     * opens directly.
     */
    private void checkFrondIdCardPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsUtil.hasPermission(UpdateAccountActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                openCamera();        // 打开拍照界面
            } else {
                PermissionsUtil.requestPermission(UpdateAccountActivity.this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        openCamera();         // 打开拍照界面
                    }
                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        Toast.makeText(UpdateAccountActivity.this, "请打开用户权限！", Toast.LENGTH_SHORT).show();
                    }
                }, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        } else {
            openCamera();    // 打开拍照界面
        }
    }

    private String mScanBankName;
    private String CAMERA_CLICK_BANK = "bank";
    /**
     * A timestamp names the output file. onActivityResult rebuilds the same path from
     * mScanBankName and CAMERA_CLICK_BANK, so these must not change between taking the picture and
     * getting the result.
     */
    private void openCamera(){
        Intent intent = new Intent(UpdateAccountActivity.this, CameraActivity.class);
        mScanBankName = ""+System.currentTimeMillis();
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(getApplication(),mScanBankName,CAMERA_CLICK_BANK).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                CameraActivity.CONTENT_TYPE_BANK_CARD);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }


    /**
     * The returned token string is read but not kept; success only writes a log line, and errors
     * are printed.
     */
    private void initAccessToken() {
        OCR.getInstance(UpdateAccountActivity.this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                ELog.e(TAG,"--onResult--");
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, getApplicationContext());
    }

    /**
     * Any result that carries "resultBean" is treated as a bank selection, whatever its request
     * code. The camera path runs only for REQUEST_CODE_CAMERA with RESULT_OK and a bank-card
     * content type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SearchBankListResult.ResultBean mResultBean;
        if (null != data && data.hasExtra("resultBean")) {
            mResultBean = (SearchBankListResult.ResultBean) data.getSerializableExtra("resultBean");
            mBankName = mResultBean.getBankname();
            mAddressTextView.setText(mBankName);
            mBankNo = mResultBean.getBankno();
        }
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            // The file path is rebuilt from the stored name rather than read from the result
            // intent.
            String filePath = FileUtil.getSaveFile(getApplicationContext(),mScanBankName,CAMERA_CLICK_BANK).getAbsolutePath();
            mTakePictureUri = Uri.parse("file://" + filePath);
            if (data != null) {
                String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_BANK_CARD.equals(contentType)) {
                        recIDCard(filePath);
                    }
                }
            }
        }
    }

    /**
     * Spaces in the recognised number are removed before it fills the card field, so "6222 0000
     * 1111" becomes "622200001111". A null result or an exception shows a toast, and an empty
     * number leaves the field unchanged.
     */
    private void recIDCard(String filePath) {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(UpdateAccountActivity.this).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                try {
                    if (result == null) {
                        Toast.makeText(UpdateAccountActivity.this, "识别失败，请手动输入信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String cardNumber = result.getBankCardNumber();
                    if(!TextUtils.isEmpty(cardNumber)){
                        String cardNumberStr = cardNumber.replace(" ","");
                        mBankIdCardEditText.setText(cardNumberStr);
                    }
                } catch (Exception e) {
                    Toast.makeText(UpdateAccountActivity.this, "识别失败，请手动输入信息", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(OCRError error) {
            }
        });
    }
}
