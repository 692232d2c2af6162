/*
 * Runs the gas card account screen, which shows two tabbed record fragments in a pager and drives
 * a chain of network calls that ends in a top-up paid from the user's fund balance. The menu
 * action starts the chain by fetching driver info. If no payment password is set, a prompt offers
 * the password settings screen; otherwise account info is fetched, the balance is stored and the
 * payment dialog opens. Typing an amount in that dialog asks for the cash-back rate and fills the
 * discount labels, and the confirm button validates the input and sends an AES-wrapped payment.
 * All replies return through onCallApiSuccess or onCallApiFailure, which tell the calls apart by
 * the four stored Call fields.
 */
package com.melriza.wuliu.ui.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.LoadingDialog;
import com.melriza.wuliu.Constants;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CashBackRateResult;
import com.melriza.wuliu.model.RequestBodyEntity;
import com.melriza.wuliu.model.gas.UserDriverResult;
import com.melriza.wuliu.model.login.AccountInfoResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.activity.setting.SettingPasswordActivity;
import com.melriza.wuliu.ui.adapter.BaseFragmentAdapter;
import com.melriza.wuliu.ui.fragment.my.GasChargeFragment;
import com.melriza.wuliu.ui.fragment.my.GasSaleFragment;
import com.melriza.wuliu.ui.widget.PayCapitalViewDialog;
import com.melriza.wuliu.ui.widget.PromptViewDialog;
import com.melriza.wuliu.ui.widget.RefuseViewDialog;
import com.melriza.wuliu.utils.AESUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for the prompt dialog's set button and the payment dialog's cancel
 * and confirm buttons, and passes itself as the callback to every enqueue, so results arrive in
 * onCallApiSuccess and onCallApiFailure.
 */
public class GasAccountActivity extends BaseApiActivity implements View.OnClickListener {

    private static final String TAG = "GasAccountActivity";
    /**
     * Tab captions pair by index with fragmentList: index 0 is GasSaleFragment and index 1 is
     * GasChargeFragment, the page the pager switches to after a successful payment.
     */
    private String[] mTitles = {"消费记录", "充值记录"};
    // viewpager 及 Fragment 列表
    ViewPager mViewPager;
    List<Fragment> fragmentList = null;

    private PayCapitalViewDialog mPayCapitalViewDialog;
    private PromptViewDialog mPromptDialog;
    private LoadingDialog mDialog;
    RefuseViewDialog mRefuseViewDialog;

    /**
     * Each field holds the most recent call of its kind and is overwritten whenever a new request
     * of that kind is sent; onCallApiSuccess compares a finished call's request with these to pick
     * the handler.
     */
    Call<ResponseBody> mUserDriverInfoCall;
    private Call<ResponseBody> mAccountInfoCall;
    private Call<ResponseBody> mPayAccountInfoCall;

