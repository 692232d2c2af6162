/*
 * Collects a free-text opinion and sends it to the server. Tapping bt1 runs submit, which checks
 * for a network and a non-blank entry, shows the loading dialog and enqueues the request with the
 * stored user name and ids. On status 200, onCallApiSuccess thanks the user and closes the screen,
 * while onCallApiFailure only dismisses the dialog and logs the error.
 */
package com.melriza.wuliu.ui.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseApiActivity implements View.OnClickListener {
    private static final String TAG = "FeedBackActivity";
    /**
     * The feedback request; only a response whose request matches this call is parsed.
     */
    Call<ResponseBody> mDefaultCall;
    EditText mEditText;
    private LoadingDialog mDialog;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_feed_back);
        setSlidrAttach();
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        TextView mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolBar.setTitle("");
        mToolbarTitle.setText("意见反馈");
        setSupportActionBar(mToolBar);
        mToolBar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finishAnimActivity();
            }
        });
        Button submitBt = (Button) findViewById(R.id.bt1);
        mEditText = (EditText) findViewById(R.id.edit1);
        submitBt.setOnClickListener(this);
        // Created here so that submit can show it; each callback dismisses it when it is present.
        mDialog = new LoadingDialog(this);
    }


    /**
     * Dismisses the dialog for any response, before matching the response to mDefaultCall. A
     * status other than 200 leaves the screen open without a message, and the entered text stays
     * for a retry.
     */
    @Override public void onCallApiSuccess(Call call, Response response) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            Gson gson = new Gson();
            // With no RangerContext this returns early, without parsing the body or showing a
            // message.
            if (RangerContext.getInstance() == null) return;
            ResponseBody responseBody = (ResponseBody) response.body();
            try {
                String str = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + str);
                CommonResult result = gson.fromJson(str, CommonResult.class);
                if (result != null && result.getStatusCode() == 200) {
                    toast("感谢您提出的宝贵意见，远航物流将及时改进！");
                    finishAnimActivity();
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                toast("提交失败，请稍后重试");
            }
        }
    }

    /**
     * On a network or conversion failure the dialog closes and the error is logged and shown
     * through DebugToast; the text stays in the field.
     */
    @Override public void onCallApiFailure(Call call, Throwable t) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.bt1) {
            submit(FeedBackActivity.this);
        }
    }

    /**
     * Checks run in this order: with no network it shows a toast, and with no RangerContext it
     * does nothing. Text that is blank after trimming gets a prompt and returns before the dialog
     * shows. Each send reads the user name and ids from shared preferences, using 0 or an empty
     * string when a value is unset.
     */
    private void submit(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                if (TextUtils.isEmpty(mEditText.getEditableText().toString().trim())) {
                    Toast.makeText(this, "请输入您的意见", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int mId = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                String userName = RangerContext.getInstance().getSharedPreferences().getString("username_name", "");
                int mPuId = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String mUSId = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                // The text is trimmed again here, so leading and trailing spaces are never sent;
                // for example, "  ok " is sent as "ok".
                mDefaultCall = service.saveFeedBack(userName, mEditText.getEditableText().toString().trim(), mId , mPuId, mUSId);
                mDefaultCall.enqueue(FeedBackActivity.this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
