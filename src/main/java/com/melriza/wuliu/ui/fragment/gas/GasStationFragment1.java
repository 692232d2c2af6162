/*
 * Shows a paged, pull-to-refresh list of gas stations, filtered by a goods id, a crop-property or
 * province/city/county area, and a sort code, and opens a detail screen only when a stored
 * certification state allows it. Each request is a Retrofit call enqueued with this fragment as
 * its callback. onCallApiSuccess tells the responses apart by comparing each returned request with
 * the stored call fields, then updates filters, popups or the list. Loading starts with the goods
 * list, whose first entry becomes the default goods id before page 1 is requested. After a page
 * arrives, or when the first location fix comes in, a delayed DistanceRunnable on the main handler
 * computes each station's distance, and message 0 pushes the values into the adapter. Fields such
 * as pageNo, isRequest, isFirst and mCurrentSelectTag carry state between these callbacks.
 */
package com.melriza.wuliu.ui.fragment.gas;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.melriza.wuliu.model.gas.GasNewResult;
import com.melriza.wuliu.model.gas.GasNumberResult;
import com.melriza.wuliu.model.gas.GasStationResult;
import com.melriza.wuliu.model.home.CarInfoResult;
import com.melriza.wuliu.ui.activity.gas.GasStationDetailActivity;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.ui.adapter.CommonListViewDialogAdapter;
import com.melriza.wuliu.ui.adapter.GasStationListAdapter1;
import com.melriza.wuliu.ui.adapter.common.CommonProvinceListViewDialogAdapter;
import com.melriza.wuliu.ui.adapter.service.CommonGasLeftPopupAdapter;
import com.melriza.wuliu.ui.adapter.service.CommonGasPopupAdapter;
import com.melriza.wuliu.ui.adapter.service.CommonGasRightPopupAdapter;
import com.melriza.wuliu.ui.fragment.BaseFragment;
import com.melriza.wuliu.ui.widget.ActionItem;
import com.melriza.wuliu.ui.widget.PromptViewDialog;
import com.melriza.wuliu.ui.widget.TitlePopup;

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
 * Gas-station list screen with goods, area or crop-property, and sort filters. It pages through
 * results from the server and fills in distances from the current location on the main thread.
 */
public class GasStationFragment1 extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, Handler.Callback, IBDLocationListener, TitlePopup.OnItemOnClickListener, CommonPopupWindow.ViewInterface, GasStationListAdapter1.OnListClickListener {
    private static final String TAG = "GasStationFragment1";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * 下拉刷新调用接口
     */
    private Call<ResponseBody> mDefaultCall;

    /**
     * 油品列表
     */
    private Call<ResponseBody> mGoodsCall;

    /**
     * 汽油站搜索参数
     */
    private Call<ResponseBody> mOilStationCall;

    /**
     * 省份搜索参数
     */
    private Call<ResponseBody> mStartProvinceCall;

    /**
     * 车辆信息
     */
    private Call<ResponseBody> mCarInfoCall;
    /**
     * 获取列表数据
     **/
    public List<GasStationResult.ResultBean> mDistanceListData;

    /**
     * Stations from every page loaded so far, in list order. Page 1 replaces it and later pages
     * append to it; detail clicks and distance passes read it by position.
     */
    public List<GasStationResult.ResultBean> mListData;

    /**
     * 获取列表当前分页
     **/
    public int pageNo = 1;

    /**
     * 获取列表当前分页页数
     **/
    public int pageSize = 10;

    /**
     * 判断当前是否正在请求网络
     */
    boolean isRequest = false;

    /**
     * 当前选中的油品id
     **/
    private int mGoodsId = 0;

    /**
     * 油品列表集合
     **/
    private List<GasNumberResult.ResultBean> mResultList;

    private LinearLayout mGoodsRelativeLayout;

    private TextView mGoodsTextView;
    private LinearLayout mSelectLinearLayout;
    /**
     * One drop-down is shared by the goods, area-type and sort filters. A new one is built on each
     * open unless the current one is still showing.
     */
    private CommonPopupWindow popupWindow;
    /**
     * Decides what a goods-list response does: 0 picks the first goods and loads the list, 1
     * reloads the list and moves to 2, any other value opens the goods drop-down. For example, a
     * tap on the goods bar sets 2, so the response opens the popup instead of reloading.
     */
    private int isFirst = 0;
    private RangerListViewDialog mListDialog;
    private ListView mListViewDialog;

    private LinearLayout mCommonLL;
    private RangerAreaListViewDialog mAreaListViewDialog;
    /**
     * 选择省份
     */
    private ListView mProvinceListView;

