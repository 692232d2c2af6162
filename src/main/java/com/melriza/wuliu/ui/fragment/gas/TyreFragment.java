/*
 * Shows a paged list of stations that can be filtered by area, sort order, brand and model, and
 * fills in each station's distance from the device's location. Every network call is enqueued with
 * this fragment as callback, and onCallApiSuccess tells the responses apart by comparing each
 * call's request with the calls stored in mDefaultCall, mGoodsCall, mStartProvinceCall and
 * mCarInfoCall. Distance work runs as DistanceRunnable on a worker HandlerThread. It reads a copy
 * of mListData taken under mListLock and sends the results back to the main-thread mHandler as
 * message 0. The sort, brand and model pickers share one popupWindow, and getChildView fills it
 * according to mCurrentSelectTag. Opening a station's details depends on a stored "jurisdiction"
 * state, which a car-info request can set to 2.
 */
package com.melriza.wuliu.ui.fragment.gas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.RangerAreaListViewDialog;
import com.ranger.widget.RangerListViewDialog;
import com.ranger.widget.popupwindow.CommonPopupWindow;
import com.melriza.wuliu.App;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.IBDLocationListener;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.GasNumberNewResult;
import com.melriza.wuliu.model.gas.GasStationResult;
import com.melriza.wuliu.model.home.CarInfoResult;
import com.melriza.wuliu.ui.activity.gas.GasStationDetailActivity;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.ui.adapter.GasStationListAdapter1;
import com.melriza.wuliu.ui.adapter.common.CommonProvinceListViewDialogAdapter;
import com.melriza.wuliu.ui.adapter.service.CommonGasPopupAdapter;
import com.melriza.wuliu.ui.adapter.service.TryeRightPopupAdapter;
import com.melriza.wuliu.ui.adapter.service.TryeRightPopupAdapter2;
import com.melriza.wuliu.ui.fragment.BaseFragment;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as click listener for the filter bars and the prompt button, as refresh and item-click
 * listener, as the main Handler's callback, as the location observer, as the popup's content
 * builder, and as the list adapter's button listener. Through BaseFragment it also receives the
 * network callbacks.
 */
