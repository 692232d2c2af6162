/*
 * Shows fleet counts for the user and controls entry to the two fleet screens through a stored
 * certification state. The fleet-summary request is sent on every resume and on each
 * pull-to-refresh. onCallApiSuccess tells its reply apart from the car-info reply by comparing the
 * incoming request with the ones held in mDefaultCall and mCarInfoCall. Tapping a fleet row reads
 * the "jurisdiction" preference. For states 0, 1 or 5 it sends a car-info request instead of
 * navigating, and that reply either stores state 2 or shows a prompt whose button leads to
 * CertifyActivity. Every request sends the uid, puid and usid values read from shared preferences.
 */
package com.melriza.wuliu.ui.activity.carmanage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.carmanage.ManageCarResult;
import com.melriza.wuliu.model.home.CarInfoResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ManageCarActivity extends BaseApiActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String TAG = "ManageCarActivity";
    /**
     * The latest fleet-summary call, kept so its reply can be recognised in onCallApiSuccess.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * The latest car-info call, kept for the same matching as mDefaultCall.
     */
    private Call<ResponseBody> mCarInfoCall;
    TextView mPrivateTextView;
    TextView mEmployTextView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set true when a fleet-summary request is sent, and cleared when that reply or any failure
     * arrives.
     */
    boolean isRequest = false;
    private PromptViewDialog mPromptDialog;
    /**
     * Cached "jurisdiction" value, last written by getJurisdictionState or setJurisdiction and
     * read by setClick to pick the prompt's action.
     */
    private int mJurisdictionState;//权限状态

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_car_manage_list);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbar_title.setText("车队管理");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        mPrivateTextView = (TextView) findViewById(R.id.private_tv);
        mEmployTextView = (TextView) findViewById(R.id.employ_tv);
        RelativeLayout private_rl = (RelativeLayout) findViewById(R.id.private_rl);
        RelativeLayout employ_rl = (RelativeLayout) findViewById(R.id.employ_rl);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        private_rl.setOnClickListener(this);
        employ_rl.setOnClickListener(this);
        mPromptDialog = new PromptViewDialog(this);
        // The prompt button's clicks reach onClick under R.id.prompt_query, which hands them to
        // setClick.
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the counts after the user returns from a fleet
        // screen.
        super.onResume();
        final Context context = this;
        getRefreshData(context);//刷新网络数据
    }

    /**
     * Sends the fleet-summary request and shows the refresh spinner. With no network it stops the
     * spinner and shows a toast. It returns early without touching the spinner when RangerContext
     * has no instance.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            isRequest = true;
            mSwipeRefreshLayout.setRefreshing(true);
            RetrofitAddCookieFactory factory = new RetrofitAddCookieFactory();
            RetrofitService service = factory.getRetrofit()
                    .createRetrofitService();
            // Missing preferences fall back to 0, 0 and "". Each refresh replaces mDefaultCall, so
            // only a reply matching the newest request is handled as fleet data.
            mDefaultCall = service.getlistOfCarManage(
                    RangerContext.getInstance().getSharedPreferences().getInt("elion_uid",
                            0),
                    RangerContext.getInstance().getSharedPreferences().getInt("elion_puid"
                            , 0),
                    RangerContext.getInstance().getSharedPreferences().getString(
                            "elion_usid", ""));
            mDefaultCall.enqueue(this);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            // The spinner stops before parsing, so a parse error cannot leave it spinning.
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String string = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + string);
                ManageCarResult manageCarResult =
                        gson.fromJson(string, ManageCarResult.class);
                if (manageCarResult != null) {
                    int statusCode = manageCarResult.getStatusCode();
                    // Status codes other than 200 and -98 change nothing on screen.
                    switch (statusCode) {
                        case 200://正常
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            // For example, a myDriverNum of 3 gives "自有车队（共3车）". The
                            // employed-fleet line joins the team count and the driver count in the
                            // same way.
                            mPrivateTextView.setText("自有车队（共" + manageCarResult.getResult()
                                    .getMyDriverNum() + "车）");
                            mEmployTextView.setText("外雇车队（" + manageCarResult.getResult().getMyCarTeamNum
                                    () + "个车队，共" + manageCarResult.getResult().getMyCarTeamDriverNum() + "车）");
                            break;
                        case -98://别的地方登录了
                            // The -98 code sends the user to the login screen.
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                }
            } catch (IOException
                    | NullPointerException
                    | JsonSyntaxException
                    | IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (mCarInfoCall != null && mCarInfoCall.request().equals(call.request())) {
            try {
                String string = body.string();
                ELog.e(TAG, "-mCarInfoCall-onCallApiSuccess:" + string);
                CarInfoResult carInfoResult =
                        gson.fromJson(string, CarInfoResult.class);
                if (carInfoResult != null && carInfoResult.getStatusCode() == 200) {
                    if (carInfoResult.getResult() != null) {
                        // State 2 stores the certified state and the driver type but does not open
                        // the fleet screen. The user has to tap the row again, and the next check
                        // then passes.
                        if (carInfoResult.getResult().getState() == 2) {
                            //已认证
                            setJurisdiction();
                            setSharedPreferences(carInfoResult.getResult());
                        } else {
                            // The isShowing check stops repeated taps from stacking prompts. The
                            // texts are set each time because the same dialog object is reused.
                            if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                                //弹出提示框
                                mPromptDialog.getPromptTitleTextView().setText("提示信息");
                                mPromptDialog.getPromptQueryTextView().setText("去认证");
                                mPromptDialog.getPromptContextTextView().setText("您尚未通过资质认证，请先认证！");
                                mPromptDialog.show();
                            }
                        }
                    } else {
                        // A 200 reply with no result shows the same certification prompt. A
                        // non-200 car-info status does nothing.
                        if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                            //弹出提示框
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
        }

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Runs for a failure of either call, so a failed car-info request also stops the spinner
        // and clears isRequest.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");
    }

    @Override
    public void onRefresh() {
        final Context context = this;
        getRefreshData(context);//刷新网络数据
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ranger_car_record, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The single menu action opens the fleet history screen.
        if (id == R.id.action) {
            Intent intent = new Intent();
            intent.setClass(this, MotorcadeHistoryActivity.class);
            startAnimActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.private_rl://自有车队
                if (!getJurisdictionState()) {
                    intent.setClass(this, PrivateMotorcadeActivity.class);
                    startAnimActivity(intent);
                }
                break;
            case R.id.employ_rl://外雇车队
                if (!getJurisdictionState()) {
                    intent.setClass(this, EmployMotorcadeActivity.class);
                    startAnimActivity(intent);
                }
                break;
            case R.id.prompt_query://提示框认证按钮
                setClick();
                break;
        }
    }

    /**
     * Stores the server's driver type under "login_driver_type". The value is skipped when null
     * because putInt needs an int, and apply writes it asynchronously.
     */
    private void setSharedPreferences(CarInfoResult.ResultBean result) {
        SharedPreferences.Editor edit = RangerContext.getInstance().getSharedPreferences().edit();
        if (result.getDriverType() != null) {
            edit.putInt("login_driver_type", result.getDriverType());
        }
        edit.apply();
    }

    /**
     * 保存权限状态
     */
    private void setJurisdiction() {
        // Writes 2 to both the field and the "jurisdiction" preference, so later row taps pass
        // getJurisdictionState and navigate.
        if (RangerContext.getInstance() == null) {
            return;
        }
        SharedPreferences.Editor edit = RangerContext.getInstance().getSharedPreferences().edit();
        mJurisdictionState = 2;//已认证
        edit.putInt("jurisdiction", mJurisdictionState);
        edit.apply();
    }

    /**
     * 根据权限判断跳转到哪个认证页
     */
    private void setClick() {
        Intent intent = new Intent();
        // The prompt is dismissed before the switch, so the button always closes it, even when the
        // state starts nothing.
        if (mPromptDialog != null) {
            mPromptDialog.dismiss();
        }
        // Uses the state read by the last getJurisdictionState call. The blocked states 0, 1 and 5
        // open CertifyActivity; 2 and any other value just close the prompt.
        switch (mJurisdictionState) {
            case 0:
            case 1:
                intent.setClass(ManageCarActivity.this,
                        CertifyActivity.class);
                startAnimActivity(intent);
                break;
            case 2:
                break;
            case 5:
                intent.setClass(ManageCarActivity.this,
                        CertifyActivity.class);
                startAnimActivity(intent);
                break;
        }
    }

    /**
     * 权限检查：true 表示未认证，需重新查询认证信息；false 表示可以继续
     *
     * @return
     */
    private boolean getJurisdictionState() {
        // The value defaults to 0 when the key is absent, so on a first run any row tap sends a
        // car-info request. States 0, 1 and 5 are handled the same way.
        mJurisdictionState = RangerContext.getInstance().getSharedPreferences().getInt("jurisdiction",
                0);
        switch (mJurisdictionState) {
            case 0://无
                getCarInfo(this);
                return true;
            case 1:
                getCarInfo(this);
                return true;
            case 2://已认证
                break;
            case 5:
                getCarInfo(this);
                return true;
        }
        return false;
    }

    /**
     * Sends the car-info request with the same three preference values as getRefreshData. No
     * spinner is shown, and a missing network only produces a toast.
     */
    public void getCarInfo(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            RetrofitAddCookieFactory factory = new RetrofitAddCookieFactory();
            RetrofitService service = factory.getRetrofit().createRetrofitService
                    ();
            // A new call replaces mCarInfoCall, so only the latest car-info reply is matched in
            // onCallApiSuccess.
            mCarInfoCall = service.getCarInfo(
                    RangerContext.getInstance().getSharedPreferences().getInt("elion_uid",
                            0),
                    RangerContext.getInstance().getSharedPreferences().getInt("elion_puid"
                            , 0),
                    RangerContext.getInstance().getSharedPreferences().getString(
                            "elion_usid", ""));
            mCarInfoCall.enqueue(this);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
