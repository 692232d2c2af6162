/*
 * Shows the account holder's name, ID number, phone and card number from a single account-info
 * query. onCreate sets up the toolbar, binds four labels, may post a refresh event, then enqueues
 * the query with this activity as callback; the reply returns through onCallApiSuccess or
 * onCallApiFailure, and nothing retries.
 */
package com.melriza.wuliu.ui.activity.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.pay.PayAccountInfoResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 账户明细: the capital account's holder and bound card. Opened with "Flush" = true after the card
 * was changed, which makes the account screen reload.
 */
public class AccountDetailActivity extends BaseApiActivity {

    private static final String TAG = "AccountDetailActivity";
    TextView mNameTextView;
    TextView mIdCardTextView;
    TextView mPhoneTextView;
    TextView mCardIdTextView;
    /**
     * Kept so onCallApiSuccess can match a reply to this request; it stays null when the network
     * was unavailable.
     */
    private Call<ResponseBody> mDefaultCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_account_detail);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        // Clears the built-in title so only toolbar_title shows text.
        toolbar.setTitle("");
        title.setText("账户明细");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mNameTextView = (TextView) findViewById(R.id.name);
        mIdCardTextView = (TextView) findViewById(R.id.id_card);
        mPhoneTextView = (TextView) findViewById(R.id.bank_phone);
        mCardIdTextView = (TextView) findViewById(R.id.card_id_tv);
        // Posted before the query and whatever its outcome, so the main screen reloads even if
        // this screen's load fails.
        if (getIntent().getBooleanExtra("Flush", false)) {
            RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));
        }
        if (RangerUtils.isNetworkAvailable(this)) {
            RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            // Session values come from shared prefs; missing ones fall back to uid 0 and an empty
            // usid, and the query is still sent.
            int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
            String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
            mDefaultCall = service.queryAccountInfo(null, uid, usid);
            mDefaultCall.enqueue(this);
        } else {
            toast("当前网络不可用");
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Compares requests, so only the reply to mDefaultCall is applied; the null check covers
        // the offline path where no call was made.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            try {
                // string() reads and closes the body, so it works once per response; a null body
                // throws NullPointerException, caught below.
                String result = ((ResponseBody) response.body()).string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                // JSON without result gives a null bean and leaves the labels as laid out;
                // malformed JSON throws JsonSyntaxException, also caught.
                PayAccountInfoResult.ResultBean bean = new Gson().fromJson(result, PayAccountInfoResult.class).getResult();
                if (bean != null) {
                    mNameTextView.setText("户名：" + bean.getUserName());
                    mIdCardTextView.setText("证件号码：" + bean.getIdNo());
                    mPhoneTextView.setText("手机号码：" + bean.getMobile());
                    mCardIdTextView.setText("银行卡号：" + bean.getBankCode());
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                // Read and parse errors are only logged, so the user sees no message and the
                // labels stay unchanged.
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        // Network failures log and show a debug toast with the throwable text.
        DebugToast.show(this, t + "");
    }
}
