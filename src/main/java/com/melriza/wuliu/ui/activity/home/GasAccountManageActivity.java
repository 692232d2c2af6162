/*
 * Hosts gas card management: a ViewPager with two fragment tabs for the card list and the
 * distribution records, plus a toolbar action that opens DistributeGasActivity. Each tap of the
 * action first reads the cached "jurisdiction" preference; for 0, 1 or 5 it sends a car-info
 * request instead of navigating. The reply in onCallApiSuccess either caches state 2 and the
 * driver type, so the next tap goes straight through, or shows the prompt dialog. The dialog's
 * confirm view leads to setClick, which opens certification.
 */
package com.melriza.wuliu.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.home.CarInfoResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.ui.adapter.BaseFragmentAdapter;
import com.melriza.wuliu.ui.fragment.home.GasManageDistributeFragment;
import com.melriza.wuliu.ui.fragment.home.GasManageSaleFragment;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

//加油卡管理
public class GasAccountManageActivity extends BaseApiActivity implements View.OnClickListener {
    private static final String TAG = "GasAccountManageActivity";
    /**
     * Stored so that onCallApiSuccess can match a finished call to the latest car-info request.
     * Any other reply is ignored.
     */
    private Call<ResponseBody> mCarInfoCall;
    private PromptViewDialog mPromptDialog;
    /**
     * The titles are matched to the fragments by position, so this order must follow the order of
     * fragmentList.
     */
    private String[] mTitles = {"油气卡列表", "分配记录"};
    /**
     * Updated on each menu tap from the preference, and set to 2 when a car-info reply reports
     * state 2.
     */
    private int       mJurisdictionState;
    List<Fragment> fragmentList = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_gas_account);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitleTextView = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        mTitleTextView.setText("油气卡管理");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(
                R.id.st_title_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        fragmentList = new ArrayList<>();
        // Tab 0 is the card list and tab 1 is the distribution records, in the same order as
        // mTitles.
        fragmentList.add(new GasManageSaleFragment());
        fragmentList.add(new GasManageDistributeFragment());

        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getSupportFragmentManager(),
                fragmentList);
        viewPager.setAdapter(adapter);
        slidingTabLayout.setViewPager(viewPager, mTitles);
        // The dialog is built once here, and its confirm view routes to onClick, so the prompt
        // shown by onCallApiSuccess can always reach setClick.
        mPromptDialog = new PromptViewDialog(this);
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson mGson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        // Only the stored car-info call is handled. Other replies are dropped without reading
        // their body.
        if (mCarInfoCall != null && mCarInfoCall.request().equals(call.request())) {
            try {
                String responseStr = body.string();
                ELog.e(TAG, "-mCarInfoCall-onCallApiSuccess:" + responseStr);
                CarInfoResult carInfos = mGson.fromJson(responseStr, CarInfoResult.class);
                if (carInfos != null) {
                    if (carInfos.getStatusCode() == 200) {
                        if (carInfos.getResult() != null) {
                            int state = carInfos.getResult().getState();
                            // State 2 caches the qualification but does not navigate, so the user
                            // has to tap the action again. Any other state, or a missing result,
                            // shows the prompt unless it is already open, and a non-200 status
                            // does nothing.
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

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // A failed call shows only a debug toast, and the menu action stays blocked until a later
        // tap succeeds.
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ranger_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action) {
            // getJurisdictionState returns true when it has started a check. Navigation happens
            // only for a cached state outside 0, 1 and 5, such as 2.
            if (!getJurisdictionState()) {
                Intent intent = new Intent();
                intent.setClass(GasAccountManageActivity.this, DistributeGasActivity.class);
                startAnimActivity(intent);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void setSharedPreferences(CarInfoResult.ResultBean carInfo) {
        SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
        // A null driver type leaves any previously stored value in place.
        if (carInfo.getDriverType() != null) {
            editor.putInt("login_driver_type", carInfo.getDriverType());
        }
        editor.apply();
    }

    //缓存司机资质信息
    private void setJurisdiction() {
        if (RangerContext.getInstance() == null) {
            return;
        }
        SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
        // The field and the stored preference both become 2, so the next menu tap reads 2 and
        // navigates. apply() writes to disk asynchronously.
        mJurisdictionState = 2;
        editor.putInt("jurisdiction", mJurisdictionState);
        editor.apply();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prompt_query:
                setClick();
                break;
            default:
                break;
        }
    }

    /**
     * mJurisdictionState holds the value read at the last menu tap, or 2 once cached. 0 (not yet
     * synced), 1 and 5 open CertifyActivity; other states just close the dialog.
     */
    private void setClick() {
        Intent intent = new Intent();
        if (mPromptDialog != null) {
            mPromptDialog.dismiss();
        }
        if (mJurisdictionState == 0 || mJurisdictionState == 1 || mJurisdictionState == 5) {
            intent.setClass(this, CertifyActivity.class);
            startAnimActivity(intent);
        }
    }

    private boolean getJurisdictionState() {
        // The state is read from preferences each time, defaulting to 0, so a value cached by
        // another screen takes effect here too.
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
        // When offline, the tap only shows a toast, because no request is made and nothing
        // navigates.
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