    private Call<ResponseBody> mCashBackRateCall;
    /**
     * Holds the fund balance from the last account info reply and stays null until one arrives;
     * while it is null, the payment amount is not checked against a balance.
     */
    Double mAvailableAmount;
    boolean isSonAccount;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_gas_account);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        title.setText("油气卡账户");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener((view) -> finishAnimActivity());
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.st_title_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();
        fragmentList.add(new GasSaleFragment());
        fragmentList.add(new GasChargeFragment());
        mPayCapitalViewDialog = new PayCapitalViewDialog(this);
        mPromptDialog = new PromptViewDialog(this);
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mDialog = new LoadingDialog(this);
        mRefuseViewDialog = new RefuseViewDialog(this);
        // Read once here from shared preferences, defaulting to false.
        isSonAccount = RangerContext.getInstance().getSharedPreferences().getBoolean("if_son_account", false);
        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragmentList);
        // The adapter has to be on the pager before setViewPager, which builds its tabs from the
        // adapter and expects as many titles as pages.
        mViewPager.setAdapter(adapter);
        tabLayout.setViewPager(mViewPager, mTitles);
        // The class-name test limits bus registration to this exact class and not subclasses, and
        // the isRegistered check avoids registering twice, which EventBus rejects with an
        // exception; onDestroy unregisters under the same name test.
        if (GasAccountActivity.class.getSimpleName().equals(getClass().getSimpleName()) && !RangerContext.getInstance().getEventBus().isRegistered(this))
            RangerContext.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (GasAccountActivity.class.getSimpleName().equals(getClass().getSimpleName()))
            RangerContext.getInstance().getEventBus().unregister(this);
    }

    /**
     * 获取用户信息
     */
    public void getUserDriverInfoData(Context context) {
        // This is the first step of the payment chain: its reply either shows the set-password
        // prompt or moves on to getAccountInfoData. Here and in every other request, uid, puid and
        // usid come from shared preferences with defaults of 0, 0 and an empty string.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                mUserDriverInfoCall = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService().userDriverInfo
                        (RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                                RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                                RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                mUserDriverInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取账户信息
     */
    public void getAccountInfoData(Context context) {
        // Second step of the chain: the reply stores the balance in mAvailableAmount and opens the
        // payment dialog.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                mAccountInfoCall = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService().getAccountAppInfo
                        (RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                                RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                                RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                mAccountInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 充值金额
     */
    public void payAccountInfoData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // Called from the confirm button. While the dialog is showing, input is checked in
                // this order, and the first failure shows a toast and returns: empty amount,
                // amount equal to zero, amount above mAvailableAmount, empty password. For
                // example, with a balance of 100, entering 150 stops at the third check.
                String parMoney = "";
                if (mPayCapitalViewDialog != null && mPayCapitalViewDialog.isShowing()) {
                    if (TextUtils.isEmpty(mPayCapitalViewDialog.getmParNumEditText().getEditableText().toString())) {
                        Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        parMoney = mPayCapitalViewDialog.getmParNumEditText().getEditableText().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //判断充值金额非零
                    if (Double.valueOf(parMoney) == 0) {
                        toast("充值金额不能为0");
                        return;
                    }
                    if (mAvailableAmount != null && Double.valueOf(parMoney) > mAvailableAmount) {
                        toast("充值金额不能高于资金余额");
                        return;
                    }
                    if (TextUtils.isEmpty(mPayCapitalViewDialog.getmParMoneyEditText().getEditableText().toString())) {
                        Toast.makeText(this, "请输入支付密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The body is built in layers: the GasOil entity with session values, trimmed
                // password and amount becomes JSON, AESUtil encodes that JSON to a hex string, and
                // the hex string goes into the params field of a Common entity whose JSON is
                // posted.
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                String parPass = mPayCapitalViewDialog.getmParMoneyEditText().getEditableText().toString().trim();
                // The loading dialog stays up until the payment reply or any failure dismisses it.
                if (mDialog != null && !mDialog.isShowing()) mDialog.show();
                RequestBodyEntity.GasOil entity = new RequestBodyEntity.GasOil();
                entity.uid = uid;
                entity.puid = puid;
                entity.usid = usid;
                entity.safePass = parPass;
                entity.amount = Double.valueOf(parMoney);
                String parPassStr = new Gson().toJson(entity);
                String entityJsonStr = AESUtil.encodeAES2HexStr(parPassStr);
                RequestBodyEntity.Common entityCommon = new RequestBodyEntity.Common();
                entityCommon.params = entityJsonStr;

                String s = new Gson().toJson(entityCommon);
                mPayAccountInfoCall = service.buyGasOilByAes(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s));
                mPayAccountInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ranger_charge, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The charge menu action is the only place in this class that starts the payment chain.
        if (item.getItemId() == R.id.action) {
            getUserDriverInfoData(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取用户优惠
     */
    public void getCashBackRate(Context context) {
        // The amount stays 0 unless the dialog is showing with a non-empty field, so clearing the
        // field still asks for the rate at 0. The reply fills the discount labels through
        // setDiscountShow.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                double parMoney = 0;
                if (mPayCapitalViewDialog != null && mPayCapitalViewDialog.isShowing() && !TextUtils.isEmpty(mPayCapitalViewDialog.getmParNumEditText()
                        .getEditableText().toString())) {
                    parMoney = Double.parseDouble(mPayCapitalViewDialog.getmParNumEditText()
                            .getEditableText().toString());
                }

                mCashBackRateCall = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService().getCashBackRate
                        (parMoney, RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                                RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                                RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                mCashBackRateCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called each time an account reply arrives while the dialog is hidden, just before the dialog
     * is shown.
     */
    private void setListener(final PayCapitalViewDialog mPayCapitalViewDialog) {
        mPayCapitalViewDialog.getmParNumEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals. For "12.345" the dot is at index 2 and 6 - 1 - 2 = 3
                // digits follow it, so the text is cut to its first 5 characters, "12.34", and the
                // cursor moves to the end. Each setText in this method fires the watcher again on
                // the new text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mPayCapitalViewDialog.getmParNumEditText().setText(s);
                        mPayCapitalViewDialog.getmParNumEditText().setSelection(s.length());
                    }
                }
                // A lone dot becomes "0." with the cursor placed after it.
                if (".".equals(s.toString().trim())) {
                    s = "0" + s;
                    mPayCapitalViewDialog.getmParNumEditText().setText(s);
                    mPayCapitalViewDialog.getmParNumEditText().setSelection(2);
                }
                // A leading zero may only be followed by a dot: "05" is reset to "0", while "0.5"
                // stays as it is.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!".".equals(s.toString().substring(1, 2))) {
                        mPayCapitalViewDialog.getmParNumEditText().setText(s.subSequence(0, 1));
                        mPayCapitalViewDialog.getmParNumEditText().setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including those made by setText above, asks the server for the
                // cash-back rate of the current amount.
                getCashBackRate(GasAccountActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prompt_query://提示去设置
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                Intent intent = new Intent(this, SettingPasswordActivity.class);
                intent.putExtra("set_tag", 3);
                startAnimActivity(intent);
                break;

            case R.id.car_cancel://取消
                if (mPayCapitalViewDialog != null) {
                    mPayCapitalViewDialog.dismiss();
                }
                break;

            case R.id.car_query://确认
                // Debounces on a static timestamp in Constants: a confirm within 1000 ms of the
                // last recorded one is dropped. For example, clicks at 0 and 600 ms send one
                // request, and a further click at 1200 ms sends a second.
                if (System.currentTimeMillis() - Constants.LASTCLICKTIME < 1000) {
                    return;
                }//防多次点击
                Constants.LASTCLICKTIME = System.currentTimeMillis();
                payAccountInfoData(this);
                break;

        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Replies are matched against the stored calls in a fixed order: driver info, account
        // info, payment, cash-back rate; a reply that matches none is ignored. Each branch reads
        // the body once and logs it, and caught parse or I/O errors are only logged, with nothing
        // shown to the user.
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        String result;
        if (mUserDriverInfoCall != null && mUserDriverInfoCall.request().equals(call.request())) {
            try {
                result = body.string();
                ELog.e(TAG, "-mUserDriverInfoCall-onCallApiSuccess:" + result);
                UserDriverResult resultD = gson.fromJson(result, UserDriverResult.class);
                if (resultD != null && resultD.getStatusCode() == 200) {
                    // A haveSafePass of 0 shows the prompt telling the user no payment password is
                    // set, and the chain stops there until the user acts; any other value
                    // continues to account info.
                    if (resultD.getResult().getHaveSafePass() == 0) {
                        if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                            mPromptDialog.getPromptTitleTextView().setText("支付密码");
                            mPromptDialog.getPromptQueryTextView().setText("去设置");
                            mPromptDialog.getPromptContextTextView().setText("您未设置支付密码");
                            mPromptDialog.show();
                        }
                    } else {
                        getAccountInfoData(this);
                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mUserDriverInfoCall---onCallApiFailure---" + e);
            }
        } else if (mAccountInfoCall != null && mAccountInfoCall.request().equals(call.request())) {
            try {
                result = body.string();
                ELog.e(TAG, "-mAccountInfoCall-onCallApiSuccess:" + result);
                AccountInfoResult resultD = gson.fromJson(result, AccountInfoResult.class);
                if (resultD != null && resultD.getStatusCode() == 200) {
                    if (resultD.getResult() != null) {
                        mAvailableAmount = resultD.getResult().getAvailableAmount();
                    }
                    // The dialog is reset and shown only when it is not already open, so a
                    // repeated account reply cannot wipe what the user has typed. Its fields are
                    // cleared, hints set, and the cancel and confirm buttons routed to onClick.
                    if (mPayCapitalViewDialog != null && !mPayCapitalViewDialog.isShowing()) {
                        setListener(mPayCapitalViewDialog);
                        mPayCapitalViewDialog.getmParExtraTextView().setText(mAvailableAmount + " 元");
                        mPayCapitalViewDialog.getmParNumEditText().setText("");
                        mPayCapitalViewDialog.getmParNumEditText().setHint("请输入（单位：元）");
                        mPayCapitalViewDialog.getmParMoneyEditText().setText("");
                        mPayCapitalViewDialog.getmParMoneyEditText().setHint("请输入支付密码");
                        mPayCapitalViewDialog.getmCarCancelTextView().setOnClickListener(this);
                        mPayCapitalViewDialog.getmCarQueryTextView().setOnClickListener(this);
                        mPayCapitalViewDialog.show();

                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mAccountInfoCall---onCallApiFailure---" + e);
            }
        } else if (mPayAccountInfoCall != null && mPayAccountInfoCall.request().equals(call.request())) {
            // Dismissed before parsing, so the loading dialog closes whatever status or parse
            // error follows.
            if (mDialog != null) mDialog.dismiss();
            try {
                result = body.string();
                ELog.e(TAG, "-mPayAccountInfoCall-onCallApiSuccess:" + result);
                JSONObject jb = new JSONObject(result);
                // On status 200 the dialog closes, the pager moves to index 1 (the charge records
                // tab) and a refresh event carrying true is posted on the bus. On -200 the server
                // message appears in the refuse dialog unless that dialog is already open. Any
                // other code shows the message as a toast.
                int statusCode = (int) jb.get("statusCode");
                if (200 == statusCode) {
                    if (mPayCapitalViewDialog != null) {
                        mPayCapitalViewDialog.dismiss();
                    }
                    toast("支付成功");
                    mViewPager.setCurrentItem(1);
                    RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));

                } else if (-200 == statusCode) {
                    String message = (String) jb.get("message");
                    if (mRefuseViewDialog != null && !mRefuseViewDialog.isShowing()) {
                        mRefuseViewDialog.getTitleTextView().setText("提示信息");
                        mRefuseViewDialog.getKnowTextView().setText("确定");
                        mRefuseViewDialog.getRefuseReasonTextView().setText(message);
                        mRefuseViewDialog.show();
                    }
                } else {
                    String message = (String) jb.get("message");
                    toast(message);
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException | JSONException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mPayAccountInfoCall---onCallApiFailure---" + e);
            }
        } else if (mCashBackRateCall != null && mCashBackRateCall.request().equals(call.request())) {
            try {
                result = body.string();
                ELog.e(TAG, "-mCashBackRateCall-onCallApiSuccess:" + result);
                CashBackRateResult resultD = gson.fromJson(result, CashBackRateResult.class);
                if (resultD != null) {
                    int statusCode = resultD.getStatusCode();
                    // Only 200 and -1 are handled: 200 shows the rate while the dialog is open, -1
                    // resets the labels to zero, and other codes leave the labels unchanged.
                    switch (statusCode) {
                        case 200: {
                            if (mPayCapitalViewDialog != null && mPayCapitalViewDialog.isShowing()) {
                                setDiscountShow(resultD.getResult());
                            }
                        }
                        break;
                        case -1: {
                            setDiscountShow(0);
                        }
                        break;
                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mCashBackRateCall---onCallApiFailure---" + e);
            }
        }
    }

    /**
     * Fills the two discount labels from a rate. A rate of 0 shows "0" and "0元". Otherwise the
     * rate times 100 goes through RangerUtils.round and subZeroAndDot and gets a percent sign. The
     * discount amount is the typed amount times the rate through the same helpers, or "0.0元" if
     * the field is empty. For example, 200 at a rate of 0.05 gives a product of about 10 before
     * the helpers run.
     */
    private void setDiscountShow(double resultD) {
        String parDiscount;
        String parDiscMoney;
        if (resultD == 0) {
            parDiscMoney = "0" + "元";
            parDiscount = "0";
        } else {
            parDiscount = RangerUtils.subZeroAndDot(String.valueOf(RangerUtils.round(resultD * 100))) + "%";

            if (mPayCapitalViewDialog.getmParNumEditText().getEditableText() == null
                    || TextUtils.isEmpty(mPayCapitalViewDialog.getmParNumEditText().getEditableText().toString())) {
                parDiscMoney = 0.0 + "元";
            } else {
                parDiscMoney = RangerUtils.subZeroAndDot(String.valueOf(RangerUtils.round(Double.parseDouble(mPayCapitalViewDialog
                        .getmParNumEditText().getText().toString()) * resultD))) + "元";
            }
        }
        mPayCapitalViewDialog.getDiscountTextView().setText(parDiscount);
        mPayCapitalViewDialog.getDiscountMoneyTextView().setText(parDiscMoney);
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Failures of all four calls land here. The loading dialog, which only the payment request
        // shows, is dismissed in every case, and the throwable goes to the log and to a
        // DebugToast.
        if (mDialog != null) mDialog.dismiss();
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.HomeMainEvent event) {
    }

}
