/*
 * Shows the personal and vehicle certification tabs. On creation it clears any old sticky
 * CertifyBeanMainEvent and requests the certification info. When opened from a message with
 * from_message true, it also requests that message's details. The certification reply is decoded,
 * parsed and posted sticky for the tabs. Its state and driver type then decide whether the pager
 * can be swiped and whether tab taps go through onTabSelect, which keeps the pager on the page
 * chosen by hasSelect. A CommonFlushMainEvent sets hasSelect and moves to the vehicle tab. Leaving
 * goes to MainActivity when opened from registration and otherwise just finishes.
 */
package com.melriza.wuliu.ui.activity.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.NoScrollViewPager;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.login.CerInfoAESResult;
import com.melriza.wuliu.model.login.CerInfoBeanResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.activity.MainActivity;
import com.melriza.wuliu.ui.adapter.BaseFragmentAdapter;
import com.melriza.wuliu.ui.fragment.certify.CarCertifyFragment;
import com.melriza.wuliu.ui.fragment.certify.PersonalCertifyFragment;
import com.melriza.wuliu.utils.AESUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the tab listener only after a certification reply locks the pager; until then taps
 * switch tabs normally.
 */
public class CertifyActivity extends BaseApiActivity implements OnTabSelectListener {
    private static final String TAG = "CertifyActivity";
    SlidingTabLayout slidingTabLayout;
    /**
     * NoScrollViewPager exposes setSlide, which onCallApiSuccess uses to lock or unlock swiping
     * between the two tabs.
     */
    NoScrollViewPager mViewPager;
    private String[] mTitles = {"个人认证", "车辆认证"};
    List<Fragment> fragmentList = null;
    /**
     * Read from the "from_register" extra. It decides in finishCustomActivity whether leaving
     * opens MainActivity.
     */
    boolean fromRegister = false;
    private Call<ResponseBody> mDefaultInfoCall;
    private LoadingDialog mDialog;
    /**
     * Enqueued only from getOperateDate; onCallApiSuccess parses replies only for
     * mDefaultInfoCall, so this call's reply goes through without handling.
     */
    private Call<ResponseBody> mOperateCall;
    /**
     * Both values come from the intent and default to 0; they are sent as the message type and
     * order id in getOperateDate.
     */
    private int messageType;
    private int mOrderId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_certify);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        mTitle.setText("我的认证");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);//设置导航图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCustomActivity();
            }
        });

        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.st_title_layout);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();
        fragmentList.add(new PersonalCertifyFragment());
        fragmentList.add(new CarCertifyFragment());
        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        slidingTabLayout.setViewPager(mViewPager, mTitles);
        mDialog = new LoadingDialog(this);
        if (getIntent() != null) {
            if (getIntent().hasExtra("from_register")) {
                fromRegister = getIntent().getBooleanExtra("from_register", false);
            }
            // orderId and order_type are read whenever "from_message" is present, but the detail
            // request is sent only when its value is true.
            if (getIntent().hasExtra("from_message")) {
                boolean from_message = getIntent().getBooleanExtra("from_message", false);
                mOrderId = getIntent().getIntExtra("orderId", 0);
                messageType = getIntent().getIntExtra("order_type", 0);
                if (from_message) {
                    getOperateDate(this);
                }
            }

        }

        // The old sticky event is cleared before the new request, so a tab created now cannot pick
        // up certification data left by an earlier screen.
        RangerContext.getInstance().getEventBus().removeStickyEvent(RangerEvent.CertifyBeanMainEvent.class);
        getRefreshData(this);
        // Runs right after the request is queued, so the permission prompt can appear before the
        // reply arrives.
        checkGPSPermission();

        // Registration is limited to this exact class and is undone under the same check in
        // onDestroy.
        if("CertifyActivity".equals(getClass().getSimpleName())){
            if(!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(CertifyActivity.this);
            }
        }
    }

    /**
     * Once set by a CommonFlushMainEvent it is never cleared here, so a locked pager stays pinned
     * to the vehicle tab for the rest of this screen's life.
     */
    private boolean hasSelect = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {
        // hasSelect is set before moving the page, so a later tab tap handled by onTabSelect keeps
        // the vehicle tab.
        hasSelect = true;
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if("CertifyActivity".equals(getClass().getSimpleName())){
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Without a network it only toasts. The user ids default to 0 and the session string to ""
     * when nothing is stored.
     */
    public void getOperateDate(Context mContext) {
        if (RangerUtils.isNetworkAvailable(mContext)) {
            if (RangerContext.getInstance() != null) {
                RetrofitAddCookieFactory factory = new RetrofitAddCookieFactory();
                RetrofitService service = factory.getRetrofit().createRetrofitService();
                int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mOperateCall = service.viewMessageInfoDetail(messageType, mOrderId, elion_uid, elion_puid, elion_usid);
                mOperateCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a fresh service for each call and replaces mDefaultInfoCall, which is the only call
     * whose reply onCallApiSuccess parses.
     */
    public void getRefreshData(Context mContext) {
        if (RangerUtils.isNetworkAvailable(mContext)) {
            if (RangerContext.getInstance() != null) {
                RetrofitAddCookieFactory factory = new RetrofitAddCookieFactory();
                RetrofitService service = factory.getRetrofit().createRetrofitService();
                int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mDefaultInfoCall = service.getCerInfo(elion_uid, elion_puid, elion_usid);  //认证信息
                mDefaultInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // The body is cast before the request check, but it is only read inside the branch for
        // mDefaultInfoCall.
        ResponseBody body = (ResponseBody) response.body();
        Gson gson = new Gson();
        if (mDefaultInfoCall != null && mDefaultInfoCall.request().equals(call.request())) {
            // The loading dialog is dismissed for a matching reply before parsing, so it closes
            // even when parsing then fails.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String json = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + json);
                CerInfoAESResult mResponse = gson.fromJson(json, CerInfoAESResult.class);
                if (mResponse != null) {
                    // Only 200, -1, -5 and -98 have cases; any other status code is passed over
                    // without logging.
                    switch (mResponse.statusCode) {
                        case 200://请求成功
                            if (mResponse.result != null) {
                                // The result field is AES-encoded. The decoded text is parsed into
                                // CerInfoBeanResult and posted as a sticky CertifyBeanMainEvent, so
                                // a tab whose view is created later still gets it.
                                String decode = AESUtil.decodeAES2Byte("YOUR_AES_KEY_16B", mResponse.result);
                                CerInfoBeanResult mSaleQuestionsResult = gson.fromJson(decode, CerInfoBeanResult.class);
                                RangerContext.getInstance().getEventBus().postSticky(RangerEvent.CertifyBeanMainEvent.obtain(mSaleQuestionsResult));
                                //状态为 0 或 -1 时禁止滑动切换页面
                                if(mSaleQuestionsResult.getState() == 0 || mSaleQuestionsResult.getState() == -1){
                                    // Setting the listener here means tab taps are redirected by
                                    // onTabSelect only in this locked case.
                                    mViewPager.setSlide(false);
                                    slidingTabLayout.setOnTabSelectListener(this);
                                }else{
                                    mViewPager.setSlide(true);
                                }
                                // This runs after the state check, so it can undo an unlock. For
                                // example, state 1 with driver type 102 calls setSlide(true), then
                                // setSlide(false), leaving the pager locked.
                                if(mSaleQuestionsResult.getDriverType() == 102){
                                    mViewPager.setSlide(false);
                                    slidingTabLayout.setOnTabSelectListener(this);
                                }
                            }
                            break;
                        case -1: //-1参数错误
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -5: //账号密码错误
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -98: //别的地方登录
                            // This status sends the user back to the login screen through
                            // RangerContext.
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    /**
     * A transport failure closes the loading dialog, logs, and shows a debug toast; nothing is
     * retried.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");
    }

    /**
     * The tapped position is ignored. If hasSelect is false and the user taps tab 1, the pager is
     * set back to 0 and stays on personal certification. Once hasSelect is true, every tap lands
     * on 1.
     */
    @Override
    public void onTabSelect(int position) {
        if(hasSelect){
            mViewPager.setCurrentItem(1);
        }else{
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Asks for READ_PHONE_STATE on SDK 16 and above when it is not yet granted. A denial only
     * shows a toast, and the screen stays open.
     */
    private void checkGPSPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!PermissionsUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {

                PermissionsUtil.requestPermission(this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {

                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        toast("需要打开权限！");
                    }
                }, Manifest.permission.READ_PHONE_STATE);

            }
        }
    }

    /**
     * The back key goes through finishCustomActivity like the toolbar arrow. Returning false after
     * that skips the default back handling in super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            finishCustomActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When opened from registration, it starts MainActivity and then finishes this screen.
     * Otherwise it finishes with the shared exit animation.
     */
    private void finishCustomActivity() {
        if (fromRegister) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startAnimActivity(intent);
            finish();
        } else {
            finishAnimActivity();
        }
    }
}