    private String mProvinceName;

    /**
     * Label text built from the chosen area names and shown in the address view.
     */
    private String mT1;

    /**
     * Level given to each area adapter: 0 province, 1 city, 2 county. It is set just before that
     * adapter is built.
     */
    private int mType = 0;

    private String mCityName;

    /**
     * 选择市区
     */
    private ListView mCityListView;

    /**
     * 选择县级
     */
    private ListView mCountyListView;

    /**
     * 县级
     */
    private String mCountyName;

    /**
     * 省份
     */
    private Integer mFromId1;

    /**
     * 市区
     */
    private Integer mFromId2;

    /**
     * 县级
     */
    private Integer mFromId3;

    /**
     * 匹配省份数据
     */
    CommonProvinceListViewDialogAdapter mProvinceAdapter;

    /**
     * 匹配市区数据
     */
    CommonProvinceListViewDialogAdapter mCityAdapter;

    /**
     * 匹配县级数据
     */
    CommonProvinceListViewDialogAdapter mCountyAdapter;

    /**
     * 地区数据
     */
    JSONObject mJsonObject;

    /**
     * 省份、市区、县级数组
     */
    JSONArray mProvinceJsonArray, mCityJsonArray, mCountyJsonArray;

    /**
     * Row highlighted in the province list when the dialog is filled again. -1 means no row, and
     * it returns to -1 when an entry with id 0 is picked.
     */
    private int mProvincePosition = -1;

    /**
     * Chooses what getChildView binds: 1 the crop-property list, 2 the sort list, 3 the goods
     * list. Each popup setter assigns it before creating its popup.
     */
    private int mCurrentSelectTag = 0;

    private ImageView mSelectImageView;
    private TextView mSelectTextView;
    /**
     * Sort code sent with each station request. 1 is the default, restored by the flush event and
     * by onDestroyView together with the matching label.
     */
    private int mSelectCode = 1;
    private TextView mAddressTextView;
    /**
     * Cached jurisdiction value. It is reloaded from preferences on each item click and set to 2
     * after a car-info state of 2. Values 0, 1 and 5 keep the detail screen closed.
     */
    private int mJurisdictionState;

    private TitlePopup mTitlePopup;
    private PromptViewDialog mPromptDialog;
    /**
     * These two arrays run in parallel: one position in the sort list indexes both, giving the
     * label and the code.
     */
    private String[] mGasSelectCount;
    private int[] mGasSelectCode;

    List<GasNewResult.ResultBean.CropPropertyListBean> mCropPropertyListBeanList;
    /**
     * Crop-property filter sent with each station request. onViewCreated and the flush event set
     * it to -1.
     */
    Integer cropProperty;

