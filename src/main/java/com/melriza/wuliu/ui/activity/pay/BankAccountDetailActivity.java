/*
 * onCreate only binds the two labels and the submit button, which opens UpdateAccountActivity; the
 * data comes from the query that onResume enqueues on every visit. onCallApiSuccess fills the
 * labels and then rewrites the stored pref, so after each non-null reply the pref holds the latest
 * account info for the next screen to read.
 */
package com.melriza.wuliu.ui.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.melriza.wuliu.Constants;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.pay.PayAccountInfoResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 银行账户详情: the bound card and its branch. Keeps the account info in the pref
 * BANK_USERINFO_OBJ (Base64 of the serialized bean) for UpdateAccountActivity, which it opens.
 */
public class BankAccountDetailActivity extends BaseApiActivity implements View.OnClickListener {

    private static final String TAG = "BankAccountDetailActivity";
    TextView mCardIdTextView;
    TextView mBankNameTextView;
    /**
     * Replaced on every onResume; onCallApiSuccess applies only the reply whose request equals
     * this latest call's request.
     */
    private Call<ResponseBody> mDefaultCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bank_account_detail);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        title.setText("银行账户详情");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mCardIdTextView = (TextView) findViewById(R.id.card_id_tv);
        mBankNameTextView = (TextView) findViewById(R.id.address);
        // The submit button is the one view using this activity as click listener; onClick checks
        // its id.
        findViewById(R.id.submit).setOnClickListener(this);
    }

    /**
     * Loads on every return, so a changed card shows at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Offline, only a toast is shown and mDefaultCall keeps its previous value.
        if (RangerUtils.isNetworkAvailable(this)) {
            RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            // Missing session prefs fall back to uid 0 and an empty usid; the query still goes
            // out.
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
        // The null check covers the case where onResume never enqueued a call.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            try {
                // string() consumes the body, so it is read once here and then parsed from the
                // string.
                String result = ((ResponseBody) response.body()).string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                PayAccountInfoResult.ResultBean bean = new Gson().fromJson(result, PayAccountInfoResult.class).getResult();
                if (bean != null) {
                    mCardIdTextView.setText(bean.getBankCode());
                    mBankNameTextView.setText(bean.getBankName());
                    // Java serialization works because ResultBean implements Serializable; the
                    // bytes are Base64-encoded because the pref is written with putString, which
                    // takes text.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ObjectOutputStream out = new ObjectOutputStream(bytes);
                    out.writeObject(bean);
                    // Closing flushes the object stream into the byte buffer before toByteArray
                    // reads it.
                    out.close();
                    // apply() writes asynchronously: the value is in memory at once for the next
                    // reader in this process but reaches disk later.
                    RangerContext.getInstance().getSharedPreferences().edit().putString(Constants.BANK_USERINFO_OBJ,
                            Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                // An IOException from writing the stream lands here too, after the labels were
                // already set, so the pref keeps its old value.
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        // Failures only log and show a debug toast; the labels and the pref keep their previous
        // values.
        DebugToast.show(this, t + "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            startAnimActivity(new Intent(this, UpdateAccountActivity.class));
        }
    }
}
