/*
 * Shows a balance withdrawal form and submits the request to the server. onCreate prefills the
 * amount with the balance passed in the launching intent, then starts two asynchronous requests:
 * one for the account's bank code and one that reports whether a payment password exists, which
 * sets hasPass. All responses come back to onCallApiSuccess or onCallApiFailure, which tell them
 * apart by comparing the stored Call's request with the incoming one. The submit button runs
 * commitData; when the server answers with status 200, it opens WithdrawHandleActivity with the
 * card, amount and server time and closes this screen. hasPass can also become true through an
 * EventBus event, which is registered in onCreate and unregistered in onDestroy.
 */
package com.melriza.wuliu.ui.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.melriza.wuliu.model.gas.UserDriverResult;
import com.melriza.wuliu.model.pay.PayAccountInfoResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.activity.setting.SettingPasswordActivity;
import com.melriza.wuliu.ui.widget.PromptViewDialog;
import com.melriza.wuliu.ui.widget.RefuseViewDialog;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 提现
 */
public class WithdrawActivity extends BaseApiActivity implements View.OnClickListener {

    /**
     * Log tag used by every ELog line in this activity.
     */
    private static final String TAG = "AccountDetailActivity";
    TextView mCardIdTextView;
    TextView mAmountTextView;
    EditText mWithdrawEditText;
    EditText mPwdEditText;
    Button mButton;
    /**
     * Bank code from the account-info response, forwarded to the result screen; it stays null
     * until that response is parsed.
     */
    String mCardCode;
    /**
     * Available balance as received in the intent extra; commitData parses it as the upper bound
     * for the entered amount.
     */
    String mTotalAmount;
    /**
     * Each enqueued Call is kept so that onCallApiSuccess can match a response to its request.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mCommitCall;
    private LoadingDialog mDialog;
    private PromptViewDialog mPromptDialog;
    /**
     * Stays false until the driver-info response reports a password or a CommonPassMainEvent
     * arrives; commitData refuses to submit while it is false.
     */
    private boolean hasPass = false;
    /**
     * Shows the server's reason when a withdrawal comes back with status -200.
     */
    RefuseViewDialog mRefuseViewDialog;
    Call<ResponseBody> mUserDriverInfoCall;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_withdraw);
        setSlidrAttach();
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolBarTitleTextView = (TextView) findViewById(R.id.toolbar_title);
        toolBar.setTitle("");
        toolBarTitleTextView.setText("提现");
        setSupportActionBar(toolBar);
        toolBar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mCardIdTextView = (TextView) findViewById(R.id.card_id_tv);
        mAmountTextView = (TextView) findViewById(R.id.amount_tv);
        mWithdrawEditText = (EditText) findViewById(R.id.withdraw_et);
        mPwdEditText = (EditText) findViewById(R.id.pwd_et);
        mButton = (Button) findViewById(R.id.bt1);
        TextView forgetPwdTextView = (TextView) findViewById(R.id.forget_pwd);
        mDialog = new LoadingDialog(this);
        mButton.setOnClickListener(this);
        mPromptDialog = new PromptViewDialog(this);
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mRefuseViewDialog = new RefuseViewDialog(this);
        forgetPwdTextView.setOnClickListener(this);
        // The amount field is prefilled with the whole balance, so by default the user withdraws
        // everything.
        if (getIntent() != null) {
            mTotalAmount = getIntent().getStringExtra("total_amount");
            mAmountTextView.setText(mTotalAmount + " 元");
            mWithdrawEditText.setText("" + mTotalAmount);
        }
        // The watcher is attached after the prefill, so the initial balance text is not
        // reformatted by it.
        setListener();
        // The two requests run at the same time and their responses may arrive in either order.
        getRefreshData(this);
        getUserDriverInfoData(this);
        // Registration happens only when the runtime class's simple name is exactly
        // WithdrawActivity, so a subclass does not register. The isRegistered check avoids
        // EventBus's error on registering the same subscriber twice.
        if (WithdrawActivity.class.getSimpleName().equals(this.getClass()
                .getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    /**
     * The watcher rewrites the text from inside onTextChanged. Each setText fires the watcher
     * again with the corrected text, which then passes the checks unchanged.
     */
    private void setListener() {
        mWithdrawEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // at most two decimal places
                if (charSequence.toString().contains(".")) {
                    // Digits after the point are counted as length minus one minus the point's
                    // index. For "12.345": 6 - 1 - 2 = 3 > 2, so the text is cut to index 2 + 3,
                    // giving "12.34".
                    if (charSequence.length() - 1 - charSequence.toString()
                            .indexOf(".") > 2) {
                        charSequence = charSequence.toString()
                                .subSequence(0,
                                        charSequence.toString().indexOf(".") + 3);
                        mWithdrawEditText.setText(charSequence);
                        mWithdrawEditText.setSelection(charSequence.length());
                    }
                }
                // a lone "." becomes "0."
                if (".".equals(charSequence.toString().trim())) {
                    charSequence = "0" + charSequence;
                    mWithdrawEditText.setText(charSequence);
                    mWithdrawEditText.setSelection(2);
                }
                // no leading zero unless followed by "."
                if (charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1) {
                    if (!".".equals(charSequence.toString().substring(1, 2))) {
                        mWithdrawEditText.setText(charSequence.subSequence(0, 1));
                        mWithdrawEditText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Unregisters under the same class-name condition as onCreate, so the EventBus releases this
     * activity when it is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        if (WithdrawActivity.class.getSimpleName().equals(this.getClass()
                .getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores the bank code for the result screen and shows it on the form.
     */
    private void setViewDate(PayAccountInfoResult.ResultBean data) {
        mCardCode = data.getBankCode();
        mCardIdTextView.setText(data.getBankCode());
    }

    /**
     * The user ids come from SharedPreferences, with defaults 0 and "". When offline, only a toast
     * is shown and no request is made. The response is handled in onCallApiSuccess.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            // Returns silently, without a request or a toast, when the app context singleton is
            // missing.
            if (RangerContext.getInstance() == null) {
                return;
            }
            RetrofitService couponService = new RetrofitAddCookieFactory().getRetrofit()
                    .createRetrofitService();
            int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
            int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
            String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
            mDefaultCall = couponService.queryAccountInfo(null, uid, usid);
            mDefaultCall.enqueue(this);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks whether a payment password exists; the answer sets hasPass in onCallApiSuccess.
     */
    public void getUserDriverInfoData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            RetrofitService userInfoService = new RetrofitAddCookieFactory().getRetrofit()
                    .createRetrofitService();
            int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
            int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
            String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
            mUserDriverInfoCall = userInfoService.userDriverInfo(uid, puid, usid);
            mUserDriverInfoCall.enqueue(this);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only one branch runs per response, chosen by request equality; a response that matches none
     * of the stored calls is ignored.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        PayAccountInfoResult accountResult = null;
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) response.body();
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            try {
                // string() reads the body, so each branch reads it exactly once.
                String result = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                accountResult = gson.fromJson(result, PayAccountInfoResult.class);
                // When the result is missing, the card label stays blank and mCardCode stays null.
                if (accountResult != null && accountResult.getResult() != null) {
                    setViewDate(accountResult.getResult());
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mCommitCall != null && mCommitCall.request().equals(call.request())) {
            // The loading dialog shown by commitData is dismissed before parsing, so it closes on
            // every outcome of this branch.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String result = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                JSONObject jsonObject = new JSONObject(result);
                int code = (Integer) jsonObject.get("statusCode");
                // Status 200 means success, -200 shows the refusal dialog with the server's text,
                // and any other code shows the "result" text as a toast.
                if (200 == code) {
                    toast("提现申请成功，2小时内到账");
                    // The server time is passed on as a string for WithdrawHandleActivity to
                    // format; finish() removes this form from the back stack.
                    Long timeLong = (Long) jsonObject.get("time");
                    Intent intent = new Intent();
                    intent.putExtra("account_card_id", mCardCode);
                    intent.putExtra("account_money", mWithdrawEditText.getEditableText().toString());
                    intent.putExtra("handle_time", timeLong.toString());
                    intent.setClass(this, WithdrawHandleActivity.class);
                    startAnimActivity(intent);
                    finish();
                } else if (-200 == code) {
                    String result1 = (String) jsonObject.get("result");
                    // The dialog is filled and shown only when it is not already visible, so
                    // repeated answers do not stack dialogs.
                    if (mRefuseViewDialog != null && (!mRefuseViewDialog.isShowing())) {
                        mRefuseViewDialog.getTitleTextView().setText("提示信息");
                        mRefuseViewDialog.getKnowTextView().setText("确定");
                        mRefuseViewDialog.getRefuseReasonTextView().setText(result1);
                        mRefuseViewDialog.show();
                    }
                } else {
                    String result1 = (String) jsonObject.get("result");
                    toast(result1);
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException
                    | JSONException e) {
                // The request was already submitted, so an unreadable response leaves the outcome
                // unknown; the user is told to check the account details rather than retry.
                toast("提现结果未知，请查看账户明细确认");
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mUserDriverInfoCall != null && mUserDriverInfoCall.request().equals(call.request())) {
            try {
                String result = responseBody.string();
                ELog.e(TAG, "-mUserDriverInfoCall-onCallApiSuccess:" + result);
                UserDriverResult driverResult = gson.fromJson(result, UserDriverResult.class);
                if (driverResult != null && driverResult.getStatusCode() == 200) {
                    // A value of 0 means no password is set. The prompt's "去设置" button routes
                    // through onClick to SettingPasswordActivity with set_tag 3.
                    if (driverResult.getResult().getHaveSafePass() == 0) {
                        hasPass = false;
                        if (mPromptDialog != null && (!mPromptDialog.isShowing())) {
                            mPromptDialog.getPromptTitleTextView().setText("支付密码");
                            mPromptDialog.getPromptQueryTextView().setText("去设置");
                            mPromptDialog.getPromptContextTextView().setText("您未设置支付密码");
                            mPromptDialog.show();
                        }
                    } else {
                        hasPass = true;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mAccountInfoCall---onCallApiFailure---" + e);
            }
        }
    }

    /**
     * Shared by all three calls, so the loading dialog is dismissed whichever one failed.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }

    @Override
    public void onClick(View view) {
        // The intent is built for every click but used only by the two password branches: set_tag
        // 2 for a forgotten password and 3 for setting one from the prompt.
        Intent intent = new Intent(this, SettingPasswordActivity.class);
        switch (view.getId()) {
            case R.id.bt1:
                commitData(this);
                break;
            case R.id.forget_pwd:
                intent.putExtra("set_tag", 2);
                startAnimActivity(intent);
                break;
            case R.id.prompt_query:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                intent.putExtra("set_tag", 3);
                startAnimActivity(intent);
                break;

        }
    }

    /**
     * The checks run in order: network, hasPass, empty amount, empty password, amount above
     * balance, then zero. The empty check comes before Double.valueOf, so the parse never sees "".
     * Example: with a balance of "100.00", "150" is rejected; "0." parses as 0.0 and is rejected
     * as zero.
     */
    public void commitData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            if (!hasPass) {
                if (mPromptDialog != null && (!mPromptDialog.isShowing())) {
                    mPromptDialog.getPromptTitleTextView().setText("支付密码");
                    mPromptDialog.getPromptQueryTextView().setText("去设置");
                    mPromptDialog.getPromptContextTextView().setText("您未设置支付密码");
                    mPromptDialog.show();
                }
                return;
            }
            if (TextUtils.isEmpty(mWithdrawEditText.getEditableText().toString())) {
                Toast.makeText(this, "请输入提取金额！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mPwdEditText.getEditableText().toString())) {
                Toast.makeText(this, "请输入支付密码！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Double.valueOf(mTotalAmount) < Double.valueOf(mWithdrawEditText.getText().toString())) {
                Toast.makeText(this, "提取金额不能大于可用余额", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Double.valueOf(mWithdrawEditText.getText().toString()) == 0) {
                toast("提现金额不能为0");
                return;
            }
            // The dialog is shown just before the request is enqueued and dismissed in
            // onCallApiSuccess or onCallApiFailure.
            if (mDialog != null) {
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            }
            RetrofitService payService = new RetrofitAddCookieFactory().getRetrofit()
                    .createRetrofitService();
            int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
            int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
            String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
            // The amount and password are trimmed before sending; the amount already has at most
            // two decimals because of the watcher.
            mCommitCall = payService.withdraw(mWithdrawEditText.getText().toString().trim(),
                    mPwdEditText.getText().toString().trim(), uid, puid, usid);
            mCommitCall.enqueue(this);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delivered on the main thread. Any CommonPassMainEvent on the shared bus marks the password
     * as set, so the next submit passes the hasPass check without asking the server again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonPassMainEvent handle) {
        hasPass = true;
    }


}
