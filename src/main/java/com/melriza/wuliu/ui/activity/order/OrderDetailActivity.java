/*
 * Shows a waybill's details. It reads the order and driver ids from the intent, requests the order
 * info, and on status 200 hides the photo and evaluation sections according to the stored driver
 * type, the order state and the apply-end status. It then posts the result on the event bus as an
 * OrderBaseResultMainEvent. Only an instance whose class is exactly OrderDetailActivity registers
 * on the bus, and onDestroy unregisters under the same check; a received OrderFlushMainEvent with
 * flash only sets ifFlush. The toolbar arrow and the back key both leave through finishOrder.
 */
package com.melriza.wuliu.ui.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.melriza.wuliu.model.order.OrderBaseDetailResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class OrderDetailActivity extends BaseApiActivity {

    private static final String TAG = "OrderDetailActivity";

    /**
     * The three section views are only ever hidden by showFragment, never made visible again.
     */
    View mBaseFragment;

    View mPhotoFragment;

    View mEvaluationFragment;

    /**
     * Both ids default to 0 when the intent lacks the extra and are sent as they are in
     * getOrderInfo.
     */
    int mOrderId;

    int mDriverId;

    ScrollView mScrollView;

    /**
     * When true, the photo and evaluation sections are hidden regardless of driver type or order
     * state.
     */
    boolean isFromMotorcade = false;

    /**
     * The only call this screen makes. onCallApiSuccess ignores any response whose request does
     * not match it.
     */
    private Call<ResponseBody> mDefaultCall;

    /**
     * Set true when an OrderFlushMainEvent with flash arrives, and never reset here.
     */
    private boolean ifFlush=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_detail);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbarTitle.setText("运单详情");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOrder();
            }
        });

        mScrollView = (ScrollView) findViewById(R.id.scrollView);

        mBaseFragment = findViewById(R.id.base_fragment);
        mPhotoFragment = findViewById(R.id.photo_fragment);
        mEvaluationFragment = findViewById(R.id.evaluation_fragment);

        // Without an intent, no request is sent and the activity does not register on the event
        // bus.
        if (getIntent() == null) {
            return;
        }
         mOrderId = getIntent().getIntExtra("orderId", 0);
     mDriverId = getIntent().getIntExtra("driverId", 0);

        // 是否是从车队进入详情
        if (getIntent().hasExtra("isFromMotorcade")) {
            isFromMotorcade = getIntent().getBooleanExtra("isFromMotorcade", false);
        }
        // The scroll is posted so it runs after layout, when the ScrollView knows its content
        // height.
        if (getIntent().hasExtra("focus_down")&&getIntent().getBooleanExtra("focus_down",false)) {
            // 让scrollview滚动到底部
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
        // The request goes out before bus registration, and its response is handled in
        // onCallApiSuccess.
        getRefreshData(this);

        // The simple-name check limits registration to this exact class, not subclasses.
        // isRegistered avoids registering twice, which EventBus rejects.
        if ("OrderDetailActivity".equals(this.getClass().getSimpleName())&&!RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);

        }
    }

    /**
     * Delivered on the main thread. Only events with flash true change state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderFlushMainEvent event) {
        if (event.flash) {
            ifFlush=true;
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same class-name check as registration, so subclasses never unregister.
        if ("OrderDetailActivity".equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }

    }
    /**
     * 获取运单详情数据
     */

    public void getRefreshData(Context context) {

        //检查网络是否可用
        if (RangerUtils.isNetworkAvailable(context)) {

            if (RangerContext.getInstance() != null) {


                RetrofitAddCookieFactory retrofitAddCookieFactory = new RetrofitAddCookieFactory();
                RetrofitService service = retrofitAddCookieFactory.getRetrofit().createRetrofitService();

                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                // The order and driver ids from the intent, together with the session values from
                // preferences, identify the waybill.
                mDefaultCall = service.getOrderInfo(mOrderId, mDriverId, uid, puid, usid);
                mDefaultCall.enqueue(OrderDetailActivity.this);
            }

        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Status -98 sends the user to the login screen, -5 and -1 are only logged, and any
        // unlisted code is ignored.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            Gson gson = new Gson();
            ResponseBody responseBody = (ResponseBody) response.body();
            try {
                String json = responseBody.string();

                ELog.e(TAG, "--onCallApiSuccess:" + json);
                OrderBaseDetailResult result = gson.fromJson(json, OrderBaseDetailResult.class);
                if (null == result) {
                    return;
                }
                switch (result.getStatusCode()) {
                    case -98://别的地方登录

                        RangerContext.getInstance().startToLoginActivity(OrderDetailActivity.this,false);
                        ELog.e(TAG, "别的地方登录！");
                        break;
                    case -5://账号密码错误
                        ELog.e(TAG, "账号密码错误！");
                        break;
                    case -1://参数错误
                        ELog.e(TAG, "参数错误！");
                        break;
                    case 200://获取信息成功
                        // showFragment runs before the post, so the sections are already hidden or
                        // left visible when listeners receive the result.
                        if (result != null && result.getResult() != null) {
                            OrderBaseDetailResult.ResultBean resultB = result.getResult();


                            showFragment(resultB);
                            RangerContext.getInstance().getEventBus().post(RangerEvent.OrderBaseResultMainEvent.obtain(result.getResult()));
                        }

                        break;
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    /**
     * 根据司机类型，完成状态显示fragment
     */
    private void showFragment(OrderBaseDetailResult.ResultBean result) {
    // Driver type 0 is used when the key is absent, which hides both sections.
    Integer    driverType = RangerContext.getInstance().getSharedPreferences().getInt("login_driver_type", 0);
        // 是否是从车队里面查看运单
        if (isFromMotorcade) {
            mEvaluationFragment.setVisibility(View.GONE);
            mPhotoFragment.setVisibility(View.GONE);
        } else {
            // Types 0 and 102 hide both sections, 101 depends on the order, and any other value
            // leaves the sections as they are. For example, type 101 with state 3 and
            // apply_end_status 2 keeps both, while state 0 hides both.
            switch (driverType) {
                case 0:
                    mEvaluationFragment.setVisibility(View.GONE);
                    mPhotoFragment.setVisibility(View.GONE);

                    break;
                case 101:
                    // 非完成状态隐藏评价
                    if (result.getState() != 3) {
                        mEvaluationFragment.setVisibility(View.GONE);
                    }
                    // 待确认隐藏图片
                    if (result.getState() == 0) {
                        mPhotoFragment.setVisibility(View.GONE);
                    }

                    // For type 101, an apply-end status of 1 or 3 hides the photos even when the
                    // state is 3.
                    if (result.getApply_end_status() == 1 || result.getApply_end_status() == 3) {
                        // 申请结束状态为1或3时隐藏图片
                        mPhotoFragment.setVisibility(View.GONE);
                    }

                    break;
                case 102:
                    // 隐藏评价和图片
                    mEvaluationFragment.setVisibility(View.GONE);
                    mPhotoFragment.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Failures are only logged and shown in a debug toast. The sections keep their layout
     * visibility.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }



    /**
     * The back key goes through finishOrder like the toolbar arrow, and super is skipped so the
     * default back handling does not run as well. Other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishOrder();
            // 截获后退键的
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The single exit path, shared by the toolbar arrow and the back key.
     */
    private void finishOrder() {
        finishAnimActivity();
    }
}
