/*
 * Shows a paged list of goods offers with filter, subscription and pull-to-refresh, and blocks the
 * detail screen behind a certification state. The list request (mDefaultCall) and the vehicle-info
 * request (mCarInfoCall) both report back to this fragment as its Retrofit callback.
 * onCallApiSuccess tells them apart by comparing their requests. Paging runs through pageNo and
 * isRequest: after a full page, notifyAdapter adds a scroll listener that raises pageNo and calls
 * getRefreshData, and a failed or unreadable page lowers pageNo again. Filters arrive through an
 * EventBus event and are cleared by pull-to-refresh and by onStop, after which onStart reloads
 * page one.
 */
package com.melriza.wuliu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.goods.FindGoodsResult;
import com.melriza.wuliu.model.home.CarInfoResult;
import com.melriza.wuliu.ui.activity.goods.FindGoodsDetailActivity;
import com.melriza.wuliu.ui.activity.goods.GoodsSiftActivity;
import com.melriza.wuliu.ui.activity.goods.SubScribeRoadLineActivity;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.ui.adapter.recycler.FindGoodsItemAdapter;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Raw BaseFragment type, so the callbacks receive an untyped Call and Response and the body is
 * cast to ResponseBody.
 */
public class FindGoodsFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, FindGoodsItemAdapter.OnListClickListener {

    private static final String TAG = "FindGoodsFragment";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Call<ResponseBody> mDefaultCall;

    // RecyclerView
    RecyclerView mRecyclerView;
    FindGoodsItemAdapter mAdapter;
    private Call<ResponseBody> mCarInfoCall;

    /**
     * True while a list request is in flight; the scroll listener checks it so one scroll does not
     * fetch two pages.
     */
    boolean isRequest = false;
    /**
     * Set by onStop and cleared by getRefreshData. It starts false, so the first onStart does not
     * repeat the load already started in onViewCreated.
     */
    private boolean mReloadOnStart = false;
    /**
     * Page index sent to the server, starting at 1; page 1 replaces the list and higher pages
     * append to it.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    public List<FindGoodsResult.ResultsBean> mListData;
    private RelativeLayout mNoResultRelativeLayout;

    /**
     * Filter values stay null until a filter event sets them; pull-to-refresh and onStop set them
     * back to null.
     */
    private Integer mFromId1;
    private Integer mFromId2;
    private Integer mFromId3;
    private Integer mToId1;
    private Integer mToId2;
    private Integer mToId3;
    private String publishStartTime;
    private String publiEndTime;
    private String companyName;
    private String add1;
    private String add2;