public class TyreFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, Handler.Callback, IBDLocationListener, CommonPopupWindow.ViewInterface,
        GasStationListAdapter1.OnListClickListener {
    private static final String TAG = "TyreFragment";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Set to true each time the view is inflated, and again by the flush event and by message
        // 3. The brand bar sets it to false.
        isFirst = true;
        return inflater.inflate(R.layout.fr_service_tyre, container, false);
    }
    /**
     * One-based page of the list request in flight or most recently loaded. The scroll listener
     * raises it before loading more. Failures and unparseable responses lower it again, but never
     * below 1.
     */
    public int pageNo = 1;
    /**
     * Sent as the page size. notifyAdapter also uses it to decide whether a further page may
     * exist.
     */
    public int pageSize = 10;
    /**
     * Becomes true only when getRefreshData actually enqueues a list call. It is cleared by any
     * list response or by any failure, and it keeps the scroll listener from starting a second
     * page load.
     */
    boolean isRequest = false;
    GasStationListAdapter1 mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Call<ResponseBody> mDefaultCall, mCarInfoCall, mStartProvinceCall, mGoodsCall;
    private RecyclerView mRecyclerView;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * Cached copy of the "jurisdiction" preference. setClick and getJurisdictionState treat 0, 1
     * and 5 as not yet allowed. setJurisdiction writes 2.
     */
    private int mJurisdictionState;
    private boolean isFirst = false;
    private PromptViewDialog mPromptDialog;
    private int mType = 0; //省市，区县
    /**
     * Index of the province whose cities are shown, or -1 when none is. It is kept between
     * openings of the area dialog so the province stays highlighted.
     */
    private int mProvincePosition = -1; //省市，区县
    private RangerAreaListViewDialog mAreaListViewDialog;
    private ListView mProvinceListView, mCityListView, mCountyListView;
    /**
     * mT1 holds the area label shown in mAddressTextView.
     */
    private String mProvinceName, mCityName, mCountyName, mT1;
    /**
     * These ids stay null while unset, and all of them go into every list request. mFromId1 to
     * mFromId3 are the area ids from the "d" fields. mGoodsId and mGoodTyreId are the chosen brand
     * and model.
     */
    private Integer mFromId1, mFromId2, mFromId3, mGoodsId, mGoodTyreId;
    /**
     * Replaced or appended only under mListLock, because DistanceRunnable copies it on the worker
     * thread.
     */
    public List<GasStationResult.ResultBean> mListData;
    CommonProvinceListViewDialogAdapter mProvinceAdapter, mCityAdapter, mCountyAdapter;
    JSONArray mProvinceJsonArray, mCityJsonArray, mCountyJsonArray;
    JSONObject mJsonObject;
    private RangerListViewDialog mListDialog;
    private ListView mListViewDialog;
    /**
     * Chooses the popup content in getChildView: 2 is the sort list, 3 the brand list and 4 the
     * model list.
     */
    private int mCurrentSelectTag = 0;
    private Handler mHandler;
    /**
     * Sort code sent with the list request. It is taken from R.array.gas_select_code at the same
     * index as the label chosen in the sort popup. 1 is the default, and the flush event, message
     * 3 and onDestroyView all restore it.
     */
    private int mSelectCode = 1;
    /**
     * Handler on the "LocationThread" worker looper, which runs DistanceRunnable away from the
     * main thread.
     */
    private Handler mWorkHandler;
    /**
     * Stays true until getData or a pick in the brand dialog clears it. While it is true, only
     * onLocation schedules a distance pass. Once it is false, only message 1 does.
     */
    boolean ifFirst = true;
    String[] mGasSelectCount;
    int[] mGasSelectCode;
    private String mLongitude = null;
    private String mLatitude = null;
    LatLng mCurrentLatLng;
    LatLng mTargetLatLng;
    public List<GasStationResult.ResultBean> mDistanceListData;
    DistanceRunnable mDistanceRunnable;
    /**
     * Guards every replacement of mListData, every append to it, and the copy DistanceRunnable
     * takes.
     */
    private final Object mListLock = new Object();
    /**
     * Set once a location passes the check in onLocation. Without it, DistanceRunnable adds no
     * items.
     */
    boolean hasCurrentLatLng = false;
    LinearLayout mCommonLL;
    TextView mAddressTextView, mSelectTextView, mGoodsTextView, mTyreTextView;
    /**
     * Brand list from the latest brand response. Both the brand popup and the list dialog index
     * into it by row position.
     */
    List<GasNumberNewResult.ResultBean.BrandListBean> mResultList;
    /**
     * Models of the chosen brand. The model popup reads it, and onClick opens that popup only once
     * mGoodsId is set.
     */
    List<GasNumberNewResult.ResultBean.BrandListBean.ModelNumberListBean> mNumberListBeans;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout mGoodsLayout = view.findViewById(R.id.goods_relay);
        mGoodsTextView = (TextView) view.findViewById(R.id.goods_name);
        mRecyclerView = view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = view.findViewById(R.id.no_result_relly);
        mAddressTextView = view.findViewById(R.id.address_name);
        mSelectTextView = view.findViewById(R.id.select_name);
        mTyreTextView = view.findViewById(R.id.type_name);
        mCommonLL = view.findViewById(R.id.common_ll);
        LinearLayout mAddressLayout = view.findViewById(R.id.address_relay);
        LinearLayout mSelectLayout = view.findViewById(R.id.select_relay);
        LinearLayout mTypeLayout = view.findViewById(R.id.type_relay);

        // Vertical linear layout for the station list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        //开启子线程
        HandlerThread handlerThread = new HandlerThread("LocationThread");
        // The worker thread is started here and ended in onDestroyView by quitting its looper.
        handlerThread.start();
        mWorkHandler = new Handler(handlerThread.getLooper());
        // Created on the thread running onViewCreated, so handleMessage runs on the main thread
        // and may touch views and the adapter.
        mHandler = new Handler(this);

        mSwipeRefreshLayout.setOnRefreshListener(TyreFragment.this);
        mListDialog = new RangerListViewDialog(getActivity());
        mListViewDialog = mListDialog.getListView();
        mListDialog.setTitleShow(true);

        mGoodsLayout.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);
        mSelectLayout.setOnClickListener(this);
        mTypeLayout.setOnClickListener(this);

        mAreaListViewDialog = new RangerAreaListViewDialog(getActivity());
        mAreaListViewDialog.setCountyVisibility(true);
        mProvinceListView = mAreaListViewDialog.getProvinceListView();
        mCityListView = mAreaListViewDialog.getCityListView();
        mCountyListView = mAreaListViewDialog.getCountyListView();

        // The permission request does not block. The location observer and the first list load
        // below go ahead whatever the answer is.
        checkGPSPermission();  //检查定位权限

        // The observer added here is removed in onPause and added again in onResume.
        App.getInstance().startLocationObserver(); //初始化百度定位
        App.getInstance().addOnBDLocationObserver(this);

        // This first load can go out before any location fix, in which case mLongitude and
        // mLatitude are still null.
        getRefreshData(getActivity());   //获取列表数据

        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        // Registers with EventBus only when the runtime class's simple name is TyreFragment. A
        // subclass with a different name is never registered, and onDestroy applies the same test
        // before unregistering.
        if (TyreFragment.class.getSimpleName().equals(this.getClass().getSimpleName()))
            if (!RangerContext.getInstance().getEventBus().isRegistered(this))
                RangerContext.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.ServiceFlushMainEvent event) {
        // Resets sort, brand and model to their defaults, matching the labels set below, then
        // reloads from the first page. Message 3 in handleMessage resets the same filters.
        isFirst = true;
        pageNo = 1;
        mSelectCode = 1;
        mSelectTextView.setText("距离最近");
        mGoodsTextView.setText("品牌");
        mTyreTextView.setText("型号");
        mGoodsId = null;
        mGoodTyreId = null;
        getRefreshData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TyreFragment.class.getSimpleName().equals(this.getClass().getSimpleName()))
            RangerContext.getInstance().getEventBus().unregister(this);
    }

    //检查是否有用户定位权限
    private void checkGPSPermission() {
        // The location permission is checked and requested only on API level 16 and above.
        if (Build.VERSION.SDK_INT >= 16) {
            if (!PermissionsUtil.hasPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                //检查权限
                PermissionsUtil.requestPermission(getActivity(), new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        //当用户同意权限时会进入
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        //当用户拒绝权限时会进入，你可以提示用户权限已被拒绝
                        Toast.makeText(getActivity(), "请打开用户权限！", Toast.LENGTH_SHORT).show();
                    }
                }, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }
    }

    /*获取品牌接口*/
    private void getGoodsList(Context context) {
        //判断网络是否可用
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // Asks for the brand list with the stored user ids. The 200 branch of
                // onCallApiSuccess opens the brand popup with the result.
                mGoodsCall = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService()
                        .getOilgasStationListQueryParams(RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                                RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                                RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                mGoodsCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取数据
     */
    public void getRefreshData(Context context) {
        //判断网络是否可用
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // Shows the spinner and marks a request in flight. If RangerContext is null,
                // nothing happens here and isRequest keeps its earlier value.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                // Every current filter goes into each request: page, size, sort code, coordinates
                // (null before the first fix), brand, model and the three area ids. The stored
                // user ids are appended.
                mDefaultCall = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService()
                        .getStationList(pageNo, pageSize, null, 3, mLongitude, mLatitude,
                                mSelectCode, mGoodsId, mGoodTyreId, mFromId1, mFromId2, mFromId3, null, null,
                                RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                                RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                                RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                mDefaultCall.enqueue(this);
            }
        } else {
            // When the network is down, isRequest is left false. The scroll listener relies on
            // this to undo its page increment.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCallApiSuccess(final Call call, final Response response) {
        Gson gson = new Gson();
        ResponseBody baseResponse = (ResponseBody) response.body();
        // A response is matched to the last call stored in each field. The list call is checked
        // first, then brand, area and car info, and anything else is ignored.
        if (null != mDefaultCall && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            // A list response of any outcome ends the refresh spinner and clears the in-flight
            // flag.
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String resultStr = baseResponse.string();
                ELog.e(TAG, "--onCallApiSuccess:" + resultStr);
                GasStationResult result = gson.fromJson(resultStr, GasStationResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        case 200:
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // Only a non-empty page reaches the adapter. It then sends message 1,
                            // which schedules a distance pass once ifFirst is false.
                            if (result.getResult() != null && result.getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getResult());
                                mHandler.sendEmptyMessage(1);  //计算距离
                            } else {
                                // An empty later page leaves the rows already shown in place. Only
                                // an empty first page swaps the list for the no-result view.
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        // Status -98 sends the user to the login screen. The other non-200 codes
                        // are only logged.
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false); //跳转到登录
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // A body that cannot be read or parsed gives back the page taken for it, just as
                // onCallApiFailure does.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        } else if (null != mGoodsCall && mGoodsCall.request().equals(call.request())) {
            try {
                String resultStr = baseResponse.string();
                ELog.e(TAG, "--goods-onCallApiSuccess:" + resultStr);
                GasNumberNewResult result = gson.fromJson(resultStr, GasNumberNewResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        case 200:
                            if (result.getResult() != null && result.getResult().getBrandList().size() > 0) {
                                // A brand pick reloads from the first page through getData. The
                                // popup opens only when the brand list is non-empty.
                                setPopupWindow3(result.getResult().getBrandList());
                            }
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false); //跳转到登录
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (null != mStartProvinceCall && mStartProvinceCall.request().equals(call.request())) {
            try {
                String resultStr = baseResponse.string();
                ELog.e(TAG, "--mProvinceCall--onCallApiSuccess:" + resultStr);
                mJsonObject = new JSONObject(resultStr);
                // The area JSON is an object keyed by parent id, and key "0" holds the top-level
                // array. Each element carries a name under "m" and its own id under "d". That id
                // is also the key of its children's array.
                mProvinceJsonArray = mJsonObject.getJSONArray("0");  //0代表最上一级
                // The dialog is shown and the province list rebuilt on every area response, so
                // reopening the dialog always goes through a new request.
                notifyProvinceListViewAdapter(mProvinceJsonArray);
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException | JSONException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (null != mCarInfoCall && mCarInfoCall.request().equals(call.request())) {
            try {
                String resultStr = baseResponse.string();
                ELog.e(TAG, "-mCarInfoCall-onCallApiSuccess:" + resultStr);
                // The car-info response is parsed into CarInfoResult, and only status 200 is
                // handled.
                CarInfoResult result = gson.fromJson(resultStr, CarInfoResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        case 200:
                            if (result.getResult() != null) {
                                // Only state 2 stores permission and the driver type. Any other
                                // state, or a missing result, shows the certification prompt
                                // unless it is already showing.
                                if (result.getResult().getState() == 2) {
                                    setJurisdiction();
                                    //设置SharedPreferences
                                    setSharedPreferences(result.getResult());
                                } else {  //需要认证
                                    if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                                        mPromptDialog.getPromptTitleTextView().setText("提示信息");
                                        mPromptDialog.getPromptQueryTextView().setText("去认证");
                                        mPromptDialog.getPromptContextTextView().setText("您尚未通过资质认证，请先认证！");
                                        mPromptDialog.show();
                                    }
                                }
                            } else {    //需要认证
                                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                                    mPromptDialog.getPromptTitleTextView().setText("提示信息");
                                    mPromptDialog.getPromptQueryTextView().setText("去认证");
                                    mPromptDialog.getPromptContextTextView().setText("您尚未通过资质认证，请先认证！");
                                    mPromptDialog.show();
                                }
                            }
                            break;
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
        // Any failed request stops the refresh spinner and clears isRequest. A failed list
        // request also gives back the page number taken for it.
        if (null != mDefaultCall && mDefaultCall.request().equals(call.request()) && pageNo > 1)
            pageNo--;
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    /**
     * Opens the area dialog if it is not already showing and puts a fresh province adapter in
     * place. It then highlights mProvincePosition, which is -1 when no province with cities was
     * picked last time.
     */
    private void notifyProvinceListViewAdapter(JSONArray jsonArray) {
        if (mAreaListViewDialog != null && !mAreaListViewDialog.isShowing())
            mAreaListViewDialog.show();

        mType = 0;
        mProvinceAdapter = new CommonProvinceListViewDialogAdapter(getActivity(), jsonArray, mType);
        mProvinceListView.setAdapter(mProvinceAdapter);
        mProvinceListView.setOnItemClickListener(this);
        mProvinceAdapter.setSelection(mProvincePosition);
        mProvinceAdapter.notifyDataSetChanged();
    }

    //点击省
    private void setProvinceList(int position) {
        try {
            //根据mFromId获取父级下的所有城市
            JSONObject jsonObject = mProvinceJsonArray.getJSONObject(position);
            mProvinceName = (String) jsonObject.get("m");
            mFromId1 = (Integer) jsonObject.get("d");
            // The child array is looked up before "d" is checked. A province whose children key is
            // absent therefore ends in the catch before any dialog or label change.
            mCityJsonArray = mJsonObject.getJSONArray("" + mFromId1);
            mProvinceAdapter.setSelection(position);
            mProvinceAdapter.notifyDataSetChanged();
            // When "d" is 0, the province is treated as having no cities. For example, picking
            // such a province closes the dialog, sets the label to its name, sends all three area
            // ids as null and reloads.
            if (mFromId1 == 0) { //说明该省下没有市级
                if (mAreaListViewDialog != null)
                    mAreaListViewDialog.dismiss();

                mFromId1 = null;
                mFromId2 = null;
                mFromId3 = null;

                mT1 = mProvinceName;
                mAddressTextView.setText(mT1);
                // The highlight is reset, so the next opening shows no province selected.
                mProvincePosition = -1;
                notifyCityListViewAdapter(null);
                notifyCountyListViewAdapter(null);
                getRefreshData(getActivity());

            } else {
                // Clears the old city highlight before a different province's cities are shown.
                if (null != mCityAdapter) {
                    mCityAdapter.setSelection(-1);
                    mCityAdapter.notifyDataSetChanged();
                }

                // The county list is emptied whenever a new province's cities appear, so stale
                // counties cannot be picked.
                mProvincePosition = position;
                notifyCityListViewAdapter(mCityJsonArray);  //填充市
                notifyCountyListViewAdapter(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //点击市
    private void setCityList(int position) {
        try {
            // Reads the city's name and id from mCityJsonArray, the array shown by the city
            // adapter.
            JSONObject jsonObject = mCityJsonArray.getJSONObject(position);
            mCityName = (String) jsonObject.get("m");
            mCityAdapter.setSelection(position);
            mCityAdapter.notifyDataSetChanged();
            mFromId2 = (Integer) jsonObject.get("d");
            // When "d" is 0, the city has no counties. For province "A" and city "B", the label
            // becomes "A-B", the city and county ids go out as null, and the province id mFromId1
            // is kept.
            if (mFromId2 == 0) { //说明该城市下面没有县级
                if (mAreaListViewDialog != null)
                    mAreaListViewDialog.dismiss();

                mFromId2 = null;
                mFromId3 = null;
                mT1 = mProvinceName + "-" + mCityName;
                mAddressTextView.setText(mT1);
                getRefreshData(getActivity());

            } else {
                // Looks up the counties under the city's id in the same area object.
                mCountyJsonArray = mJsonObject.getJSONArray("" + mFromId2);
                notifyCountyListViewAdapter(mCountyJsonArray);
            }
        } catch (JSONException e) {
            // If the city's counties cannot be read, the county column is emptied rather than left
            // showing another city's counties.
            notifyCountyListViewAdapter(null);
            e.printStackTrace();
        }
    }

    //点击县
    private void setCountyList(int position) {
        // The dialog closes before the JSON is read, so it closes even when reading fails.
        try {
            if (mAreaListViewDialog != null)
                mAreaListViewDialog.dismiss();

            JSONObject jsonObject = mCountyJsonArray.getJSONObject(position);
            mCountyName = (String) jsonObject.get("m");
            mCountyAdapter.setSelection(position);
            mCountyAdapter.notifyDataSetChanged();
            mFromId3 = (Integer) jsonObject.get("d");
            // A county id of 0 is sent as null, but the label and reload still happen.
            if (mFromId3 == 0)
                mFromId3 = null;

            // This label joins city and county, for example "B-C", without the province name.
            mT1 = mCityName + "-" + mCountyName;
            mAddressTextView.setText(mT1);
            getRefreshData(getActivity());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void notifyCityListViewAdapter(JSONArray jsonArray) {
        // mType records which of the three adapters was built last: 0 for province, 1 for city, 2
        // for county.
        mType = 1;
        mCityAdapter = new CommonProvinceListViewDialogAdapter(getActivity(), jsonArray, mType);
        mCityListView.setAdapter(mCityAdapter);
        mCityListView.setOnItemClickListener(this);
    }

    private void notifyCountyListViewAdapter(JSONArray jsonArray) {
        mType = 2;
        mCountyAdapter = new CommonProvinceListViewDialogAdapter(getActivity(), jsonArray, mType);
        mCountyListView.setAdapter(mCountyAdapter);
        mCountyListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each filter bar opens its picker. The prompt dialog's button leads on to certification.
        switch (v.getId()) {
            case R.id.goods_relay:
                isFirst = false;
                getGoodsList(getActivity());
                break;
            case R.id.address_relay:
                getStartProvinceRefreshData(getActivity());
                break;
            case R.id.select_relay:
                setCommonPopupWindow();
                break;
            case R.id.type_relay:
                // The model popup needs a chosen brand, because its rows come from that brand's
                // model list.
                if (mGoodsId == null) {
                    Toast.makeText(getActivity(), "请先选择品牌", Toast.LENGTH_SHORT).show();
                } else {
                    setPopupWindow4();
                }
                break;
            case R.id.prompt_query:
                setClick();
                break;
        }
    }

    private CommonPopupWindow popupWindow;

    private void setPopupWindow4() {
        // The tag is written before the early return, so getChildView builds the content that
        // matches the picker asked for.
        mCurrentSelectTag = 4;
        // Only one filter popup can be open at a time. While one is showing, a second request is
        // dropped.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.tyre_popup_down4)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // Each popup drops down under the shared filter bar mCommonLL.
        RangerUtils.showAsDropDown(popupWindow, mCommonLL, 0, 0);
    }

    private void setPopupWindow3(List<GasNumberNewResult.ResultBean.BrandListBean> resultList) {
        // The brand list is stored so that showRightChildView and onItemClick can index into it
        // later.
        mResultList = resultList;
        mCurrentSelectTag = 3;
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.tyre_popup_down3)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        RangerUtils.showAsDropDown(popupWindow, mCommonLL, 0, 0);
    }

    /**
     * 共用PopupWindow
     */
    private void setCommonPopupWindow() {
        mCurrentSelectTag = 2;
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.tyre_popup_down2)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        RangerUtils.showAsDropDown(popupWindow, mCommonLL, 0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The sort choice goes back to its default. Quitting the looper ends the worker thread and
        // drops any DistanceRunnable still queued.
        mSelectCode = 1;
        if (mWorkHandler != null)
            mWorkHandler.getLooper().quit();
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Tapping the extra_view area of any of the popups closes it.
        view.findViewById(R.id.extra_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Picks the content builder from the tag set by whichever setter opened the popup.
        if (mCurrentSelectTag == 2) {
            showChildView2(view);
        } else if (mCurrentSelectTag == 3) {
            showRightChildView(view);
        } else if (mCurrentSelectTag == 4) {
            showRightChildView2(view);
        }
    }

    private void showChildView2(View view) {
        ListView listView = view.findViewById(R.id.list_view);

        // The two resource arrays run in parallel. A row's position gives both its label and the
        // sort code sent to the server.
        mGasSelectCount = getResources().getStringArray(R.array.gas_select);
        mGasSelectCode = getResources().getIntArray(R.array.gas_select_code);
        listView.setAdapter(new CommonGasPopupAdapter(getActivity(), mGasSelectCount,
                mGasSelectCode, mSelectCode));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen code goes into the next request. getData then reloads from page 1.
                mSelectCode = mGasSelectCode[position];
                mSelectTextView.setText(mGasSelectCount[position]);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                /*刷新重新访问后台*/
                getData(getActivity());
            }
        });
    }

    private void showRightChildView(View view) {
        ListView listView = view.findViewById(R.id.list_view);
        listView.setAdapter(new TryeRightPopupAdapter(getActivity(), mResultList, mGoodsId));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a brand clears the model and its label, and loads that brand's models
                // for the model popup before reloading page 1.
                mGoodsId = mResultList.get(position).getBrandId();
                mGoodsTextView.setText(mResultList.get(position).getBrandName());
                mNumberListBeans = mResultList.get(position).getModelNumberList();
                mGoodTyreId = null;
                mTyreTextView.setText("型号");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                /*刷新重新访问后台*/
                getData(getActivity());
            }
        });
    }

    private void showRightChildView2(View view) {
        ListView listView = view.findViewById(R.id.list_view);
        listView.setAdapter(new TryeRightPopupAdapter2(getActivity(), mNumberListBeans, mGoodTyreId));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a model keeps the brand and reloads from page 1 with both ids.
                mGoodTyreId = mNumberListBeans.get(position).getModelId();
                mTyreTextView.setText(mNumberListBeans.get(position).getModelName());
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                /*刷新重新访问后台*/
                getData(getActivity());
            }
        });
    }

    public void getStartProvinceRefreshData(Context context) {
        //判断网络是否可用
        if (RangerUtils.isNetworkAvailable(context)) {
            // Asks for the whole area tree. Unlike the other requests, it does not check
            // RangerContext or send user ids.
            mStartProvinceCall = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService()
                    .getNewAppAddress4();
            mStartProvinceCall.enqueue(this);
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /*更新数据*/
    @Override
    public void getData(Context context) {
        // Every reload that starts over goes through here, whether from a refresh or a filter
        // pick. Clearing ifFirst means later pages get their distances through message 1 rather
        // than through onLocation.
        ifFirst = false;
        pageNo = 1;
        getRefreshData(getActivity());
    }

    @Override
    public void onRefresh() {
        // Pull to refresh starts the list again from page 1 with the filters currently set.
        getData(getActivity());
    }

    private void notifyAdapter(List<GasStationResult.ResultBean> listData) {
        // Page 1 replaces the list and gives the RecyclerView a new adapter. Later pages append to
        // mListData and redraw the existing adapter.
        if (pageNo == 1) {
            synchronized (mListLock) {
                mListData = listData;
            }
            mAdapter = new GasStationListAdapter1(getActivity(), listData, 3);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            synchronized (mListLock) {
                mListData.addAll(listData);
            }
            mAdapter.notifyDataSetChanged();
        }

        // Only a full page suggests that more rows exist. With a page size of 10, a page of 10
        // rows adds a load-more listener, while a page of 7 (or an empty page) removes every
        // scroll listener.
        if (listData.size() > 0 && listData.size() % pageSize == 0) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // A further page is loaded only when scrolling stops and the list can no
                        // longer scroll down.
                        if (!recyclerView.canScrollVertically(1)) {
                            if (!isRequest) {
                                // The page is raised before the request. If getRefreshData left
                                // isRequest false because nothing was sent, the page is lowered
                                // again. For example, with the network down, pageNo goes 2 → 3 →
                                // 2.
                                pageNo++;
                                getRefreshData(getActivity());
                                if (!isRequest) {
                                    pageNo--;
                                }
                            }
                        }
                    }
                }
            });
        } else {
            mRecyclerView.clearOnScrollListeners();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list dialog is another way to pick a brand. It sets the brand from mResultList and
        // reloads, but unlike the popup it keeps the current page and leaves the model unchanged.
        if (parent.equals(mListViewDialog)) {
            if (null != mListDialog) {
                mListDialog.dismiss();
            }
            ifFirst = false;
            mGoodsId = mResultList.get(position).getBrandId();
            mGoodsTextView.setText(mResultList.get(position).getBrandName());
            getRefreshData(getActivity());
        } else if (parent.equals(mProvinceListView)) {
            setProvinceList(position);
        } else if (parent.equals(mCityListView)) {
            setCityList(position);
        } else if (parent.equals(mCountyListView)) {
            setCountyList(position);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // A result is applied to row x only when row x is still the same object that was
                // measured. Rows replaced by a page-1 reload while the worker ran are skipped.
                mDistanceListData = (List<GasStationResult.ResultBean>) msg.obj;
                if (mDistanceListData != null && mDistanceListData.size() > 0) {
                    for (int x = 0; x < mDistanceListData.size(); x++) {
                        /*更新列表*/
                        if (x < mListData.size() && mListData.get(x) == mDistanceListData.get(x))
                            mAdapter.updateData(x, mDistanceListData.get(x).getDistance());
                    }
                }
                break;
            case 1:
                // Sent after each non-empty list response. A distance pass is queued on the worker
                // two seconds later, but only after ifFirst has been cleared.
                if (!ifFirst) {
                    mDistanceRunnable = new DistanceRunnable();
                    mWorkHandler.postDelayed(mDistanceRunnable, 2000);
                }
                break;
            case 3:
                // Puts sort, brand and model back to their defaults and reloads with the current
                // page and area.
                isFirst = true;
                mSelectCode = 1;
                mSelectTextView.setText("距离最近");
                mGoodsTextView.setText("品牌");
                mTyreTextView.setText("型号");
                mGoodsId = null;
                mGoodTyreId = null;
                getRefreshData(getActivity());
                break;
        }
        // Returning false also lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    public void onLocation(BDLocation bdLocation) {
        // A fix is accepted when either coordinate's string form differs from "4.9E-324". Both
        // coordinates have to match that string for the update to be ignored.
        if (!"4.9E-324".equals(String.valueOf(bdLocation.getLatitude())) || !"4.9E-324".equals(String.valueOf(bdLocation.getLongitude()))) {
            //定位成功
            hasCurrentLatLng = true;
            // Stored as strings, so that every later list request sends the latest coordinates.
            mLongitude = String.valueOf(bdLocation.getLongitude());
            mLatitude = String.valueOf(bdLocation.getLatitude());

            // The starting point DistanceRunnable measures every station from.
            mCurrentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            //计算距离
            if (ifFirst) {//执行一次
                mDistanceRunnable = new DistanceRunnable();
                mWorkHandler.postDelayed(mDistanceRunnable, 1000);
                App.getInstance().stopLocationObserver();
            }
            ELog.e(TAG, "----onLocation---:" + mLongitude);
        }
    }

    @Override
    public void onButtonClick(View view, int position) {
        // Details open only when the stored permission state is not 0, 1 or 5. Otherwise,
        // getJurisdictionState starts a car-info check instead.
        if (!getJurisdictionState()) {
            Intent intent = new Intent(getActivity(), GasStationDetailActivity.class);
            intent.putExtra("gas_name", mListData.get(position).getTitle());
            intent.putExtra("gas_id", mListData.get(position).getSysId());
            startAnimActivity(intent);
        }
    }

    /**
     * Runs on the worker thread. It computes a distance for each row of a copy of the list and
     * sends the rows to the main thread as message 0.
     */
    private class DistanceRunnable implements Runnable {
        @Override
        public void run() {
            ELog.d(TAG, "----DistanceRunnable---:");
            List<GasStationResult.ResultBean> distanceListData = new ArrayList<>();
            List<GasStationResult.ResultBean> listData = null;
            // Only the copy is made under the lock. The loop then works on that copy, so appends
            // on the main thread cannot change its size partway through.
            synchronized (mListLock) {
                if (mListData != null)
                    listData = new ArrayList<>(mListData);
            }
            if (listData != null && listData.size() > 0) {
                for (int x = 0; x < listData.size(); x++) {
                    // When there is a fix, every item is added, with or without coordinates. That
                    // keeps index x in distanceListData equal to the adapter position used by
                    // message 0. Without a fix, the list stays empty and message 0 updates
                    // nothing.
                    if (hasCurrentLatLng) {
                        if (!TextUtils.isEmpty(listData.get(x).getLatitude()) && !TextUtils.isEmpty(listData.get(x).getLongitude())) {
                            // Rows with both coordinates get a distance from the current fix. Rows
                            // without them are still added, so indexes keep lining up.
                            mTargetLatLng = new LatLng(Double.parseDouble(listData.get(x).getLatitude()),
                                    Double.parseDouble(listData.get(x).getLongitude()));
                            listData.get(x).setPreDistance(setDistanceData(mCurrentLatLng, mTargetLatLng));
                            distanceListData.add(listData.get(x));
                        } else {
                            distanceListData.add(listData.get(x));
                        }
                    }
                }
                // Message 0 is sent whenever the copy was non-empty, even if the list of results
                // is empty because there was no fix yet.
                mHandler.obtainMessage(0, distanceListData).sendToTarget();
            }
        }
    }

    private String setDistanceData(LatLng latLng1, LatLng latLng2) {
        // "#.00" always keeps two decimals and allows no integer digit. For example, 1234.5
        // formats as "1234.50" and 0.5 as ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        String resFormat = df.format(DistanceUtil.getDistance(latLng1, latLng2));
        ELog.d(TAG, "----distance---:" + resFormat);
        return resFormat;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates stop reaching this fragment while it is paused.
        App.getInstance().removeOnBDLocationObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before adding means the registration from onViewCreated and this one do not add
        // the fragment twice, whatever addOnBDLocationObserver does with repeats.
        App.getInstance().removeOnBDLocationObserver(this);
        App.getInstance().addOnBDLocationObserver(this);
    }

    private void setSharedPreferences(CarInfoResult.ResultBean resultBean) {
        SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
        // The driver type is written only when the response includes one.
        if (resultBean.getDriverType() != null)
            editor.putInt("login_driver_type", resultBean.getDriverType());
        editor.apply();
    }

    private void setJurisdiction() {
        // Without RangerContext, neither the preference nor mJurisdictionState changes.
        if (RangerContext.getInstance() == null)
            return;

        SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
        // 2 is the state getJurisdictionState lets through to the detail screen.
        mJurisdictionState = 2;
        editor.putInt("jurisdiction", mJurisdictionState);
        editor.apply();
    }

    //去认证
    private void setClick() {
        Intent intent = new Intent();
        if (mPromptDialog != null) {
            mPromptDialog.dismiss();
        }
        // States 0 (not yet synced), 1 and 5 open certification.
        if (mJurisdictionState == 0 || mJurisdictionState == 1 || mJurisdictionState == 5) {
            intent.setClass(getActivity(), CertifyActivity.class);  //去认证
            startAnimActivity(intent);
        }
    }

    //是否允许操作
    private boolean getJurisdictionState() {
        // The preference defaults to 0, so a user with no stored state counts as not yet allowed.
        mJurisdictionState = RangerContext.getInstance().getSharedPreferences().getInt("jurisdiction", 0);  //判断是否认证，否 不能跳转
        if (mJurisdictionState == 1 || mJurisdictionState == 5 || mJurisdictionState == 0) {
            // A blocked tap starts a car-info request. Its response either stores state 2 or shows
            // the certification prompt, so a later tap can succeed once the state is 2.
            getCarInfo(getActivity());
            return true;
        } else {
            return false;
        }
    }

    public void getCarInfo(Context context) {
        //判断网络是否可用
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // Asks for the user's car info with the same stored ids as the other requests. The
                // result is handled in the mCarInfoCall branch of onCallApiSuccess.
                mCarInfoCall = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService()
                        .getCarInfo(RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                                RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                                RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                mCarInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
