/*
 * Runs the app's main screen: a five-tab bottom bar over a non-swiping pager, where the tab at
 * index 0 is the landing page. Tabs 1 to 3 are gated by an access state, mJurisdictionState, which
 * is built from two server queries in order (vehicle certification first, then the capital
 * account) and persisted under "jurisdiction". At startup it checks the app version first. If the
 * server's version is newer, it asks for storage permission, shows the update dialog and downloads
 * the package on a background thread that reports progress to this activity's Handler, then
 * installs it. Otherwise it moves on to the certification query. It also requests location
 * permission, starts an upload job when the server returns upload data, registers account sync and
 * subscribes to EventBus events.
 */
package com.melriza.wuliu.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;
import com.jaeger.library.StatusBarUtil;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.InstallUtils;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.NoScrollViewPager;
import com.melriza.wuliu.Constants;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.FileDownloadThread;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.common.RetrofitFactory;
import com.melriza.wuliu.ipc.account.AccountHelper;
import com.melriza.wuliu.ipc.service.MyJobService;
import com.melriza.wuliu.jpush.ExampleUtil;
import com.melriza.wuliu.model.AppInfoResult;
import com.melriza.wuliu.model.UploadDataResult;
import com.melriza.wuliu.model.deprecated.CapitalAccountResult;
import com.melriza.wuliu.model.home.CarInfoResult;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.ui.activity.pay.OpenAccountActivity;
import com.melriza.wuliu.ui.fragment.FindGoodsFragment;
import com.melriza.wuliu.ui.fragment.HomeFragment;
import com.melriza.wuliu.ui.fragment.MyAccountFragment;
import com.melriza.wuliu.ui.fragment.OrderInfoFragment;
import com.melriza.wuliu.ui.fragment.ServiceStationFragment;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements Handler.Callback so that download progress, which is computed on a worker thread, is
 * applied to the progress views on the main thread through mHandler.
 */
public class MainActivity extends BaseApiActivity implements View.OnClickListener, Handler.Callback {
    private final static String TAG = "MainActivity";
    private NoScrollViewPager mViewPager;
    /**
     * The position of each fragment in this list is also its tab index: changeBottomTabState(i)
     * and setCurrentItem(i) must refer to the same page, so reordering this list means reordering
     * the tab views too.
     */
    List<Fragment> fragmentList = null;

    /**
     * Each field holds the most recent call of its kind, and onCallApiSuccess matches responses
     * against these fields to decide which branch parses the body, so a newer call replaces an
     * older one.
     */
    private Call<ResponseBody> mCarInfoCall;
    private Call<ResponseBody> mAccountCall;
    private Call<ResponseBody> mQueryAppVersionCall;
    private Call<ResponseBody> mQueryUploadDateCall;

    //Bottom tab icons
    private ImageView mHomeImageView, mTransportNumImageView, mFindGoodsImageView, mFillUpImageView;
    //Mine
    private ImageView mMyImageView;
    //The text at the bottom of home page
    private TextView mHomeTextView, mTransportNumTextView, mFindGoodsTextView, mFillUpTextView, mMyTextView;
    //The red dot on the right corner of the logo on the homepage
    private ImageView mHomeMessageIcon;

    /**
     * Authority
     */
    private int mJurisdictionState;
    /**
     * Read once in onCreate. It decides whether a certified vehicle leads straight to state 6 or
     * on to the capital account query, and whether the confirm button may open
     * OpenAccountActivity.
     */
    boolean isSonAccount;

    /**
     * Created in onCreate with this activity as its callback; DownLoadTask posts to it from its
     * own thread.
     */
    private Handler mHandler;
    /**
     * Message codes for handleMessage: code 1 carries the downloaded byte count under "size", and
     * code 2 signals that the download is finished and installation should begin.
     */
    private final int DOWNLOAD_MESS1 = 1;
    private final int DOWNLOAD_MESS2 = 2;

    /**
     * A single dialog is reused for both the certification prompt and the account-opening prompt.
     * Only its texts change, and its confirm button is routed by setClick according to
     * mJurisdictionState at the time of the click.
     */
    private PromptViewDialog mPromptDialog;

    /**
     * Kept from the last certified vehicle response; it stays as before when the response has an
     * empty number. It is written to preferences only on the sub-account branch of
     * setJurisdiction(0).
     */
    private String mCarNo;

    private Notification notification = null;

    private MessageReceiver mMessageReceiver;

