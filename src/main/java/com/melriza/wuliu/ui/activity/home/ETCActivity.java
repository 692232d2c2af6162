/*
 * Shows the driver's ETC card application state and lets the driver save the displayed QR code as
 * an image in the phone's gallery. getRefreshData sends the status request using the user ids
 * cached in shared preferences. The reply comes back through onCallApiSuccess, which passes the
 * apply state to showStateView to set the button and the info text. The same callback also handles
 * a car-info request from getCarInfo: on success it caches the qualification state and driver
 * type, and otherwise it raises the certify prompt whose confirm view leads to setClick.
 */
package com.melriza.wuliu.ui.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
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
import com.melriza.wuliu.model.home.CarInfoResult;
import com.melriza.wuliu.model.home.ETCResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.ui.widget.PromptViewDialog;
import com.melriza.wuliu.utils.SystemUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

//ETC服务
public class ETCActivity extends BaseApiActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    /**
     * Screen showing the ETC card application state. It loads on open, on a pull and when a
     * CommonFlushMainEvent with flash set arrives, and its button saves the QR code image to the gallery.
     */
    private static final String TAG = "ETCActivity";
    /**
     * getRefreshData turns this spinner on. It is turned off when the status reply arrives, when
     * any call fails, or when the device is offline.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * These hold the most recent status call and car-info call. onCallApiSuccess compares a
     * finished call against them to decide which branch parses the body, so starting a new request
     * replaces the call that replies are matched to.
     */
    private Call<ResponseBody> mDefaultCall, mCarInfoCall;
    Button                     mButton;
    TextView                   mInfoTV;
    ImageView                  mCodeImageView;
    /**
     * Cached qualification state. It is read from the "jurisdiction" preference with a default of
     * 0 and becomes 2 after a car-info reply reports state 2. setClick uses it to decide whether
     * to open certification.
     */
    private int                           mJurisdictionState;
    private PromptViewDialog              mPromptDialog;
    /**
     * Set to true when a status request starts. Cleared when that reply arrives or when any call
     * fails.
     */
    boolean isRequest = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_etc_info);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitleTextView = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        mTitleTextView.setText("ETC");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mButton = (Button) findViewById(R.id.bt1);
        mInfoTV = (TextView) findViewById(R.id.info_tv);
        mCodeImageView = (ImageView) findViewById(R.id.code_iv);
        mButton.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Only an instance whose runtime class is exactly ETCActivity registers on the event bus,
        // so a subclass does not. onDestroy applies the same test, which keeps register and
        // unregister paired. The isRegistered check prevents a second registration.
        if ("ETCActivity".equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
        // The first load runs right away, so the state appears without a pull.
        getRefreshData(this);
    }

    /**
     * 收到刷新事件时重新加载数据
     *
     * @param flushMainEvent 更新信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent flushMainEvent) {
        if (flushMainEvent.flash) {
            getRefreshData(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same class-name test as onCreate, so only an instance that registered is
        // unregistered.
        if ("ETCActivity".equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Starts the ETC status request. When offline it shows a toast and stops the spinner.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            // If the context singleton is missing, nothing is sent and the spinner is not touched.
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                //请求网络
                RetrofitAddCookieFactory mCookieFactory = new RetrofitAddCookieFactory();
                RetrofitService retrofitService = mCookieFactory.getRetrofit()
                        .createRetrofitService();
                // The ids are read fresh on each request, so a change of login is picked up at the
                // next refresh. A missing int id falls back to 0.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                int type = uid;
                mDefaultCall = retrofitService.selectEtcInfoIsExist(uid, puid, usid, type);
                // Passing this means the reply arrives in onCallApiSuccess or onCallApiFailure
                // below.
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        getRefreshData(this);
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson mGson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        // The finished call's request is compared with each stored call to tell which request
        // answered. A reply that matches neither call is dropped.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            // The spinner stops before parsing, so a parse error cannot leave it running.
            mSwipeRefreshLayout.setRefreshing(false);
            String data;
            try {
                data = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + data);
                ETCResult eTCResult = mGson.fromJson(data, ETCResult.class);
                if (eTCResult != null) {
                    int statusCode = eTCResult.getStatusCode();
                    // 200 refreshes the view and -98 sends the user to login. Any other code is
                    // ignored and leaves the previous view in place.
                    switch (statusCode) {
                        case 200:
                            showStateView(eTCResult.getResult());
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mCarInfoCall != null && mCarInfoCall.request().equals(call.request())) {
            try {
                String responseStr = body.string();
                ELog.e(TAG, "-mCarInfoCall-onCallApiSuccess:" + responseStr);
                CarInfoResult carInfos = mGson.fromJson(responseStr, CarInfoResult.class);
                if (carInfos != null) {
                    if (carInfos.getStatusCode() == 200) {
                        if (carInfos.getResult() != null) {
                            int state = carInfos.getResult().getState();
                            // State 2 is the only value that gets cached. Any other state, or a
                            // missing result, shows the certify prompt unless it is already open.
                            // A non-200 status code does nothing.
                            if (state == 2) {
                                setJurisdiction();
                                setSharedPreferences(carInfos.getResult());
                            } else {
                                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                                    mPromptDialog.getPromptTitleTextView().setText("提示信息");
                                    mPromptDialog.getPromptQueryTextView().setText("去认证");
                                    mPromptDialog.getPromptContextTextView().setText("您尚未通过资质认证，请先认证！");
                                    mPromptDialog.show();
                                }
                            }
                        } else {
                            if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                                mPromptDialog.getPromptTitleTextView().setText("提示信息");
                                mPromptDialog.getPromptQueryTextView().setText("去认证");
                                mPromptDialog.getPromptContextTextView().setText("您尚未通过资质认证，请先认证！");
                                mPromptDialog.show();
                            }
                        }
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    //缓存司机资质信息
    private void setJurisdiction() {
        // Without the context singleton, neither the field nor the stored value changes.
        if (RangerContext.getInstance() == null) {
            return;
        }
        SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
        // The field and the "jurisdiction" preference both become 2, so a later read of the
        // preference returns the same state. apply() writes to disk asynchronously.
        mJurisdictionState = 2;
        editor.putInt("jurisdiction", mJurisdictionState);
        editor.apply();
    }

    private void setSharedPreferences(CarInfoResult.ResultBean carInfo) {
        SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
        // The driver type is written only when present, so a null value keeps whatever was stored
        // before.
        if (carInfo.getDriverType() != null) {
            editor.putInt("login_driver_type", carInfo.getDriverType());
        }
        editor.apply();
    }

    private void showStateView(ETCResult.ResultBean resultBean) {
        // Maps the apply state to the button's label, colour and clickability, and to the info
        // line. For example, 101 gives a grey button that ignores taps and shows the server's
        // message, while 103 gives the green apply button together with the message. An unknown
        // state leaves the view unchanged.
        switch (resultBean.getApplyState()) {
            case 100://未开卡
                mButton.setText("我要开卡");
                mButton.setBackgroundResource(R.drawable.back_green_shape);
                mInfoTV.setVisibility(View.GONE);
                // Re-attaching the listener is needed because states 101 and 102 remove it.
                // Without this, a refresh that moves back to 100 would leave the button dead.
                mButton.setOnClickListener(this);
                break;
            case 101://审核中
                mButton.setText("审核中");
                mButton.setBackgroundResource(R.drawable.back_grey_shape);
                mInfoTV.setText(resultBean.getShowMessage());
                mInfoTV.setVisibility(View.VISIBLE);
                // Removing the listener means a tap while the application is under review does
                // nothing.
                mButton.setOnClickListener(null);
                break;
            case 102:
                mButton.setText("审核通过");
                mButton.setBackgroundResource(R.drawable.back_grey_shape);
                mInfoTV.setText(resultBean.getShowMessage());
                mInfoTV.setVisibility(View.VISIBLE);
                mButton.setOnClickListener(null);
                break;
            case 103:
                mButton.setText("我要开卡");
                mButton.setBackgroundResource(R.drawable.back_green_shape);
                mInfoTV.setText(resultBean.getShowMessage());
                mInfoTV.setVisibility(View.VISIBLE);
                mButton.setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // This runs for a failure of either call, so a failed car-info call also stops the spinner
        // and clears isRequest.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }

    @Override
    public void onClick(View v) {
        // bt1 is the main button. prompt_query is the dialog's confirm view, which only reaches
        // this method if something registers this activity as its listener.
        switch (v.getId()) {
            case R.id.bt1:
                checkPermission();
                break;
            case R.id.prompt_query:
                setClick();
                break;
            default:
                break;
        }
    }

    /**
     * Always dismisses the prompt. States 0, 1 and 5 open CertifyActivity; any other state just
     * closes it.
     */
    private void setClick() {
        Intent intent = new Intent();
        if (mPromptDialog != null) {
            mPromptDialog.dismiss();
        }
        if (mJurisdictionState == 0 || mJurisdictionState == 1 || mJurisdictionState == 5) {
            intent.setClass(ETCActivity.this, CertifyActivity.class);
            startAnimActivity(intent);
        }
    }

    private void checkPermission() {
        // Both read and write storage permissions are required. When they are already granted, the
        // image is saved at once.
        if (PermissionsUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveQrcodeToGallery();
        } else {
            // The request is asynchronous. Saving happens in the grant callback, and a denial only
            // shows a toast.
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    saveQrcodeToGallery();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    Toast.makeText(ETCActivity.this, "请打开用户权限！", Toast.LENGTH_SHORT).show();
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    @SuppressLint("SetTextI18n")
    private void saveQrcodeToGallery() {
        // The image is drawn from a separate layout that is never attached to the window. It is
        // inflated without a parent.
        View mQrStyleView = getLayoutInflater().inflate(R.layout.save_qr_info, null, false);
        ImageView mQrImageView = (ImageView) mQrStyleView.findViewById(R.id.code_iv);
        // Copies whatever drawable the on-screen code view holds. If nothing is loaded, the saved
        // image has an empty code area.
        mQrImageView.setImageDrawable(mCodeImageView.getDrawable());
        DisplayMetrics displayMetrics = SystemUtils.getWindowDisplayMetrics(this);
        // The bitmap is screen-width wide and as tall as the screen minus the status bar, the
        // action bar and the bottom bar. For example, 1920 − 72 − 168 − 150 gives 1530 pixels of
        // height.
        Bitmap bitmap = SystemUtils.generateImageFromView(mQrStyleView, displayMetrics.widthPixels, displayMetrics.heightPixels
                - SystemUtils.getStatusBarHeight(this) - SystemUtils.getActionBarHeight(this) - getResources().getDimensionPixelSize(R.dimen.default_bottom_bar_height));
        boolean result = SystemUtils.saveImageToGallery(this, bitmap);
        // The bitmap is recycled right after saving, so it must not be used afterwards, whether or
        // not the save succeeded.
        bitmap.recycle();
        if (result) {
            Toast.makeText(this, "已保存到系统相册！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存到系统相册失败！", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean getJurisdictionState() {
        // Returns true, and starts a car-info check, when the cached state is 0, 1 or 5. Any other
        // state returns false without a request.
        mJurisdictionState = RangerContext.getInstance().getSharedPreferences().getInt("jurisdiction", 0);
        if (mJurisdictionState == 1 ||
                mJurisdictionState == 5 ||
                mJurisdictionState == 0) {
            getCarInfo(this);
            return true;
        } else {
            return false;
        }

    }

    public void getCarInfo(Context context) {
        // Sends the same ids as getRefreshData but shows no spinner. When offline, it only shows a
        // toast.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitAddCookieFactory mCookieFactory = new RetrofitAddCookieFactory();
                RetrofitService retrofitService = mCookieFactory.getRetrofit().createRetrofitService();
                mCarInfoCall = retrofitService.getCarInfo(
                        RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                        RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                        RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                mCarInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

}
