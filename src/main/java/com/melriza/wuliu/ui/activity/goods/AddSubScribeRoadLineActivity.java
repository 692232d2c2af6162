/*
 * Lets the user pick a departure and a destination, each as a province and a city from a
 * server-supplied area list, and submits them as a new route subscription. Tapping either address
 * field records in tag which field is being edited and requests the area data. onCallApiSuccess
 * serves both network calls and tells the area reply from the submit reply by comparing requests;
 * it fills the two-column area dialog, and onItemClick stores the chosen IDs and label for the
 * marked field. The query menu action sends both selections, and on status 200 it posts a refresh
 * event and returns to the subscription list.
 */
package com.melriza.wuliu.ui.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.RangerAreaListViewDialog;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.adapter.common.CommonNoCityListViewDialogAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is the click listener for both address fields, the item listener for both dialog
 * lists, and the callback for both network calls.
 */
public class AddSubScribeRoadLineActivity extends BaseApiActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = AddSubScribeRoadLineActivity.class.getSimpleName();
    /**
     * The area request and the submit request are kept so that onCallApiSuccess can match a
     * finished call back to the request that started it.
     */
    private Call<ResponseBody> mProvinceCall;
    private Call<ResponseBody> mDefaultCall;
    /**
     * Set to 1 for the start field or 2 for the end field before the area dialog opens; any other
     * value makes a city pick store nothing.
     */
    private int tag = 0;
    TextView mStartAddressTextView;
    TextView mEndAddressTextView;

    /**
     * The whole area reply is held in mJsonObject. Key "0" maps to the province array, and each
     * province id, as a string, maps to that province's city array.
     */
    JSONArray mProvinceJsonArray, mCityJsonArray;
    JSONObject mJsonObject;
    /**
     * Holds the currently highlighted province, which is the first province of a fresh reply or
     * the last one tapped. A city pick pairs with this value.
     */
    int mProvinceId = 1;
    String mProvinceName;
    private LoadingDialog mDialog;

    private RangerAreaListViewDialog mAreaListViewDialog;
    private ListView mProvinceListView;//省
    private ListView mCityListView;//市

    /**
     * Province and city IDs for both ends stay 0 until a city is picked, but submission is blocked
     * earlier by the empty-label checks.
     */
    private int mFromAddressID1;
    private int mFromAddressID2;
    private int mToAddressID1;
    private int mToAddressID2;
    /**
     * Display labels in the form "province - city", and they also go into the request. Submission
     * is allowed only when both are non-empty.
     */
    private String mT1;
    private String mT2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_sub_lines);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        textView.setText("添加订阅路线");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AddSubScribeRoadLineActivity.this, SubScribeRoadLineActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mStartAddressTextView = (TextView) findViewById(R.id.start_address);
        mEndAddressTextView = (TextView) findViewById(R.id.end_address);
        mStartAddressTextView.setOnClickListener(this);
        mEndAddressTextView.setOnClickListener(this);

        mDialog = new LoadingDialog(this);
        //地址 左右滑动 无数据地址管理
        mAreaListViewDialog = new RangerAreaListViewDialog(this);
        // Only two levels are picked here, so the county column is hidden and only the province
        // and city lists are wired up.
        mAreaListViewDialog.setCountyVisibility(false);
        mProvinceListView = mAreaListViewDialog.getProvinceListView();
        mCityListView = mAreaListViewDialog.getCityListView();

        //eventBus
        if (AddSubScribeRoadLineActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AddSubScribeRoadLineActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ranger_query, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The query menu item is the submit action, and other items fall through to the default
        // handling.
        if (item.getItemId() == R.id.action) {
            getRefreshData(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validation runs in order: network first, then departure, then destination, so the user sees
     * one toast at a time. The loading dialog is shown only when it is not already visible.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {

                if (TextUtils.isEmpty(mT1)) {

                    toast("请输入出发地");
                    return;
                }
                if (TextUtils.isEmpty(mT2)) {

                    toast("请输入目的地");
                    return;
                }

                if (null != mDialog && !mDialog.isShowing()) {
                    mDialog.show();
                }
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // The stored user identifiers default to 0 or "" when missing, and they are sent
                // along with the route.
                int ELION_UID = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int ELION_PUID = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String ELION_USID = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Both province/city ID pairs and both labels are sent together, so a departure
                // picked earlier survives choosing the destination afterwards.
                mDefaultCall = retrofitService.addSubscribe(mFromAddressID1, mFromAddressID2, mToAddressID1, mToAddressID2, mT1, mT2, ELION_UID, ELION_PUID, ELION_USID);
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        //解析
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) response.body();
        // Both calls share this callback. Comparing the stored call's request with the finished
        // one routes the submit reply here and the area reply to the branch below.
        if (null != mDefaultCall && mDefaultCall.request().equals(call.request())) {
            if (null != mDialog) {
                mDialog.dismiss();
            }
            try {
                String string = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + string);
                CommonResult commonResult = gson.fromJson(string, CommonResult.class);
                if (null != commonResult) {
                    int statusCode = commonResult.getStatusCode();
                    // Only 200 changes the screen. -98 sends the user to login, and -5, -1 and any
                    // other code just log, leaving the user on this page with the dialog
                    // dismissed.
                    switch (statusCode) {
                        case -5:

                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case 200:
                            // The refresh event is posted before the list activity starts, so
                            // subscribers can reload the subscription list.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));
                            Intent intent = new Intent(this, SubScribeRoadLineActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }

        } else if (null != mProvinceCall && mProvinceCall.request().equals(call.request())) {
            try {
                String string = responseBody.string();
                ELog.e(TAG, "--province--onCallApiSuccess:" + string);
                try {
                    mJsonObject = new JSONObject(string);
                    mProvinceJsonArray = mJsonObject.getJSONArray("0");// 省
                    // An empty province array leaves the dialog closed. mProvinceId then keeps its
                    // previous value, starting at 1, for the city lookup.
                    if (mProvinceJsonArray.length() > 0) {
                        notifyProvinceListViewAdapter(mProvinceJsonArray);
                        // The first province is preselected so that the city column is filled
                        // right away. For example, if its id is 5, the cities under key "5" are
                        // shown.
                        JSONObject jsonObject = mProvinceJsonArray.getJSONObject(0);
                        mProvinceId = (int) jsonObject.get("id");
                        mProvinceName = (String) jsonObject.get("name");
                    }
                    // optJSONArray returns null for an absent key, and it is swapped for an empty
                    // array so that the adapter always gets a list.
                    mCityJsonArray = mJsonObject.optJSONArray(mProvinceId + "");// 市
                    if (mCityJsonArray == null) {
                        mCityJsonArray = new JSONArray();
                    }
                    notifyCityListViewAdapter(mCityJsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }

        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        if (null != mDialog) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");
    }

    /**
     * Each tap on an address field fetches the whole area list again and replaces mProvinceCall,
     * so only the newest area request is recognized in onCallApiSuccess.
     */
    public void getProvinceRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {

                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mProvinceCall = retrofitService.getAppAddress();
                mProvinceCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Showing the dialog happens here, so it opens only after area data has arrived and only when
     * the province array is non-empty.
     */
    private void notifyProvinceListViewAdapter(JSONArray provinceJsonArray) {

        if (null != mAreaListViewDialog && !mAreaListViewDialog.isShowing()) {
            mAreaListViewDialog.show();
        }
        CommonNoCityListViewDialogAdapter adapter = new CommonNoCityListViewDialogAdapter(this, provinceJsonArray);
        mProvinceListView.setAdapter(adapter);
        mProvinceListView.setOnItemClickListener(this);
    }

    /**
     * The city list gets a fresh adapter every time, replacing whatever province's cities were
     * shown before.
     */
    private void notifyCityListViewAdapter(JSONArray cityJsonArray) {
        CommonNoCityListViewDialogAdapter adapter = new CommonNoCityListViewDialogAdapter(this, cityJsonArray);
        mCityListView.setAdapter(adapter);
        mCityListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_address:
                tag = 1;
                getProvinceRefreshData(this);
                break;
            case R.id.end_address:
                tag = 2;
                getProvinceRefreshData(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A province tap keeps the dialog open and only swaps the city column. A city tap closes
        // it and commits the selection.
        if (parent.equals(mProvinceListView)) {
            try {
                JSONObject jsonObject = mProvinceJsonArray.getJSONObject(position);
                mProvinceId = (int) jsonObject.get("id");
                mProvinceName = (String) jsonObject.get("name");
                // A province with no cities shows an empty city list.
                mCityJsonArray = mJsonObject.optJSONArray(mProvinceId + "");// 市
                if (mCityJsonArray == null) {
                    mCityJsonArray = new JSONArray();
                }
                notifyCityListViewAdapter(mCityJsonArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (parent.equals(mCityListView)) {
            try {
                if (null != mAreaListViewDialog) {
                    mAreaListViewDialog.dismiss();
                }
                // The position indexes the city array most recently passed to
                // notifyCityListViewAdapter, which belongs to mProvinceId.
                JSONObject jsonObject = mCityJsonArray.getJSONObject(position);
                int cityId = (int) jsonObject.get("id");
                String cityName = (String) jsonObject.get("name");
                // The tag set by the last address-field tap decides whether the pick fills the
                // departure or the destination, and the other end's values are left as they were.
                if (tag == 1) {
                    mFromAddressID1 = mProvinceId;
                    mFromAddressID2 = cityId;
                    mT1 = mProvinceName + " - " + cityName;
                    mStartAddressTextView.setText(mProvinceName + " - " + cityName);
                } else if (tag == 2) {
                    mToAddressID1 = mProvinceId;
                    mToAddressID2 = cityId;
                    mT2 = mProvinceName + " - " + cityName;
                    mEndAddressTextView.setText(mProvinceName + " - " + cityName);
                }

                ELog.e(TAG, "-----mFromAddressID1---:" + mFromAddressID1 + ",mFromAddressID2:" + mFromAddressID2 + "\n" +
                        ",mToAddressID1:" + mToAddressID1 + ",mToAddressID2:" + mToAddressID2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key, like the toolbar arrow, opens the subscription list and finishes this
        // screen, instead of simply returning to whatever screen came before.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, SubScribeRoadLineActivity.class);
            startActivity(intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
