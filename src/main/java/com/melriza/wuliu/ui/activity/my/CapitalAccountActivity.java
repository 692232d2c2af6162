/*
 * Shows the user's fund account. On creation, and again whenever a CommonFlushMainEvent arrives,
 * it sends the stored user ids and session string to the account-info endpoint. It then fills the
 * total, available and frozen balances from the reply. The status in the reply sets ifClick, which
 * gates the withdraw button, and decides whether the bank-account row stays visible. Taps on the
 * rows and buttons open the detail, withdraw and bank screens or show a recharge prompt.
 * mDefaultCall holds the latest request so onCallApiSuccess can tell its reply apart from others.
 */
package com.melriza.wuliu.ui.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.melriza.wuliu.model.deprecated.CapitalAccountResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.activity.pay.AccountDetailActivity;
import com.melriza.wuliu.ui.activity.pay.BankAccountDetailActivity;
import com.melriza.wuliu.ui.activity.pay.WithdrawActivity;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the click listener for every row, both buttons and the prompt's confirm text, all
 * dispatched by view id in onClick. Each enqueued request is also given this activity as its
 * callback.
 */
public class CapitalAccountActivity extends BaseApiActivity implements View.OnClickListener {

    private static final String TAG = "CapitalAccountActivity";

    TextView mBalanceTextView;
    TextView mUsedBalanceTextView;
    TextView mUnUsedBalanceTextView;
    RelativeLayout mRelativeLayout3;
    private Call<ResponseBody> mDefaultCall;
    private LoadingDialog mDialog;
    private PromptViewDialog mPromptDialog;
    /**
     * Written only by setViewDate and read by the withdraw click, which forwards it as the
     * "total_amount" extra.
     */
    private Double mTotalAmount;
    /**
     *  true 为已开通资金账户 ， false 为未开通
     */
    private boolean ifClick = false;
    /**
     * Set to the fixed label only once setViewDate runs, so it keeps its layout text until a
     * balance reply is shown.
     */
    TextView mStateTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_capital);
        setSlidrAttach();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        mTitle.setText("资金账户");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);//设置导航图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mBalanceTextView = (TextView) findViewById(R.id.all_balance);
        mUsedBalanceTextView = (TextView) findViewById(R.id.used_balance);
        mUnUsedBalanceTextView = (TextView) findViewById(R.id.unused_balance);
        mStateTextView = (TextView) findViewById(R.id.state);
        RelativeLayout mRelativeLayout1 = (RelativeLayout) findViewById(R.id.relay1);
        RelativeLayout mRelativeLayout2 = (RelativeLayout) findViewById(R.id.relay2);
        mRelativeLayout3 = (RelativeLayout) findViewById(R.id.relay3);
        Button mButton1 = (Button) findViewById(R.id.bt1);
        Button mButton2 = (Button) findViewById(R.id.bt2);
        mDialog = new LoadingDialog(this);

        mRelativeLayout1.setOnClickListener(this);
        mRelativeLayout2.setOnClickListener(this);
        mRelativeLayout3.setOnClickListener(this);
        mButton1.setOnClickListener(this);
        mButton2.setOnClickListener(this);
        mPromptDialog = new PromptViewDialog(this);
        // The prompt's confirm text reports its clicks here under R.id.prompt_query, which
        // dismisses the dialog.
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);

        // Runs once per creation; later refreshes come only through onEventMainThread.
        getRefreshData(this);

        // Registration happens only when the runtime class is exactly this one, so a subclass
        // would skip both this and the matching unregister in onDestroy.
        if( "CapitalAccountActivity".equals(getClass().getSimpleName()) ){
            if( !RangerContext.getInstance().getEventBus().isRegistered(this) ) {
                RangerContext.getInstance().getEventBus().register(CapitalAccountActivity.this);
            }
        }
    }

    /**
     * Reloads the balances on the main thread, for example after CapitalAccountDetailActivity
     * posts this event on leaving when it was opened with an "account" extra.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {
        getRefreshData(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if( "CapitalAccountActivity".equals(getClass().getSimpleName()) ){
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Each amount is turned into text with String.valueOf, passed through
     * RangerUtils.subZeroAndDot and given the " 元" suffix. The total is also kept in mTotalAmount
     * for the withdraw screen.
     */
    private void setViewDate(final CapitalAccountResult.DataBeanX.DataBean dataBean) {
        mStateTextView.setText("资金账户");
        mTotalAmount = dataBean.getTotalAmount();
        String price = RangerUtils.subZeroAndDot(String.valueOf(mTotalAmount));
        mBalanceTextView.setText(price + " 元");
        String price1 = RangerUtils.subZeroAndDot(String.valueOf(dataBean.getAvailableAmount()));
        mUsedBalanceTextView.setText(price1 + " 元");
        String price2 = RangerUtils.subZeroAndDot(String.valueOf(dataBean.getFreezeAmount()));
        mUnUsedBalanceTextView.setText(price2 + " 元");
    }

    /**
     * Without a network it only shows a toast and sends nothing. User ids default to 0 and the
     * session string to "" when nothing is stored. Each call builds a new service and replaces
     * mDefaultCall, so a reply to an earlier call no longer matches in onCallApiSuccess.
     */
    public void getRefreshData(Context mContext) {
        if (RangerUtils.isNetworkAvailable(mContext)) {
            if (RangerContext.getInstance() != null) {
                RetrofitAddCookieFactory factory = new RetrofitAddCookieFactory();
                RetrofitService service = factory.getRetrofit().createRetrofitService();
                int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mDefaultCall = service.getAccountInfo(elion_uid, elion_puid, elion_usid);  //获取资金账户信息
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Only a reply whose request equals that of the current mDefaultCall is parsed; any other
        // reply is ignored here.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {

            Gson gson = new Gson();
            //展示接口返回成功的信息
            ResponseBody body = (ResponseBody) response.body();
            try {
                // A null body makes this line throw a NullPointerException, which the catch below
                // turns into a failure toast.
                String json = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + json);
                CapitalAccountResult baseResult = gson.fromJson(json, CapitalAccountResult.class);
                // A reply without the nested data is treated like an unopened account: withdraw is
                // blocked and the bank row is hidden.
                if (baseResult != null && baseResult.getData() != null && baseResult.getData().getData() != null) {
                    Integer status = baseResult.getData().getData().getStatus();
                    // Status 1 opens the account and shows balances, while 0 and 2 block withdraw
                    // and hide the bank row. Any other number changes nothing. A null status shows
                    // balances but leaves ifClick at its previous value.
                    if (status != null) {
                        if (status == 0) {
                            ifClick = false;
                            mRelativeLayout3.setVisibility(View.GONE);
                        } else if (status == 1) {
                            ifClick = true;
                            setViewDate(baseResult.getData().getData());
                        } else if (status == 2) {
                            ifClick = false;
                            mRelativeLayout3.setVisibility(View.GONE);
                        }
                    } else {
                        setViewDate(baseResult.getData().getData());
                    }
                } else {
                    ifClick = false;
                    mRelativeLayout3.setVisibility(View.GONE);
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                toast("获取资金账户信息失败");
            }
        }
    }

    /**
     * A transport failure only logs and shows a debug toast, with no retry, so ifClick and the
     * balances keep their earlier values.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per click and given its target class by the matching case; cases
        // that open no screen leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bt1://账户充值
                // The isShowing check stops a second tap from re-showing an open dialog. With the
                // cancel text hidden, the confirm text is the dialog's only button.
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("充值提示");
                    mPromptDialog.hideCancelTextView();
                    mPromptDialog.getPromptContextTextView().setText("请登录网银充值到资金账户！");
                    mPromptDialog.show();
                }
                break;
            case R.id.bt2://账户提现
                // Withdraw opens only after a status-1 reply; before any reply, or after status 0
                // or 2, the user gets a toast instead.
                if (ifClick) {
                    intent.setClass(this, WithdrawActivity.class);
                    intent.putExtra("total_amount",RangerUtils.subZeroAndDot(String.valueOf(mTotalAmount)));
                    startAnimActivity(intent);
                } else {
                    toast("您尚未开通资金账户");
                }
                break;
            case R.id.relay1: //资金账户明细
                intent.setClass(this, CapitalAccountDetailActivity.class);
                startAnimActivity(intent);
                break;
            case R.id.relay2: //账户明细
                intent.setClass(this, AccountDetailActivity.class);
                startAnimActivity(intent);
                break;
            case R.id.relay3: //银行账户详情
                intent.setClass(this, BankAccountDetailActivity.class);
                startAnimActivity(intent);
                break;
            case R.id.prompt_query:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

}