    private PromptViewDialog mPromptDialog;
    /**
     * Certification state loaded from the "jurisdiction" preference. 0, 1 and 5 block the detail
     * screen, and 2 is written after a successful vehicle-info check.
     */
    private int mJurisdictionState;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates here; the views are wired in onViewCreated.
        return inflater.inflate(R.layout.fr_find_goods, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout mLeftClick = (RelativeLayout) view.findViewById(R.id.left_click);
        RelativeLayout mRightLayout = (RelativeLayout) view.findViewById(R.id.right_share);
        TextView mToolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        TextView mRightText = (TextView) view.findViewById(R.id.right_text);
        TextView mLeftText = (TextView) view.findViewById(R.id.left_text);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mToolbarTitle.setText("货源");
        mRightText.setText("筛选");
        mLeftText.setText("订阅");
        mLeftClick.setVisibility(View.VISIBLE);

        mLeftClick.setOnClickListener(this);
        mRightLayout.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The first page is requested as soon as the view exists, using whatever filters are
        // currently set.
        getRefreshData(getActivity());

        mPromptDialog = new PromptViewDialog(getActivity());
        // Clicks on the dialog's query view come to this fragment's onClick.
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        // 仅本类实例注册EventBus
        if ("FindGoodsFragment".equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.GoodsSitfMainEvent event) {
        mFromId1 = event.mFromId1;
        mFromId2 = event.mFromId2;
        mFromId3 = event.mFromId3;
        mToId1 = event.mToId1;
        mToId2 = event.mToId2;
        mToId3 = event.mToId3;
        publishStartTime = event.publishStartTime;
        publiEndTime = event.publiEndTime;
        companyName = event.companyName;
        companyName = event.companyName;
        add1 = event.mAdd1Info;
        add2 = event.mAdd2Info;

        // Any new filter restarts from page 1 through getData.
        getData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same class-name test as in onViewCreated, so only the instances that registered also
        // unregister.
        if ("FindGoodsFragment".equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }


    public void getRefreshData(Context context) {
        // Without network only a toast is shown and the refresh spinner stops; isRequest keeps its
        // current state.
        mReloadOnStart = false;
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                // While this is true the scroll listener will not ask for the next page. It is
                // cleared when this call's response or failure arrives.
                isRequest = true;
                // A new service is built for every request, and the user ids are read from shared
                // preferences each time.
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mDefaultCall = retrofitService.getGoodList(pageNo, pageSize, mFromId1, mFromId2, mFromId3, mToId1,
                        mToId2, mToId3, null, null, publishStartTime, publiEndTime, companyName, add1, add2, uid, puid, usid);
                // Results come back to this fragment, and BaseFragment forwards them to
                // onCallApiSuccess or onCallApiFailure on the UI thread.
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        // A response is matched to the latest stored call by its request. A response whose request
        // matches neither stored call falls through both branches and is ignored.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            // Cleared before parsing, so an unreadable body still lets the scroll listener ask
            // again.
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String string = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + string);
                FindGoodsResult result = gson.fromJson(string, FindGoodsResult.class);//默认

                if (result != null) {
                    switch (result.getStatusCode()) {
                        case 200://数据读取成功
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            if (result.getResults() != null && result.getResults().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getResults());
                            } else if (pageNo == 1) {
                                mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                            break;
                        case -1://参数错误
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -5://账号密码错误
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        // -98 sends the user to the login screen. Status codes not listed here
                        // fall through with no effect.
                        case -98://别的地方登录
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                // Undoes the scroll listener's increment so the same page is fetched next time;
                // page 1 is never lowered.
                if (pageNo > 1) {
                    pageNo--;
                }
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mCarInfoCall != null && mCarInfoCall.request().equals(call.request())) {
            try {
                String string = body.string();
                ELog.e(TAG, "-mCarInfoCall-onCallApiSuccess:" + string);
                CarInfoResult result = gson.fromJson(string, CarInfoResult.class);//默认

                if (result != null) {
                    switch (result.getStatusCode()) {
                        case 200://请求成功
                            if (result.getResult() != null) {
                                // State 2 counts as certified. It is stored as jurisdiction 2 so
                                // the next item click opens the details; this response does not
                                // open them itself.
                                if (result.getResult().getState() == 2) {
                                    setJurisdiction();
                                    setSharedPreferences(result.getResult());
                                    return;
                                } else {
                                    // The isShowing check keeps a repeated response from reopening
                                    // the dialog; if it is already visible, the code falls through
                                    // to break.
                                    if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                                        mPromptDialog.getPromptTitleTextView().setText("提示信息");
                                        mPromptDialog.getPromptQueryTextView().setText("去认证");
                                        mPromptDialog.getPromptContextTextView().setText("您尚未通过资质认证，请先认证！");
                                        mPromptDialog.show();
                                        return;
                                    }
                                }
                            } else {
                                //无认证信息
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
    public void onCallApiFailure(Call call, Throwable throwable) {
        // Only a failed list call stops the spinner and clears isRequest.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            // Restores the state that getRefreshData set up, so scrolling can request again.
            mSwipeRefreshLayout.setRefreshing(false);
            isRequest = false;
            if (pageNo > 1) {
                pageNo--;
            }
        }
        ELog.e(TAG, "----onCallApiFailure---" + throwable);
        // Every failure, of the list call or the vehicle-info call, is logged and reported through
        // DebugToast.
        DebugToast.show(getActivity(), "" + throwable);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.left_click:
                intent.setClass(getActivity(), SubScribeRoadLineActivity.class);
                startAnimActivity(intent);
                break;
            case R.id.right_share:
                intent.setClass(getActivity(), GoodsSiftActivity.class);
                startAnimActivity(intent);
                break;
            // Query view of the certification prompt dialog.
            case R.id.prompt_query:
                setClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void getData(Context context) {
        // Filters are kept; only paging restarts.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh drops all filters before reloading page 1.
        mFromId1 = null;
        mFromId2 = null;
        mFromId3 = null;
        mToId1 = null;
        mToId2 = null;
        mToId3 = null;
        companyName = null;
        add1 = null;
        add2 = null;
        publiEndTime = null;
        publishStartTime = null;
        getData(getActivity());
    }

    private void notifyAdapter(@NonNull List<FindGoodsResult.ResultsBean> results) {
        // Page 1 replaces mListData with the response list and builds a new adapter on it; later
        // pages append to that same list.
        if (pageNo == 1) {
            mListData = results;
            mAdapter = new FindGoodsItemAdapter(getActivity(), mListData);
            mAdapter.setOnListClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(results);
            mAdapter.notifyDataSetChanged();
        }
        // Example with pageSize 10: 10 items give 10 % 10 = 0, so a listener is added for more
        // pages. 7 items leave a remainder and 0 items are empty, so all scroll listeners are
        // removed and paging stops.
        if (results.size() <= 0 || results.size() % pageSize != 0) {
            mRecyclerView.clearOnScrollListeners();
        } else {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Fires when scrolling stops at the bottom, where canScrollVertically(1) is
                    // false, and no list request is pending.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && (!recyclerView.canScrollVertically(1)) && !isRequest) {
                        // Without network pageNo stays the same, so getRefreshData only shows its
                        // toast and the same page is requested later.
                        if (RangerUtils.isNetworkAvailable(getActivity())) {
                            pageNo++;
                        }
                        getRefreshData(getActivity());
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen drops filters and goes back to page 1; the flag below makes onStart
        // reload.
        setInitNull();
        mReloadOnStart = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mReloadOnStart) {
            getData(getActivity());
        }
    }

    private void setInitNull() {
        mFromId1 = null;
        mFromId2 = null;
        mFromId3 = null;
        mToId1 = null;
        mToId2 = null;
        mToId3 = null;
        companyName = null;
        add1 = null;
        add2 = null;
        publiEndTime = null;
        publishStartTime = null;
        pageNo = 1;
    }

    private void setSharedPreferences(CarInfoResult.ResultBean info) {
        SharedPreferences.Editor edit = RangerContext.getInstance().getSharedPreferences().edit();
        // The driver type is stored only when the server sent one.
        if (info.getDriverType() != null)
            edit.putInt("login_driver_type", info.getDriverType());
        edit.apply();
    }

    private void setJurisdiction() {
        if (RangerContext.getInstance() == null) {
            return;
        }
        SharedPreferences.Editor edit = RangerContext.getInstance().getSharedPreferences().edit();
        mJurisdictionState = 2;
        edit.putInt("jurisdiction", mJurisdictionState);
        edit.apply();
    }

    private void setClick() {
        // The dialog is dismissed even when the activity is already gone.
        if (mPromptDialog != null) {
            mPromptDialog.dismiss();
        }
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        // The blocked states 0, 1 and 5 lead to CertifyActivity.
        if (mJurisdictionState == 0 || mJurisdictionState == 1 || mJurisdictionState == 5) {
            intent.setClass(getActivity(), CertifyActivity.class);
            startAnimActivity(intent);
        }
    }

    private boolean getJurisdictionState() {
        // A missing preference reads as 0, so a user who was never checked counts as blocked and
        // triggers a vehicle-info request.
        mJurisdictionState = RangerContext.getInstance().getSharedPreferences().getInt("jurisdiction", 0);
        if (mJurisdictionState == 1 || mJurisdictionState == 5 || mJurisdictionState == 0) {
            // Returns true right after starting the request; its result arrives later in
            // onCallApiSuccess.
            getCarInfo(getActivity());
            return true;
        }
        return false;
    }

    public void getCarInfo(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mCarInfoCall = retrofitService.getCarInfo(uid, puid, usid);
                mCarInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onButtonClick(View view, int position) {
        // A blocked state starts the vehicle-info check instead of opening the details; once the
        // state becomes 2, the user's next click opens them.
        if (!getJurisdictionState()) {
            Intent intent = new Intent(getActivity(), FindGoodsDetailActivity.class);
            // position indexes mListData, the list that was given to the adapter.
            intent.putExtra("goods_id", mListData.get(position).getId());
            intent.putExtra("goods_headimg", mListData.get(position).getHeadimg());
            intent.putExtra("goods_cername", mListData.get(position).getCername());
            intent.putExtra("goods_user_name", mListData.get(position).getUser());
            intent.putExtra("goods_user_phone", mListData.get(position).getPhone());
            startAnimActivity(intent);
        }
    }
}