    /**
     * Becomes true on the first click of a gated tab and is reset only in onDestroy. The prompt
     * dialog is never shown for responses to the startup queries, only after such a click.
     */
    private boolean isFromClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bottom views are looked up and highlighted before the adapter exists, and
        // isSonAccount is read before any query can reach setJurisdiction.
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        setContentView(R.layout.ac_main);
        mViewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);
        mHomeImageView = (ImageView) this.findViewById(R.id.img1);
        mTransportNumImageView = (ImageView) this.findViewById(R.id.img2);
        mFindGoodsImageView = (ImageView) this.findViewById(R.id.img3);
        mFillUpImageView = (ImageView) this.findViewById(R.id.img4);
        mMyImageView = (ImageView) this.findViewById(R.id.img5);
        mHomeTextView = (TextView) this.findViewById(R.id.text1);
        mTransportNumTextView = (TextView) this.findViewById(R.id.text2);
        mFindGoodsTextView = (TextView) this.findViewById(R.id.text3);
        mFillUpTextView = (TextView) this.findViewById(R.id.text4);
        mMyTextView = (TextView) this.findViewById(R.id.text5);
        mHomeMessageIcon = findViewById(R.id.home_message_icon);

        RelativeLayout relay1 = (RelativeLayout) findViewById(R.id.relay1);
        RelativeLayout relay2 = (RelativeLayout) findViewById(R.id.relay2);
        RelativeLayout relay3 = (RelativeLayout) findViewById(R.id.relay3);
        RelativeLayout relay4 = (RelativeLayout) findViewById(R.id.relay4);
        RelativeLayout relay5 = (RelativeLayout) findViewById(R.id.relay5);

        relay1.setOnClickListener(this);
        relay2.setOnClickListener(this);
        relay3.setOnClickListener(this);
        relay4.setOnClickListener(this);
        relay5.setOnClickListener(this);

        // Highlights tab 0 to match the initial page set on the pager further down.
        changeBottomTabState(0);

        // Defaults to false when the key is absent, so the account is treated as a main account.
        isSonAccount = RangerContext.getInstance().getSharedPreferences().getBoolean("if_son_account", false);

        fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new OrderInfoFragment());
        fragmentList.add(new FindGoodsFragment());
        fragmentList.add(new ServiceStationFragment());
        fragmentList.add(new MyAccountFragment());
        // The adapter is the inner class below, which reads fragmentList directly, so the list
        // must be filled before setAdapter.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0, false);

        // Both dialog buttons are wired to this activity's onClick, where prompt_cancel and
        // prompt_query are handled.
        mPromptDialog = new PromptViewDialog(this);
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);
        mHandler = new Handler(this);

        // Restores the last persisted access state (0 if none), so tabs can be gated before the
        // fresh queries return.
        mJurisdictionState = RangerContext.getInstance().getSharedPreferences().getInt("jurisdiction", 0);
        initListener();
        supportInvalidateOptionsMenu();
        registerMessageReceiver();
        // Must be set before queryAppVersion's response arrives, because the version branch of
        // onCallApiSuccess reads versionInfo[1].
        versionInfo = getVersionInfo();

        // The push binding is saved only when the launching intent carries the "upload_msg_id"
        // extra.
        if (getIntent() != null && getIntent().hasExtra("upload_msg_id")) {
            pullMsgSave();
        }
        checkLocationPermission();
        checkGPSPermission();
        // The version query comes first. The certification query (getCarInfo) is issued from its
        // success branch, but only when no newer version exists.
        queryAppVersion(this);
        queryUploadDate(this);

        // The account is added before autoSync is requested, presumably so the sync has an account
        // to run against.
        AccountHelper.addAccount(this);
        AccountHelper.autoSync();

        // Registers only when the runtime class is exactly MainActivity (compared by simple name),
        // so subclasses don't register here. The isRegistered check prevents a second
        // registration; onDestroy unregisters under the same name test.
        if (MainActivity.class.getSimpleName().equals(this.getClass().getSimpleName())
            && !RangerContext.getInstance().getEventBus().isRegistered(this))
            RangerContext.getInstance().getEventBus().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.RedVisibleMainEvent event) {
        // Shows or hides the red dot on the home icon according to the event's flash flag.
        if (event.flash) {
            mHomeMessageIcon.setVisibility(View.VISIBLE);
        } else {
            mHomeMessageIcon.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CertifyBankMainEvent event) {
        // Sets state 3, the same value an opened account produces, so the gated tabs open at once.
        // The value is held only in memory and is not written to preferences here.
        mJurisdictionState = 3;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.HomeMainEvent event) {
        // Flag 2 switches pages with the pager's default animation, while flags 1 and 3 switch
        // without animation. Any other flag leaves the current tab unchanged. Unlike a tab click,
        // these paths do not check mJurisdictionState.
        if (event.flag == 2) {
            mViewPager.setCurrentItem(event.flag);
            changeBottomTabState(event.flag);
        } else if (event.flag == 1) {
            changeBottomTabState(1);
            mViewPager.setCurrentItem(1, false);
        } else if (event.flag == 3) {
            changeBottomTabState(3);
            mViewPager.setCurrentItem(3, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {

    }

    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the click flag so that later responses don't show prompts.
        isFromClick = false;
        // Pairs with registerMessageReceiver, which registers with the same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        ImmersionBar.with(this).destroy();

        if (MainActivity.class.getSimpleName().equals(this.getClass().getSimpleName()))
            RangerContext.getInstance().getEventBus().unregister(this);
    }

    /**
     * Requests both location permissions together, but only when they are not already held.
     * Granting needs no action; denial shows a toast only.
     */
    private void checkLocationPermission() {
        if (!PermissionsUtil.hasPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)) {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    Toast.makeText(MainActivity.this, "请打开用户权限！", Toast.LENGTH_SHORT).show();
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /**
     * Runs the same permission check and request as checkLocationPermission, differing only in the
     * toast shown on denial. Because both run back to back in onCreate, both may issue a request
     * while the permissions are still missing.
     */
    private void checkGPSPermission() {
        if (!PermissionsUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {

            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {

                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    toast("请打开定位权限！");
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Change the state of bottom tab
     *
     * @param index
     */
    private void changeBottomTabState(int index) {
        // Each of the five text and icon pairs compares its own fixed index with the argument. For
        // index 2, only tab 2 gets the selected color and the pressed icon, and the rest get the
        // normal ones. An index outside 0 to 4 leaves every tab unselected.
        mHomeTextView.setTextColor(ContextCompat.getColor(this, index == 0 ? R.color.ranger_bottom_select : R.color.ranger_bottom_normal));
        mTransportNumTextView.setTextColor(ContextCompat.getColor(this, index == 1 ? R.color.ranger_bottom_select : R.color.ranger_bottom_normal));
        mFindGoodsTextView.setTextColor(ContextCompat.getColor(this, index == 2 ? R.color.ranger_bottom_select : R.color.ranger_bottom_normal));
        mFillUpTextView.setTextColor(ContextCompat.getColor(this, index == 3 ? R.color.ranger_bottom_select : R.color.ranger_bottom_normal));
        mMyTextView.setTextColor(ContextCompat.getColor(this, index == 4 ? R.color.ranger_bottom_select : R.color.ranger_bottom_normal));

        mHomeImageView.setImageDrawable(ContextCompat.getDrawable(this,
            index == 0 ? R.mipmap.first_pressed : R.mipmap.first_normal));
        mTransportNumImageView.setImageDrawable(ContextCompat.getDrawable(this,
            index == 1 ? R.mipmap.second_pressed : R.mipmap.second_normal));
        mFindGoodsImageView.setImageDrawable(ContextCompat.getDrawable(this,
            index == 2 ? R.mipmap.three_pressed : R.mipmap.three_normal));
        mFillUpImageView.setImageDrawable(ContextCompat.getDrawable(this,
            index == 3 ? R.mipmap.four_pressed : R.mipmap.four_normal));
        mMyImageView.setImageDrawable(ContextCompat.getDrawable(this,
            index == 4 ? R.mipmap.five_pressed : R.mipmap.five_normal));
    }

    @Override
    public void onClick(View view) {
        // Tabs 0 and 4 switch without a check. Tabs 1 to 3 go through showJurisdiction. The
        // remaining ids belong to the prompt dialog and the update dialog, which share this
        // listener.
        switch (view.getId()) {
            case R.id.relay1:
                changeBottomTabState(0);
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.relay2:
                showJurisdiction(1);
                break;
            case R.id.relay3:
                showJurisdiction(2);
                break;
            case R.id.relay4:
                showJurisdiction(3);
                // The refresh event is posted on every click of this tab, whether or not
                // showJurisdiction lets the tab open.
                RangerContext.getInstance().getEventBus().post(RangerEvent.ServiceFlushMainEvent.obtain(true, 1));
                break;
            case R.id.relay5:
                changeBottomTabState(4);
                mViewPager.setCurrentItem(4, false);
                // Tells the account page to refresh each time its tab is clicked.
                RangerContext.getInstance().getEventBus().post(RangerEvent.MyMainEvent.obtain(true));
                break;
            // Cancelling the prompt returns to the landing tab. Because showJurisdiction has
            // already switched there for a gated state, this keeps the user off the gated page.
            case R.id.prompt_cancel:
                changeBottomTabState(0);
                mViewPager.setCurrentItem(0, false);
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
            // Confirming the prompt opens the screen for the current state; see setClick.
            case R.id.prompt_query:
                setClick();
                break;
            // Appears only in the optional-update dialog, where the row holding the cancel and
            // confirm buttons is visible.
            case R.id.cancel_tv:
                if (updateAlertDialog != null) {
                    updateAlertDialog.dismiss();
                }
                break;
            // Swaps the button row for the percentage text and starts the download. Nothing
            // happens if the server gave no URL.
            case R.id.query_tv:
                if (!TextUtils.isEmpty(contractFileUrl)) {
                    mUpdateLL.setVisibility(View.GONE);
                    mCurrentProgress.setVisibility(View.VISIBLE);
                    mCurrentProgress.setText("0%");
                    download(contractFileUrl, Environment.getExternalStorageDirectory());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        if (mCarInfoCall != null && mCarInfoCall.request().equals(call.request())) {
            try {
                String string = body.string();
                ELog.e(TAG, "-mCarInfoCall-onCallApiSuccess:" + string);
                CarInfoResult carInfoResult = gson.fromJson(string, CarInfoResult.class);
                // Only a 200 status code is acted on. Any other code changes neither the state nor
                // the dialog.
                if (carInfoResult != null && carInfoResult.getStatusCode() == 200) {
                    if (carInfoResult.getResult() != null) {
                        // State 2 in the vehicle result counts as certified. Any other state, or a
                        // null result further down, is treated as uncertified.
                        if (carInfoResult.getResult().getState() == 2) {
                            if (!TextUtils.isEmpty(carInfoResult.getResult().getCarno())) {
                                mCarNo = carInfoResult.getResult().getCarno();
                            }

                            // Preferences are written before setJurisdiction, which may go on to
                            // start the account query.
                            setSharedPreferences(carInfoResult.getResult());
                            setJurisdiction(0);
                        } else {
                            setJurisdiction(1);
                            // Shows the certification prompt only for a click-initiated query, and
                            // only when the prompt is not already on screen.
                            if (isFromClick && mPromptDialog != null && !mPromptDialog.isShowing()) {
                                mPromptDialog.getPromptTitleTextView().setText("提示信息");
                                mPromptDialog.getPromptQueryTextView().setText("去认证");
                                mPromptDialog.getPromptContextTextView().setText("您尚未通过资质认证，请先认证！");
                                mPromptDialog.show();
                            }
                        }
                    } else {
                        setJurisdiction(1);
                        if (isFromClick && mPromptDialog != null && !mPromptDialog.isShowing()) {
                            mPromptDialog.getPromptTitleTextView().setText("提示信息");
                            mPromptDialog.getPromptQueryTextView().setText("去认证");
                            mPromptDialog.getPromptContextTextView().setText("您尚未通过资质认证，请先认证！");
                            mPromptDialog.show();
                        }
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mAccountCall != null && mAccountCall.request().equals(call.request())) {
            try {
                String string = body.string();
                ELog.e(TAG, "-mAccountCall-onCallApiSuccess:" + string);
                CapitalAccountResult capitalAccountResult = gson.fromJson(string, CapitalAccountResult.class);
                // The status sits two levels deep. A missing level at any depth is treated like an
                // unopened account.
                if (capitalAccountResult != null && capitalAccountResult.getData() != null
                    && capitalAccountResult.getData().getData() != null) {
                    Integer status = capitalAccountResult.getData().getData().getStatus();
                    if (status != null) {
                        // Account status 1 becomes setJurisdiction(2), which stores access state 3
                        // and opens the gated tabs. Status 2 becomes setJurisdiction(3), which
                        // stores state 2. Any other status changes nothing.
                        if (status == 1) {
                            setJurisdiction(2);
                        } else if (status == 2) {
                            setJurisdiction(3);
                            if (isFromClick && mPromptDialog != null && !mPromptDialog.isShowing()) {
                                mPromptDialog.getPromptTitleTextView().setText("提示信息");
                                mPromptDialog.getPromptQueryTextView().setText("去开通");
                                mPromptDialog.getPromptContextTextView().setText("您尚未开通资金账户，请先开通！");
                                mPromptDialog.show();
                            }
                        }
                    } else {
                        setJurisdiction(3);
                        if (isFromClick && mPromptDialog != null && !mPromptDialog.isShowing()) {
                            mPromptDialog.getPromptTitleTextView().setText("提示信息");
                            mPromptDialog.getPromptQueryTextView().setText("去开通");
                            mPromptDialog.getPromptContextTextView().setText("您尚未开通资金账户，请先开通！");
                            mPromptDialog.show();
                        }
                    }
                } else {
                    setJurisdiction(3);
                    if (isFromClick && mPromptDialog != null && !mPromptDialog.isShowing()) {
                        mPromptDialog.getPromptTitleTextView().setText("提示信息");
                        mPromptDialog.getPromptQueryTextView().setText("去开通");
                        mPromptDialog.getPromptContextTextView().setText("您尚未开通资金账户，请先开通！");
                        mPromptDialog.show();
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mPullMsgCall != null && mPullMsgCall.request().equals(call.request())) {
            try {
                String string = body.string();
                ELog.e(TAG, "-mPullMsgCall-onCallApiSuccess:" + string);
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "--mPullMsgCall--onCallApiFailure---" + e);
            }
        } else if (mQueryAppVersionCall != null && mQueryAppVersionCall.request().equals(call.request())) {
            try {
                String string = body.string();
                ELog.e(TAG, "-mQueryAppVersionCall-onCallApiSuccess:" + string);
                AppInfoResult appInfoResult = gson.fromJson(string, AppInfoResult.class);
                if (appInfoResult != null && appInfoResult.getStatusCode() == 200) {
                    // versionInfo[1] is the installed versionName, from getVersionInfo.
                    mVersionName = versionInfo[1];
                    mUpdateVersionName = appInfoResult.getResult().getAppVersion();
                    // A negative result means the server's version is newer. For example,
                    // installed "1.2.9" against server "1.3" compares 2 - 3 = -1 at the second
                    // part, so the update path is taken.
                    if (compareVersion(mVersionName, mUpdateVersionName) < 0) {
                        contractFileUrl = appInfoResult.getResult().getAppUrl();
                        // A value of 1 marks a forced update. checkShowDialog then downloads at
                        // once with no cancel button; otherwise the dialog offers a choice.
                        if (appInfoResult.getResult().getIsUpdate() == 1) {
                            isUpdate = true;
                            //文件下载
                            checkPermission();
                        } else {
                            //提示更新
                            isUpdate = false;
                            //文件下载
                            checkPermission();
                        }
                    } else {
                        // The certification chain starts only when no update is pending, so a
                        // pending update delays the access-state refresh.
                        getCarInfo(this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ELog.e(TAG, "--mPullMsgCall--onCallApiFailure---" + e);
            }
        } else if (mQueryUploadDateCall != null && mQueryUploadDateCall.request().equals(call.request())) {
            try {
                String string = body.string();
                ELog.e(TAG, "-mQueryUploadDateCall-onCallApiSuccess:" + string);
                UploadDataResult uploadDataResult = gson.fromJson(string, UploadDataResult.class);
                // The upload job is started only for a 200 response with a non-empty result
                // string.
                if (uploadDataResult != null && uploadDataResult.getStatusCode() == 200) {
                    if (!TextUtils.isEmpty(uploadDataResult.getResult())) {
                        setTrance(uploadDataResult.getResult());
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mQueryUploadDateCall-11111:" + e);
            }
        }
    }

    /** Compares dotted versions part by part as numbers ("2.9.5.8.2" < "2.10.0"). */
    private static int compareVersion(String version1, String version2) {
        // Missing trailing parts count as 0, so "1.2" and "1.2.0" compare equal (returns 0). A
        // non-numeric part makes Integer.parseInt throw NumberFormatException. A null argument
        // throws on split.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // The first unequal part decides the result, and its sign is the answer. For "3.1.4"
            // against "3.1.10", the parts compare 3-3, then 1-1, then 4-10, which returns -6.
            int diff = (i < parts1.length ? Integer.parseInt(parts1[i]) : 0) - (i < parts2.length ? Integer.parseInt(parts2[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /**
     * Copies only the driver type out of the certified vehicle result. A null type leaves the
     * stored value as it was, and apply() writes asynchronously.
     */
    private void setSharedPreferences(CarInfoResult.ResultBean value) {
        SharedPreferences.Editor edit = RangerContext.getInstance().getSharedPreferences().edit();
        if (value.getDriverType() != null) edit.putInt("login_driver_type", value.getDriverType());
        edit.apply();
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to exit() and is never passed to super.onKeyDown, so this screen never
        // closes on a single press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // A second press within 2000 ms quits. For example, with the hint shown at t = 10,000 ms,
        // a press at 11,500 ms finishes the activity and ends the process, while a press at 12,500
        // ms shows the hint again and resets the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Serves the fragments held in fragmentList. Its name hides the support-library class, which
     * is therefore referenced by its full name in the extends clause.
     */
    private class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private FragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override

        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Left empty, so the superclass never detaches pages. All five fragments stay attached
         * once created, whatever the pager's offscreen limit.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy through the same LocalBroadcastManager
     * instance, so it receives only broadcasts sent inside this app with MESSAGE_RECEIVED_ACTION.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
    }

    /**
     * Reads the message and extras from broadcasts with MESSAGE_RECEIVED_ACTION; any exception
     * during handling is caught and printed.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like getCarInfo and getAccountData, it checks the network and RangerContext, builds a
     * cookie-carrying service, and identifies the user by uid, puid and usid from preferences (0,
     * 0 and "" when absent). The response comes back on this activity's Callback.
     */
    public void queryAppVersion(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            mQueryAppVersionCall = service.queryAppVersion(0,
                RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
            mQueryAppVersionCall.enqueue(this);
        } else Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the other queries, it has no network check, so when offline the failure arrives in
     * onCallApiFailure instead of as a toast.
     */
    public void queryUploadDate(Context context) {
        if (RangerContext.getInstance() == null) {
            return;
        }
        RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
        mQueryUploadDateCall = service.queryUploadDate(
            RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
            RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
            RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
        mQueryUploadDateCall.enqueue(this);
    }

    /**
     * Starts the certification chain. Its response sets states 1 or 5 directly, or goes on to
     * getAccountData through setJurisdiction(0).
     */
    public void getCarInfo(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            mCarInfoCall = service.getCarInfo(
                RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
            mCarInfoCall.enqueue(this);
        } else Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
    }

    /**
     * Second step of the chain. Its status decides between access states 3 (opened) and 2 (not
     * opened).
     */
    public void getAccountData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            mAccountCall = service.getAccountInfo(
                RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
            mAccountCall.enqueue(this);
        } else Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
    }


    /**
     * Handles the prompt's confirm button. The dialog is dismissed first, and the target depends
     * on the state when the button is clicked.
     */
    private void setClick() {
        Intent intent = new Intent();
        if (mPromptDialog != null) {
            mPromptDialog.dismiss();
        }
        // States 1 and 5 (uncertified, main account or sub-account) both open certification. State
        // 2 opens account setup, but only for a main account, so a sub-account's confirm just
        // closes the dialog. Other states do nothing.
        switch (mJurisdictionState) {
            case 1:
            case 5:
                intent.setClass(this, CertifyActivity.class);
                startAnimActivity(intent);
                break;
            case 2:
                if (!isSonAccount) {
                    intent.setClass(this, OpenAccountActivity.class);
                    startAnimActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gates tabs 1 to 3. In a blocking state it stays on tab 0 and reissues the relevant query.
     * The query's response then shows the prompt, because isFromClick is set.
     */
    private void showJurisdiction(int index) {
        isFromClick = true;
        // States 1 and 5 re-query certification, and state 2 re-queries the account. All other
        // states, including 0 (nothing stored yet), 3 and 6, open the requested tab.
        switch (mJurisdictionState) {
            case 1:
            case 5:
                changeBottomTabState(0);
                mViewPager.setCurrentItem(0, false);
                getCarInfo(this);
                break;
            case 2:
                changeBottomTabState(0);
                mViewPager.setCurrentItem(0, false);
                getAccountData(this);
                break;
            // Only indexes 1 to 3 are passed in from onClick. Any other index would leave the
            // current tab as it is.
            default:
                if (index == 1) {
                    changeBottomTabState(1);
                    mViewPager.setCurrentItem(1, false);
                    supportInvalidateOptionsMenu();
                } else if (index == 2) {
                    changeBottomTabState(2);
                    mViewPager.setCurrentItem(2, false);
                    supportInvalidateOptionsMenu();
                } else if (index == 3) {
                    changeBottomTabState(3);
                    mViewPager.setCurrentItem(3, false);
                    supportInvalidateOptionsMenu();
                }
                break;
        }
    }

    /**
     * Maps a query outcome to a stored access state: 0 = certified, 1 = uncertified, 2 = account
     * opened, 3 = account not opened. Resulting states are 6 = certified sub-account, 1 or 5 =
     * uncertified main account or sub-account, 3 = opened, 2 = not opened. The argument and the
     * stored value are different numbers; for example, outcome 2 stores state 3.
     */
    private void setJurisdiction(int status) {

        if (RangerContext.getInstance() == null) {
            return;
        }
        SharedPreferences.Editor edit = RangerContext.getInstance().getSharedPreferences().edit();
        switch (status) {
            // A certified main account stores nothing yet. The state is set only when the account
            // query answers, so the persisted value stays as before until then.
            case 0:
                if (isSonAccount) {
                    mJurisdictionState = 6;
                    edit.putInt("jurisdiction", mJurisdictionState);
                    // Saves the vehicle number from the last certified response. It may be null if
                    // no response has supplied one.
                    edit.putString("carno", mCarNo);
                } else {
                    getAccountData(this);
                }
                break;
            case 1:
                if (isSonAccount) {
                    //未认证 子账户
                    mJurisdictionState = 5;
                    edit.putInt("jurisdiction", mJurisdictionState);
                } else {
                    mJurisdictionState = 1;
                    edit.putInt("jurisdiction", mJurisdictionState);
                }
                break;
            case 2:
                mJurisdictionState = 3;
                edit.putInt("jurisdiction", mJurisdictionState);
                break;
            case 3:
                mJurisdictionState = 2;
                edit.putInt("jurisdiction", mJurisdictionState);
                break;
            default:
                break;
        }
        // Applied on every path. For a main account at status 0, the editor has no changes, so
        // nothing is written.
        edit.apply();
    }

    /**
     * Sends this device's push registration ID to the server. Unlike the other queries, the
     * service here is built from RetrofitFactory rather than the cookie-adding factory.
     */
    private void pullMsgSave() {
        if (RangerUtils.isNetworkAvailable(this)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            String registrationId = JPushInterface.getRegistrationID(getApplicationContext());
            ELog.e(TAG, "----mPullId---" + registrationId);
            RetrofitService service = new RetrofitFactory().getRetrofit().createRetrofitService();
            int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
            int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
            String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
            mPullMsgCall = service.pullMsgJiguangBindSave(registrationId, 0, 1, uid, puid, usid);
            mPullMsgCall.enqueue(this);
        } else Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
    }

    Call<ResponseBody> mPullMsgCall;
    String[] versionInfo;
    LBSTraceClient mTraceClient;
    String mVersionName;
    String mUpdateVersionName;
    AlertDialog updateAlertDialog;
    LinearLayout mUpdateLL;
    ProgressBar mProgress;
    TextView mCurrentProgress;
    TextView mVersionTextView;
    TextView mCancelTextView;
    TextView mQueryTextView;
    String contractFileUrl;

    /**
     * Returns {versionCode as text, versionName}. If the package lookup fails, both entries stay
     * null, and the version comparison then fails inside the broad catch of the version branch.
     */
    private String[] getVersionInfo() {
        String[] versois = new String[2];
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versois[0] = String.valueOf(packageInfo.versionCode);
            versois[1] = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versois;
    }

    /**
     * From API 26 on, installing a package requires the install-from-unknown-sources permission
     * for this app. Earlier versions install directly from filepath, which download() has set.
     */
    private void checkInstallPermission() {
        if (Build.VERSION.SDK_INT >= 26) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                InstallUtils.install(this, new File(filepath));
            } else {
                // The result arrives in onRequestPermissionsResult. A refusal leads to the system
                // settings screen, and returning from it runs this check again.
                ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, Constants.INSTALL_PACKAGE_REQUEST_CODE);
            }
        } else {
            InstallUtils.install(this, new File(filepath));
        }
    }

    /**
     * Storage permission is needed before the dialog, because the package is saved under external
     * storage. Denial shows a toast only, and no dialog or download follows.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= 16) {
            if (PermissionsUtil.hasPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                checkShowDialog();
            } else {
                PermissionsUtil.requestPermission(this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permission) {
                        checkShowDialog();
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        toast("请打开用户权限！");
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            checkShowDialog();
        }

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the install request code is handled here. The storage and location requests are
        // left to the superclass.
        if (requestCode == Constants.INSTALL_PACKAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                InstallUtils.install(this, new File(filepath));
            } else {
                // On refusal, the unknown-sources settings screen opens, and onActivityResult
                // calls checkInstallPermission again when it returns, whatever the user chose.
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(intent, Constants.GET_UNKNOWN_APP_SOURCES_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.GET_UNKNOWN_APP_SOURCES_REQUEST_CODE) {
            checkInstallPermission();
        }
    }

    /**
     * Set from the server's update flag before checkPermission, so checkShowDialog and
     * setQuarterDialog can read it.
     */
    private boolean isUpdate = false;

    /**
     * Builds the update dialog. It must be shown before setContentView, because AlertDialog
     * installs its own content when first shown, which would replace a layout set earlier.
     */
    private void setQuarterDialog() {
        updateAlertDialog = new AlertDialog.Builder(this).create();
        // A non-cancelable dialog cannot be dismissed with back or an outside touch, so a forced
        // update offers no way out. An optional update can still be closed with cancel_tv.
        updateAlertDialog.setCancelable(false);
        updateAlertDialog.show();
        Window window = updateAlertDialog.getWindow();
        window.setContentView(R.layout.ranger_update_progress);
        mProgress = (ProgressBar) window.findViewById(R.id.progressbar);
        mCurrentProgress = (TextView) window.findViewById(R.id.text1);
        mVersionTextView = (TextView) window.findViewById(R.id.version_tv);
        mUpdateLL = (LinearLayout) window.findViewById(R.id.update_ll);
        mCancelTextView = (TextView) window.findViewById(R.id.cancel_tv);
        mQueryTextView = (TextView) window.findViewById(R.id.query_tv);
        mProgress.setProgress(0);
        mVersionTextView.setText("亿兆通 V" + mUpdateVersionName);
        mCancelTextView.setOnClickListener(this);
        mQueryTextView.setOnClickListener(this);
        // A forced update shows only the percentage, since the download starts at once. An
        // optional update shows the cancel and confirm row, and query_tv starts the download.
        if (isUpdate) {
            mUpdateLL.setVisibility(View.GONE);
            mCurrentProgress.setVisibility(View.VISIBLE);
        } else {
            mCurrentProgress.setVisibility(View.GONE);
            mUpdateLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For a forced update without a URL, no dialog is shown at all. An optional update always
     * shows the dialog, and the empty-URL check happens later, on confirm.
     */
    private void checkShowDialog() {
        if (isUpdate) {
            if (!TextUtils.isEmpty(contractFileUrl)) {
                setQuarterDialog();
                download(contractFileUrl, Environment.getExternalStorageDirectory());
            }
        } else {
            setQuarterDialog();
        }
    }

    private void download(String path, File directory) {
        if (TextUtils.isEmpty(path))
            return;
        String folderPath = Environment.getExternalStorageDirectory() + "/elion/";
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdir();
        }
        String[] strings = path.split("[/ :  - _ # %]");
        filepath = folderPath + strings[strings.length - 1];
        ELog.e(TAG, "download file  path:" + filepath);
        // Runs with a single thread, so the whole file is one block.
        new DownLoadTask(path, 1, filepath).start();
    }

    /**
     * Runs on the main thread from mHandler, and only for messages posted by DownLoadTask.
     */
    @Override
    public boolean handleMessage(Message message) {

        switch (message.what) {
            case DOWNLOAD_MESS1:
                mProgress.setProgress(message.getData().getInt("size"));
                // Converts bytes to a percentage of the maximum that DownLoadTask set to the file
                // size. For example, 512 downloaded of 2048 gives 0.25 × 100 = 25, shown as "25%".
                int result = (int) ((float) mProgress.getProgress() / mProgress.getMax() * 100);
                mCurrentProgress.setText(result + "%");
                break;
            case DOWNLOAD_MESS2:
                // Arrives 2000 ms after the final byte count, then starts the install permission
                // check.
                Toast.makeText(this, "下载完成！", Toast.LENGTH_LONG).show();
                checkInstallPermission();
                break;
            default:
                break;
        }
        // Returning false means the message is not marked as handled, so Handler.handleMessage
        // also runs after this callback.
        return false;
    }

    String filepath;

    //上传数据
    private void setTrance( String result) {
        // The result string is only checked for being non-empty by the caller; what starts is
        // MyJobService's job, with this activity as context.
        new MyJobService().startJob(this);
    }

    /**
     * Runs the download off the main thread. It splits the file into blocks across
     * FileDownloadThread workers and polls their progress until the byte total reaches the content
     * length.
     */
    private class DownLoadTask extends Thread {
        private String downloadUrl;
        private int threadNum;
        private String filePath;
        private int blockSize;

        private DownLoadTask(String downloadUrl, int threadNum, String filePath) {
            this.downloadUrl = downloadUrl;
            this.threadNum = threadNum;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            FileDownloadThread[] threads = new FileDownloadThread[threadNum];
            try {
                URL url = new URL(this.downloadUrl);
                ELog.e(TAG, "download file http path:" + downloadUrl);

                URLConnection conn = url.openConnection();
                // A length of 0 or less (unknown or empty) ends the task without a message, so the
                // dialog keeps showing its last percentage.
                int fileSize = conn.getContentLength();
                if (fileSize <= 0) {
                    System.out.println("读取文件失败");
                    return;
                }
                //设置进度条的最大值
                mProgress.setMax(fileSize);
                // Ceiling division, so the blocks cover the whole file. For example, 1001 bytes
                // over 2 threads gives 501 per block, and over 1 thread gives 1001.
                blockSize = (fileSize % threadNum) == 0 ? fileSize / threadNum : fileSize / threadNum + 1;
                ELog.d(TAG, "fileSize:" + fileSize + "  blockSize:");

                File file = new File(this.filePath);
                for (int i = 0; i < threads.length; i++) {
                    // Block numbers passed to the workers start at 1.
                    threads[i] = new FileDownloadThread(url, file, blockSize, (i + 1));
                    threads[i].setName("Thread:" + i);
                    threads[i].start();
                }
                boolean isFinished = false;
                int downloadedAllSize = 0;
                // Each pass recomputes the total from scratch, posts it as progress, and sleeps 50
                // ms. The loop ends when the total equals the file size exactly, or when every
                // worker reports completion.
                while (!isFinished) {
                    isFinished = true;
                    downloadedAllSize = 0;
                    for (FileDownloadThread downLoadThread : threads) {
                        downloadedAllSize += downLoadThread.getDownloadLength();
                        if (!downLoadThread.isCompleted()) {
                            isFinished = false;
                        }
                    }
                    Message message = Message.obtain();
                    message.what = DOWNLOAD_MESS1;
                    message.getData().putInt("size", downloadedAllSize);
                    mHandler.sendMessage(message);
                    Thread.sleep(50);
                    //全部下载完成后通知安装
                    if (downloadedAllSize == fileSize) {
                        Message message1 = Message.obtain();
                        message1.what = DOWNLOAD_MESS2;
                        mHandler.sendMessageDelayed(message1, 2000);
                        break;
                    }
                }
                Log.d(TAG, " all of downloadSize:" + downloadedAllSize);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * entityName is set here and not read anywhere else in this class.
     */
    public LBSTraceClient mClient = null;
    public String entityName = "Elion";

    private OnTraceListener traceListener = null;

    /**
     * Builds the trace listener in onCreate. Its callbacks only log, except that a successful
     * start of the trace service is what triggers gathering.
     */
    private void initListener() {

        traceListener = new OnTraceListener() {

            // 绑定轨迹服务回调接口
            @Override
            public void onBindServiceCallback(int errorNo, String message) {
                ELog.d(TAG, "--onBindServiceCallback, errorNo:%d, message:%s:" + errorNo + message);
            }

            // 开启轨迹服务回调接口
            @Override
            public void onStartTraceCallback(int errorNo, String message) {
                // 开启服务成功后，再启动采集
                mTraceClient.startGather(traceListener);
                // Gathering is started from inside this callback because collection may begin only
                // after the trace service has started; the listener passed in receives the gather
                // callbacks.
                ELog.d(TAG, "--onStartTraceCallback, errorNo:%d, message:%s:" + errorNo + message);
            }

            // 停止轨迹服务回调接口
            @Override
            public void onStopTraceCallback(int errorNo, String message) {
                ELog.d(TAG, "--onStopTraceCallback, errorNo:%d, message:%s:" + errorNo + message);
            }

            // 开启采集回调接口
            @Override
            public void onStartGatherCallback(int errorNo, String message) {
                ELog.d(TAG, "--onStartGatherCallback, errorNo:%d, message:%s:" + errorNo + message);
            }

            // 停止采集回调接口
            @Override
            public void onStopGatherCallback(int errorNo, String message) {
                ELog.d(TAG, "--onStopGatherCallback, errorNo:%d, message:%s:" + errorNo + message);
            }

            // 推送回调接口
            @Override
            public void onPushCallback(byte messageType, PushMessage pushMessage) {
                ELog.d(TAG, "--onPushCallback, errorNo:%d, message:%s:");
            }

            @Override
            public void onInitBOSCallback(int i, String s) {
                ELog.d(TAG, "--onInitBOSCallback, errorNo:%d, message:%s:" + i + s);
            }

        };
    }
}