    private Handler mHandler;
    /**
     * Stays true until the first reload through getData or a goods pick from the dialog. While
     * true, the first location fix schedules the distance pass; after that, each loaded page
     * schedules it through message 1.
     */
    boolean ifFirst = true;
    /**
     * Both coordinates stay null until a fix arrives, so earlier list requests go out without a
     * position.
     */
    private String mLongitude = null;
    private String mLatitude = null;
    LatLng mCurrentLatLng;
    /**
     * Set once a fix is accepted. While it is false, DistanceRunnable adds nothing to
     * mDistanceListData.
     */
    boolean hasCurrentLatLng = false;
    DistanceRunnable mDistanceRunnable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reset so that the first goods-list response after the view is rebuilt selects the first
        // goods and loads the list.
        isFirst = 0;
        return inflater.inflate(R.layout.fr_service_station1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGoodsRelativeLayout = (LinearLayout) view.findViewById(R.id.goods_relay);
        mGoodsTextView = (TextView) view.findViewById(R.id.goods_name);
        LinearLayout mAddressRelativeLayout = (LinearLayout) view.findViewById(R.id.address_relay);
        mSelectLinearLayout = (LinearLayout) view.findViewById(R.id.select_relay);
        mCommonLL = (LinearLayout) view.findViewById(R.id.common_ll);
        mAddressTextView = (TextView) view.findViewById(R.id.address_name);
        mSelectTextView = (TextView) view.findViewById(R.id.select_name);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mSelectImageView = (ImageView) view.findViewById(R.id.select_iv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Distance passes are posted to this main-thread handler, which also receives their
        // results.
        mHandler = new Handler(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListDialog = new RangerListViewDialog(getActivity());
        mListViewDialog = mListDialog.getListView();
        mListDialog.setTitleShow(true);
        mGoodsRelativeLayout.setOnClickListener(this);
        mAddressRelativeLayout.setOnClickListener(this);
        mSelectLinearLayout.setOnClickListener(this);

        mAreaListViewDialog = new RangerAreaListViewDialog(getActivity());
        mAreaListViewDialog.setCountyVisibility(true);
        mProvinceListView = mAreaListViewDialog.getProvinceListView();
        mCityListView = mAreaListViewDialog.getCityListView();
        mCountyListView = mAreaListViewDialog.getCountyListView();
        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        // The permission request is asynchronous. Location observing starts right after it,
        // whatever the user answers.
        checkGPSPermission();
        App.getInstance().startLocationObserver();
        App.getInstance().addOnBDLocationObserver(this);

        mTitlePopup = new TitlePopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitlePopup.setItemOnClickListener(this);
        initTitlePopup();
        // Must be set before the first goods request, because the list request that follows sends
        // this value.
        cropProperty = -1;
        // Loading starts with the goods list. Its response, with isFirst 0, picks the first goods
        // and requests page 1.
        getGoodsList(getActivity());
        // The name check limits EventBus registration to this exact class. A subclass with a
        // different simple name skips it here and in onDestroy.
        if ("GasStationFragment1".equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);//注册EventBus
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.ServiceFlushMainEvent mainEvent) {
        // Resets the sort, the crop property and their labels, then restarts from the goods list
        // as on first load. The goods selection goes back to the first entry, and pageNo goes back
        // to 1 when the goods response arrives.
        isFirst = 0;
        mSelectCode = 1;
        cropProperty = -1;
        mSelectTextView.setText("距离最近");
        mAddressTextView.setText("全部");
        getGoodsList(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("GasStationFragment1".equals(GasStationFragment1.this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    private void initTitlePopup() {
        // Fills the title popup with two fixed actions. Their click handler at the end of the
        // class does nothing.
        mTitlePopup.cleanAction();
        mTitlePopup.addAction(new ActionItem(getActivity(), 0, "12"));
        mTitlePopup.addAction(new ActionItem(getActivity(), 0, "32"));
    }

    private void checkGPSPermission() {
        // Asks for fine and coarse location when the check for them fails. A denial only shows a
        // toast, and the list still loads without a position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!PermissionsUtil.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                PermissionsUtil.requestPermission(getActivity(), new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {

                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        Toast.makeText(getActivity(), "请打开用户权限！", Toast.LENGTH_SHORT).show();
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }
    }

    private void getGoodsList(Context context) {
        // The response branch in onCallApiSuccess acts according to isFirst. With no network only
        // a toast appears, and isFirst keeps its value.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mGoodsCall = service.getGoodsList(1);
                mGoodsCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    public void getRefreshData(Context context) {
        // Requests page pageNo with every current filter and the stored user ids, which default to
        // 0 or an empty string. isRequest becomes true only when a request is actually enqueued,
        // and the scroll listener relies on that to roll back pageNo.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Null coordinates and null area ids are passed as they are. The area ids become
                // null when an id-0 entry is chosen at that level.
                mDefaultCall = mRetrofitService.getStationList(pageNo, pageSize, mGoodsId, 1, mLongitude, mLatitude, mSelectCode, null, null, mFromId1, mFromId2, mFromId3,
                        cropProperty, null, elion_uid, elion_puid, elion_usid);
                mDefaultCall.enqueue(this);
            }
        } else {
            // Stops any spinner a pull-to-refresh started, because no response will come.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private void getOilgasStationListQueryParams(Context context) {
        // Fetches the area-type filter options. Its response opens the left popup through
        // setPopupWindow1.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mOilStationCall = service.getOilgasStationListQueryParams(elion_uid, elion_puid, elion_usid);
                mOilStationCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    public void getStartProvinceRefreshData(Context context) {
        // Fetches the whole area tree in one response. Provinces come from key "0", and each child
        // list is looked up later by its parent's id.
        if (RangerUtils.isNetworkAvailable(context)) {
            RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            mStartProvinceCall = mRetrofitService.getNewAppAddress4();
            mStartProvinceCall.enqueue(this);
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 网络请求返回接口
     *
     * @param call     the call
     * @param response the response
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        ResponseBody responseBody = null;
        Gson gson = new Gson();
        GasStationResult mGasStationResult;
        GasNumberResult gasNumberResult;
        responseBody = (ResponseBody) response.body();
        // The first stored call whose request equals the returned call's request picks the branch.
        // Calls without a stored match are ignored.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            // Cleared before parsing, so the scroll listener can request another page even if this
            // response fails to parse.
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String body = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + body);
                mGasStationResult = gson.fromJson(body, GasStationResult.class);
                if (mGasStationResult != null) {
                    switch (mGasStationResult.getStatusCode()) {
                        case 200:
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            if (mGasStationResult.getResult() != null && mGasStationResult.getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                // notifyAdapter runs first so that mListData holds this page
                                // before message 1 schedules a distance pass.
                                notifyAdapter(mGasStationResult.getResult());
                                mHandler.sendEmptyMessage(1);
                            } else {
                                // 暂无数据
                                if (pageNo == 1) {
                                    // An empty later page leaves the list as it was. Only an empty
                                    // first page shows the no-result view.
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                            break;
                        case -98:
                            // Status -98 sends the user to the login screen.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        default:
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // A page that failed to parse is not counted, so the next bottom scroll requests
                // the same page again. pageNo never drops below 1.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        } else if (mGoodsCall != null && mGoodsCall.request().equals(call.request())) {
            try {
                String body = responseBody.string();
                ELog.e(TAG, "--goods-onCallApiSuccess:" + body);
                gasNumberResult = gson.fromJson(body, GasNumberResult.class);
                if (gasNumberResult != null) {
                    switch (gasNumberResult.getStatusCode()) {
                        case 200:
                            if (gasNumberResult.getResult() != null && gasNumberResult.getResult().size() > 0) {
                                // A goods response always restarts paging, whichever way isFirst
                                // then leads.
                                pageNo = 1;
                                if (isFirst == 0) {
                                    // Example: goods [A (id 7), B (id 9)] on first load select id
                                    // 7, show A's name and request page 1 with goods id 7.
                                    mGoodsId = gasNumberResult.getResult().get(0).getId();
                                    mGoodsTextView.setText(gasNumberResult.getResult().get(0).getName());
                                    getRefreshData(getActivity());
                                } else if (isFirst == 1) {
                                    // Set to 2 so later goods responses open the goods popup, as
                                    // after a tap on the goods bar.
                                    isFirst = 2;
                                    getRefreshData(getActivity());
                                } else {
                                    setRightPopupWindow(gasNumberResult.getResult());
                                }
                            }
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "--goods--onCallApiFailure---" + e);
            }
        } else if (mStartProvinceCall != null && mStartProvinceCall.request().equals(call.request())) {
            try {
                String body = responseBody.string();
                ELog.e(TAG, "--mProvinceCall--onCallApiSuccess:" + body);
                mJsonObject = new JSONObject(body);
                // Each entry has a name under "m" and an id under "d". The children of an entry
                // sit under the key equal to its id.
                mProvinceJsonArray = mJsonObject.getJSONArray("0");
                notifyProvinceListViewAdapter(mProvinceJsonArray);
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException | JSONException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mOilStationCall != null && mOilStationCall.request().equals(call.request())) {
            try {
                String body = responseBody.string();
                ELog.e(TAG, "--mOilStationCall-onCallApiSuccess:" + body);
                GasNewResult gasNewResult = gson.fromJson(body, GasNewResult.class);
                if (gasNewResult != null) {
                    switch (gasNewResult.getStatusCode()) {
                        case 200:
                            // The popup opens only when the server returns at least one option.
                            // Otherwise the tap shows nothing.
                            if (gasNewResult.getResult() != null && gasNewResult.getResult().getCropPropertyList() != null && gasNewResult.getResult().getCropPropertyList().size() > 0) {
                                setPopupWindow1(gasNewResult.getResult().getCropPropertyList());
                            }
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "--mOilStationCall--onCallApiFailure---" + e);
            }
        } else if (mCarInfoCall != null && mCarInfoCall.request().equals(call.request())) {
            try {
                String body = responseBody.string();
                ELog.e(TAG, "-mCarInfoCall-onCallApiSuccess:" + body);
                CarInfoResult carInfoResult = gson.fromJson(body, CarInfoResult.class);
                if (carInfoResult != null) {
                    if (carInfoResult.getStatusCode() == 200) {
                        if (carInfoResult.getResult() != null) {
                            // Only state 2 stores jurisdiction 2 and the driver type, and after
                            // that the next item click opens the detail screen. Any other state,
                            // or a missing result, shows the certification prompt.
                            if (carInfoResult.getResult().getState() == 2) {
                                setJurisdiction();
                                setSharedPreferences(carInfoResult.getResult());
                            } else {
                                // The isShowing check stops repeated clicks from opening the
                                // prompt a second time.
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

    /**
     * 城市筛选
     * 设置省份数据
     */
    private void notifyProvinceListViewAdapter(JSONArray mProvinceJsonArray) {
        // Opens the area dialog before filling it. The province adapter is rebuilt on each fetch,
        // with the last chosen province highlighted.
        if (null != mAreaListViewDialog && !mAreaListViewDialog.isShowing()) {
            mAreaListViewDialog.show();
        }
        mType = 0;
        mProvinceAdapter = new CommonProvinceListViewDialogAdapter(getActivity(), mProvinceJsonArray, mType);
        mProvinceListView.setAdapter(mProvinceAdapter);
        mProvinceListView.setOnItemClickListener(this);
        mProvinceAdapter.setSelection(mProvincePosition);
        mProvinceAdapter.notifyDataSetChanged();
    }

    private void notifyListViewAdapter(List<GasNumberResult.ResultBean> resultList) {
        // Item clicks in this dialog come back to onItemClick, which reads mResultList at the same
        // position, so both must hold the same list.
        if (null != mListDialog && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        mResultList = resultList;
        CommonListViewDialogAdapter mAdapter = new CommonListViewDialogAdapter(getActivity(), resultList);
        mListViewDialog.setAdapter(mAdapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    /**
     * 网络请求返回接口
     *
     * @param call the call
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Every failure stops the spinner and clears isRequest. pageNo is rolled back only for the
        // station list call, and never below 1.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    /**
     * 控件监听
     *
     * @param view the view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goods_relay:
                // isFirst 2 makes the goods response open the goods popup instead of reloading the
                // list.
                isFirst = 2;
                getGoodsList(getActivity());
                break;
            case R.id.address_relay:
                getOilgasStationListQueryParams(getActivity());
                break;
            case R.id.select_relay:
                setCommonPopupWindow();
                break;
            case R.id.prompt_query:
                setClick();
                break;
        }
    }

    /**
     * 筛选
     */
    private void setRightPopupWindow(List<GasNumberResult.ResultBean> resultList) {
        // mResultList and the tag are updated even when a popup is already showing and the method
        // returns early. getChildView reads the tag to pick this popup's content.
        this.mResultList = resultList;
        mCurrentSelectTag = 3;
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
        RangerUtils.showAsDropDown(popupWindow, mCommonLL, 0, 0);
    }

    /**
     * 筛选
     */
    private void setPopupWindow1(List<GasNewResult.ResultBean.CropPropertyListBean> cropPropertyListBeanList) {
        // Stores the options that showLeftChildView binds and reads back by position when an item
        // is picked.
        this.mCropPropertyListBeanList = cropPropertyListBeanList;
        mCurrentSelectTag = 1;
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

    private void setCommonPopupWindow() {
        // Sort options come from resources, so no request is needed before this popup opens.
        mCurrentSelectTag = 2;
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the default sort code, so a rebuilt view starts from sort 1.
        mSelectCode = 1;
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // The area outside the list dismisses the popup. The tag set by the last popup setter
        // chooses which list gets bound.
        view.findViewById(R.id.extra_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        //备注：三种popupWindow三种对应的view不同，根据自己需求处理
        if (mCurrentSelectTag == 2) {
            showMiddleChildView(view);
        } else if (mCurrentSelectTag == 3) {
            showRightChildView(view);
        } else if (mCurrentSelectTag == 1) {
            showLeftChildView(view);
        }
    }

    private void showLeftChildView(View view) {
        ListView mListView = view.findViewById(R.id.list_view);
        mListView.setAdapter(new CommonGasLeftPopupAdapter(getActivity(), mCropPropertyListBeanList, cropProperty));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Value 4 goes through a goods-list refetch with isFirst 1, which resets pageNo to
                // 1 and reloads. Any other value reloads page 1 directly through getData.
                cropProperty = mCropPropertyListBeanList.get(position).getPropertyValue();
                mAddressTextView.setText(mCropPropertyListBeanList.get(position).getPropertyName());
                if (cropProperty == 4) {
                    isFirst = 1;
                    getGoodsList(getActivity());
                } else {
                    getData(getActivity());
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    private void showMiddleChildView(View view) {
        ListView mListView = view.findViewById(R.id.list_view);
        // Both arrays are read again on each open and kept for the click handler below.
        mGasSelectCount = getResources().getStringArray(R.array.gas_select);
        mGasSelectCode = getResources().getIntArray(R.array.gas_select_code);
        mListView.setAdapter(new CommonGasPopupAdapter(getActivity(), mGasSelectCount, mGasSelectCode, mSelectCode));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label and the code are taken from the same position, so the two resource
                // arrays must keep the same length and order.
                mSelectCode = mGasSelectCode[position];
                mSelectTextView.setText(mGasSelectCount[position]);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                getData(getActivity());
            }
        });
    }

    private void showRightChildView(View view) {
        ListView mListView = view.findViewById(R.id.list_view);
        mListView.setAdapter(new CommonGasRightPopupAdapter(getActivity(), mResultList, mGoodsId));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the goods id and its label change. Paging restarts at page 1 through
                // getData.
                mGoodsId = mResultList.get(position).getId();
                mGoodsTextView.setText(mResultList.get(position).getName());
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                getData(getActivity());
            }
        });
    }

    /**
     * 重新加载第一页
     */
    @Override
    public void getData(Context context) {
        // With ifFirst cleared, each later page load schedules its own distance pass through
        // message 1.
        ifFirst = false;
        pageNo = 1;
        getRefreshData(getActivity());
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    GasStationListAdapter1 mAdapter;

    /**
     * 设置数据适配器
     */
    private void notifyAdapter(List<GasStationResult.ResultBean> items) {
        // Page 1 builds a new adapter on the new list. Later pages append to mListData and notify
        // the existing adapter.
        if (pageNo == 1) {
            mListData = items;
            mAdapter = new GasStationListAdapter1(getActivity(), items, 1);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(items);
            mAdapter.notifyDataSetChanged();
        }
        // A full page, for example 10 items with pageSize 10, suggests more data, so a listener
        // loads the next page at the bottom. A short page, such as 7 items, removes the scroll
        // listeners, and paging stops.
        if (items.size() > 0 && items.size() % pageSize == 0) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // canScrollVertically(1) returning false means the list cannot move
                        // further down, so its end is on screen.
                        if (!recyclerView.canScrollVertically(1)) {
                            if (!isRequest) {
                                // pageNo goes up before the call because getRefreshData sends the
                                // current pageNo.
                                pageNo++;
                                getRefreshData(getActivity());
                                // If isRequest is still false, nothing was enqueued (no network or
                                // no context), so the page number is taken back.
                                if (!isRequest) {
                                    pageNo--;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        } else {
            mRecyclerView.clearOnScrollListeners();
        }
    }

    /**
     * 点击筛选条目点击事件监听
     *
     * @param parent   the adapterView.
     * @param view     the view.
     * @param position the int.
     * @param id       the long.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A pick from the goods dialog reloads with the current pageNo, unlike the popup path,
        // which resets it through getData.
        if (parent.equals(mListViewDialog)) {
            if (mListDialog != null) {
                mListDialog.dismiss();
            }
            ifFirst = false;
            mGoodsId = mResultList.get(position).getId();
            mGoodsTextView.setText(mResultList.get(position).getName());
            getRefreshData(getActivity());
        } else {
            // The three area lists form a cascade. Each level decides whether to open the next
            // list or apply the filter and reload.
            if (parent.equals(mProvinceListView)) {
                setProvinceList(position);
            } else if (parent.equals(mCityListView)) {
                setCityList(position);
            } else if (parent.equals(mCountyListView)) {
                setCountyList(position);
            }
        }
    }

    /**
     * Example: picking a province with id 11 highlights it, loads the city list stored under "11"
     * and clears the county list. Picking the id-0 entry clears all three area ids, shows its
     * name, empties the lower lists and reloads.
     */
    private void setProvinceList(int position) {
        try {
            JSONObject mProvinceJsonObject = mProvinceJsonArray.getJSONObject(position);
            mProvinceName = (String) mProvinceJsonObject.get("m");
            mFromId1 = (int) mProvinceJsonObject.get("d");
            // Looked up before the id-0 test, so a missing key throws JSONException, and the pick
            // is ignored apart from the stack trace.
            mCityJsonArray = mJsonObject.getJSONArray("" + mFromId1);
            mProvinceAdapter.setSelection(position);
            mProvinceAdapter.notifyDataSetChanged();
            if (mFromId1 == 0) {
                if (null != mAreaListViewDialog) {
                    mAreaListViewDialog.dismiss();
                }
                mFromId1 = null;
                mFromId2 = null;
                mFromId3 = null;
                mT1 = mProvinceName;
                mAddressTextView.setText(mT1);
                mProvincePosition = -1;
                notifyCityListViewAdapter(null);
                notifyCountyListViewAdapter(null);
                getRefreshData(getActivity());
            } else {
                if (null != mCityAdapter) {
                    mCityAdapter.setSelection(-1);
                    mCityAdapter.notifyDataSetChanged();
                }
                mProvincePosition = position;
                notifyCityListViewAdapter(mCityJsonArray);
                notifyCountyListViewAdapter(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A city with id 0 keeps the province id, clears the city and county ids and reloads with a
     * "province-city" label. Any other id opens the county list stored under that id; a missing
     * key empties the county list instead.
     */
    private void setCityList(int position) {
        try {
            JSONObject mCityJsonObject = mCityJsonArray.getJSONObject(position);
            mCityName = (String) mCityJsonObject.get("m");
            mCityAdapter.setSelection(position);
            mCityAdapter.notifyDataSetChanged();
            mFromId2 = (int) mCityJsonObject.get("d");
            if (mFromId2 == 0) {
                if (null != mAreaListViewDialog) {
                    mAreaListViewDialog.dismiss();
                }
                mFromId2 = null;
                mFromId3 = null;
                mT1 = mProvinceName + "-" + mCityName;
                mAddressTextView.setText(mT1);
                getRefreshData(getActivity());
            } else {
                mCountyJsonArray = mJsonObject.getJSONArray("" + mFromId2);
                notifyCountyListViewAdapter(mCountyJsonArray);
            }
        } catch (JSONException e) {
            notifyCountyListViewAdapter(null);
            e.printStackTrace();
        }
    }

    /**
     * The dialog closes first, so a failed lookup still closes it, without a reload. County id 0
     * filters by province and city only, and the label shows "city-county".
     */
    private void setCountyList(int position) {
        try {
            if (null != mAreaListViewDialog) {
                mAreaListViewDialog.dismiss();
            }
            JSONObject mCountyJsonObject = mCountyJsonArray.getJSONObject(position);
            mCountyName = (String) mCountyJsonObject.get("m");
            mCountyAdapter.setSelection(position);
            mCountyAdapter.notifyDataSetChanged();
            mFromId3 = (int) mCountyJsonObject.get("d");
            if (mFromId3 == 0) {
                mFromId3 = null;
            }
            mT1 = mCityName + "-" + mCountyName;
            mAddressTextView.setText(mT1);
            getRefreshData(getActivity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void notifyCityListViewAdapter(JSONArray mCityJsonArray) {
        // The adapter is rebuilt on every call. A null array is passed to empty the list.
        mType = 1;
        mCityAdapter = new CommonProvinceListViewDialogAdapter(getActivity(), mCityJsonArray, mType);
        mCityListView.setAdapter(mCityAdapter);
        mCityListView.setOnItemClickListener(this);
    }

    private void notifyCountyListViewAdapter(JSONArray mCountyJsonArray) {
        mType = 2;
        mCountyAdapter = new CommonProvinceListViewDialogAdapter(getActivity(), mCountyJsonArray, mType);
        mCountyListView.setAdapter(mCountyAdapter);
        mCountyListView.setOnItemClickListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (null != mDistanceListData && mDistanceListData.size() > 0) {
                    for (int i = 0; i < mDistanceListData.size(); i++) {
                        // The indexes match because DistanceRunnable adds every item of mListData,
                        // in order, once a position is known.
                        mAdapter.updateData(i, mDistanceListData.get(i).getDistance());
                    }
                }
                break;
            case 1:
                if (!ifFirst) {
                    mDistanceRunnable = new DistanceRunnable();
                    mHandler.postDelayed(mDistanceRunnable, 2000);
                }
                break;
        }
        return false;
    }

    @Override
    public void onLocation(BDLocation location) {
        ELog.d(TAG, "----onLocation---:");
        // A fix is accepted unless both latitude and longitude equal Double.MIN_VALUE, printed as
        // 4.9E-324. One coordinate is enough, because the test uses ||.
        if (!"4.9E-324".equals(String.valueOf(location.getLatitude())) || !"4.9E-324".equals(String.valueOf(location.getLongitude()))) {
            hasCurrentLatLng = true;
            mLongitude = String.valueOf(location.getLongitude());
            mLatitude = String.valueOf(location.getLatitude());
            mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Before any reload, the first accepted fix schedules a distance pass after 1 second
            // and stops location updates.
            if (ifFirst) {
                mDistanceRunnable = new DistanceRunnable();
                mHandler.postDelayed(mDistanceRunnable, 1000);
                App.getInstance().stopLocationObserver();
            }
        }
    }

    /**
     * Reused by DistanceRunnable for each station's coordinates. Its value matters only within one
     * run.
     */
    LatLng mTargetLatLng;

    /**
     * Runs on the main looper through mHandler. It fills mDistanceListData with the same items,
     * in the same order, as mListData, then posts message 0 so the main-thread handler copies each
     * distance into the adapter by index.
     */
    private class DistanceRunnable implements Runnable {

        @Override
        public void run() {
            ELog.d(TAG, "----DistanceRunnable---:");
            // Each run starts a fresh list, so message 0 sees only this run's items.
            mDistanceListData = new ArrayList<>();
            mDistanceListData.clear();
            if (null != mListData && mListData.size() > 0) {
                for (int i = 0; i < mListData.size(); i++) {
                    // Without a position nothing is added, and message 0 then finds an empty list.
                    if (hasCurrentLatLng) {
                        if (!TextUtils.isEmpty(mListData.get(i).getLatitude()) && !TextUtils.isEmpty(mListData.get(i).getLongitude())) {
                            // Coordinates are parsed from strings. A station with an empty
                            // coordinate skips the calculation but is still added, which keeps the
                            // indexes aligned.
                            mTargetLatLng = new LatLng(Double.parseDouble(mListData.get(i).getLatitude()), Double.parseDouble(mListData.get(i).getLongitude()));
                            mListData.get(i).setPreDistance(setDistanceData(mCurrentLatLng, mTargetLatLng));
                            mDistanceListData.add(mListData.get(i));
                        } else {
                            mDistanceListData.add(mListData.get(i));
                        }
                    }
                }
                // Sent whenever mListData is non-empty, whether or not any item was added.
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onItemClick(ActionItem item, int position) {

    }

    /**
     * @param v
     * @param position
     * @see GasStationListAdapter1.OnListClickListener
     */
    @Override
    public void onButtonClick(View v, int position) {
        // getJurisdictionState returns true for stored states 0, 1 and 5 and starts a car-info
        // check. Only other states open the detail screen, which receives the station's title and
        // system id.
        if (!getJurisdictionState()) {
            Intent intent = new Intent(getActivity(), GasStationDetailActivity.class);
            intent.putExtra("gas_name", mListData.get(position).getTitle());
            intent.putExtra("gas_id", mListData.get(position).getSysId());
            startAnimActivity(intent);
        }
    }

    /**
     * Formats the DistanceUtil result with "#.00": 1234.567 becomes "1234.57", and 0.456 becomes
     * ".46", because the pattern has no required integer digit.
     */
    private String setDistanceData(LatLng startLatLng, LatLng endLatLng) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        double distance = DistanceUtil.getDistance(startLatLng, endLatLng);
        String mValue = decimalFormat.format(distance);
        ELog.d(TAG, "----distance---:" + mValue);
        return mValue;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location callbacks stop while paused. They are registered again in onResume.
        App.getInstance().removeOnBDLocationObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before adding keeps this registration from stacking on the one made in
        // onViewCreated.
        App.getInstance().removeOnBDLocationObserver(this);
        App.getInstance().addOnBDLocationObserver(this);
    }

    /**
     * 存入司机类型
     */
    private void setSharedPreferences(CarInfoResult.ResultBean resultBean) {
        SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
        // The driver type is written only when present. A null leaves the old stored value in
        // place.
        if (null != resultBean.getDriverType()) {
            editor.putInt("login_driver_type", resultBean.getDriverType());
        }
        editor.apply();
    }

    /**
     * 设置权限
     */
    private void setJurisdiction() {
        if (null == RangerContext.getInstance()) {
            return;
        }
        SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
        // Storing 2 lets getJurisdictionState open the detail screen on later item clicks without
        // another car-info check.
        mJurisdictionState = 2;
        editor.putInt("jurisdiction", mJurisdictionState);
        editor.apply();
    }

    private void setClick() {
        Intent mIntent = new Intent();
        if (null != mPromptDialog) {
            mPromptDialog.dismiss();
        }
        // The prompt button opens certification for states 0 (not yet synced), 1 and 5.
        if (mJurisdictionState == 0 || mJurisdictionState == 1 || mJurisdictionState == 5) {
            mIntent.setClass(getActivity(), CertifyActivity.class);
            startAnimActivity(mIntent);
        }
    }

    private boolean getJurisdictionState() {
        // Read fresh on every click. 0 is also the default when nothing is stored, so a new
        // install asks for car info.
        mJurisdictionState = RangerContext.getInstance().getSharedPreferences().getInt("jurisdiction", 0);
        if (mJurisdictionState == 1 || mJurisdictionState == 5 || mJurisdictionState == 0) {
            getCarInfo(getActivity());
            return true;
        } else {
            return false;
        }
    }

    public void getCarInfo(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // The response is handled by the mCarInfoCall branch of onCallApiSuccess, which
                // either stores jurisdiction 2 or shows the prompt.
                mCarInfoCall = service.getCarInfo(RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0), RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0), RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                mCarInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
