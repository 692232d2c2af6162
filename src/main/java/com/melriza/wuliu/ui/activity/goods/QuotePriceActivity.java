/*
 * Accept-a-goods screen: it reads the goods id and the user's earlier acceptance count from the
 * launching intent, checks that two input fields are filled, then sends a quote request through
 * Retrofit. The request carries edit fields 2 to 4 plus session values cached in shared
 * preferences. The result comes back to onCallApiSuccess or onCallApiFailure, and success is
 * handled only if the call matches mDefaultCall. The status code then picks a login redirect, a
 * cooldown prompt, a return to the main screen, or a message toast. Event bus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.melriza.wuliu.ui.activity.goods;

import android.content.Context;
import android.content.Intent;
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
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.activity.MainActivity;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click listener for the submit button and for the confirm text of the prompt
 * dialog, and as the Retrofit callback target via BaseApiActivity.
 */
public class QuotePriceActivity extends BaseApiActivity implements View.OnClickListener {
    private static final String TAG = "QuotePriceActivity";
    /**
     * Before submitting, edit2 and edit3 must be non-empty, and the trimmed text of edit2 to edit4
     * is sent in the request.
     */
    EditText mEditText1,mEditText2,mEditText3,mEditText4;
    TextView mInfoTextView;
    private LoadingDialog mDialog;
    private PromptViewDialog mPromptDialog;
    /**
     * Holds the most recently enqueued request; a success response is processed only when its
     * request equals this one's.
     */
    private Call<ResponseBody> mDefaultCall;

    /**
     * Both come from intent extras and default to 0 when absent.
     */
    int mGoodsId , mId ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_quote_price);
        setSlidrAttach();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitleTextView = (TextView) findViewById(R.id.toolbar_title);
        mToolbar.setTitle("");
        mTitleTextView.setText("接单");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  finishAnimActivity();
            }
        });
        mEditText1 = (EditText) findViewById(R.id.edit1);
        mEditText2 = (EditText) findViewById(R.id.edit2);
        mEditText3 = (EditText) findViewById(R.id.edit3);
        mEditText4 = (EditText) findViewById(R.id.edit4);

        mInfoTextView = (TextView) findViewById(R.id.info_tv);

        Button mButton = (Button) findViewById(R.id.bt1);

        mDialog = new LoadingDialog(this);

        mButton.setOnClickListener(this);
        mPromptDialog = new PromptViewDialog(this);
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);

        Intent intent = getIntent();
        // A null intent returns early, leaving both ids at 0 and skipping the event bus
        // registration below.
        if(null==intent)return;
         mGoodsId = getIntent().getIntExtra("goods_id",0);
         mId = getIntent().getIntExtra("_id",0);
        int goods_times= getIntent().getIntExtra("goods_times",0);
        // For example, goods_times 3 shows "此货源您已接单3次", and a missing extra shows 0.
        mInfoTextView.setText("此货源您已接单"+ goods_times+"次");


        // Comparing simple names restricts registration to this exact class, so subclasses with
        // other names don't register; the isRegistered check avoids EventBus's exception on double
        // registration.
        if (QuotePriceActivity.class.getSimpleName().equals(getClass().getSimpleName()) && !RangerContext.getInstance().getEventBus().isRegistered(this))
            RangerContext.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Mirrors the registration condition in onCreate.
        if (QuotePriceActivity.class.getSimpleName().equals(getClass().getSimpleName()))
            RangerContext.getInstance().getEventBus().unregister(this);
    }
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        // Success responses for any other call are ignored entirely, including leaving the loading
        // dialog alone.
        if (null != mDefaultCall && mDefaultCall.request().equals(call.request())) {
            if (null != mDialog) mDialog.dismiss();
            try {
                // The body can be read only once; a null body throws NullPointerException, which
                // the catch below handles.
                String jsonString = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + jsonString);
                final CommonResult result = gson.fromJson(jsonString, CommonResult.class);
                if (null != result) {
                    // -98 sends the user to login, -2 shows the cooldown prompt, 200 means
                    // accepted, and any other code toasts the server message.
                    switch (result.getStatusCode()) {

                        case -98://需要登录
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -2:
                            if (null != mPromptDialog && !mPromptDialog.isShowing()) {
                                mPromptDialog.getPromptTitleTextView().setText("提示");
                                mPromptDialog.getPromptContextTextView().setText("抱歉，15分钟内不允许再次提交");
                                mPromptDialog.hideCancelTextView();
                                mPromptDialog.show();
                            }

                            break;
                        case 200:

                            // Posts HomeMainEvent.obtain(2) to subscribers before opening
                            // MainActivity and finishing this screen.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.HomeMainEvent.obtain(2));
                            Toast.makeText(this,"接单成功",Toast.LENGTH_SHORT).show();
                            startAnimActivity(new Intent(QuotePriceActivity.this, MainActivity.class));
                            finish();
                            break;
                        default:
                            toast(result.getMessage());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                Toast.makeText(this, "服务器返回异常，请确认是否接单成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Unlike the success path, this dismisses the loading dialog without checking which call
        // failed.
        if (null != mDialog) mDialog.dismiss();
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this,""+t);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt1:

                getRefreshData(this);
                break;
            // The prompt's confirm text closes the cooldown dialog.
            case R.id.prompt_query:
                if (null != mPromptDialog) mPromptDialog.dismiss();
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {

    }
    /**
     * Runs in order: network check, required-field validation, loading dialog, then building and
     * enqueuing the request.
     */
    public void getRefreshData(Context pContext) {
        if (RangerUtils.isNetworkAvailable(pContext)) {
            if (RangerContext.getInstance() != null) {
                if(TextUtils.isEmpty(mEditText2.getEditableText().toString())){
                    Toast.makeText(this,"报价时效不能为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                 if(TextUtils.isEmpty(mEditText3.getEditableText().toString())){
                    Toast.makeText(this,"承运重量不能为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading dialog is dismissed in one of the two callbacks.
                if (null != mDialog && !mDialog.isShowing())
                    mDialog.show();
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // Session values default to 0 or an empty string when no login data is stored.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                // Reassigning mDefaultCall means a response to an earlier, still-running
                // submission no longer matches and is ignored on success.
                mDefaultCall = retrofitService.getAskPrice(mGoodsId, null, mEditText2.getEditableText().toString().trim() ,mEditText3.getEditableText().toString().trim()
                        ,  mEditText4.getEditableText().toString().trim(),uid,puid,usid);
                mDefaultCall.enqueue(this);
            }

        } else {
            Toast.makeText(this,"当前网络不可用" ,Toast.LENGTH_SHORT).show();
        }
    }

}
