/*
 * Shows a paged, pull-to-refresh list of motorcade orders requested with status value 1,
 * optionally filtered by car number and a time range. onViewCreated binds the views, loads the
 * first page and subscribes to the event bus. getRefreshData stores each request in mDefaultCall,
 * and only the response that matches it updates the screen. Each 200 response also posts the
 * server's showCount on the event bus. notifyAdapter replaces or extends the list and installs a
 * scroll listener for the next page. Any page load that does not end in a 200 response rolls
 * pageNo back.
 */
package com.melriza.wuliu.ui.fragment.order.motorcade;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.melriza.wuliu.model.order.OrderResult;
import com.melriza.wuliu.model.order.OrderResult.ResultsBean;
import com.melriza.wuliu.ui.adapter.order.MotorcadeOrderAllListAdapter;
import com.melriza.wuliu.ui.fragment.BaseFragment;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class MotorcadeSendingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final static String TAG = "MotorcadeSendingFragment";
    /**
     * The latest enqueued call; responses to any other request are treated as stale.
     */
    private Call<ResponseBody> mDefaultCall;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private RelativeLayout mNoResultRelativeLayout;

    /**
     * Page index starting at 1. Load-more raises it before the request, and every unsuccessful
     * outcome lowers it again, never below 1.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * Copied from each 200 response and echoed on the next page request; cleared by getData and by
     * a filter event.
     */
    private Integer queryId;
    private String queryTime;
    public List<ResultsBean> mListData;
    MotorcadeOrderAllListAdapter mAdapter;

    private String mCarNo;//车牌号
    private String mStartTime;
    private String mEndTime;

    /**
     * Guards load-more: set when a request is enqueued and cleared only by its matching response
     * or failure.
     */
    boolean isRequest = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fr_common_list, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The first page is requested with the filter fields still null, before the event bus
        // subscription.
        getRefreshData(getActivity());

        // Only an instance whose runtime class is exactly this one registers; onDestroy checks the
        // same condition before unregistering.
        if (TAG.equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    /**
     * 刷新主事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderFlushMainEvent event) {
        // Refreshing through getData discards any active filter.
        getData(getActivity());
    }

    /**
     * 筛选主事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderSitfMainEvent event) {
        // Other event types are ignored. A matching event stores the filter and restarts at page 1
        // with no query values.
        if (event.type == 1) {//当前页面
            mCarNo = event.carNum;
            mStartTime = event.startTime;
            mEndTime = event.endTime;
            pageNo = 1;
            queryId = null;
            queryTime = "";

            getRefreshData(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TAG.equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    //加载数据
    public void getRefreshData(Context context) {
        // When offline, the spinner is cleared and a raised page number is undone, e.g. 2 back to
        // 1, so the same page is asked for on the next scroll.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                isRequest = true;
                RetrofitAddCookieFactory defFactory = new RetrofitAddCookieFactory();
                RetrofitService motorcadeService = defFactory.getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Replacing mDefaultCall here makes any earlier in-flight response stale. Status
                // argument 1 is where this list differs from MotorcadeFinishFragment, which passes
                // 2.
                mDefaultCall = motorcadeService.getMotorcadeOrderList(pageNo, pageSize, 1,
                        mStartTime, mEndTime, mCarNo, queryId, queryTime, uid, puid, usid);
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
            if (pageNo > 1) {
                pageNo--;
            }
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Only the response to the latest enqueued request stops the spinner, re-enables
        // load-more and is applied. Responses to requests that a newer refresh replaced are
        // ignored.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            if (RangerContext.getInstance() == null) {
                return;
            }
            // A null body from an unsuccessful HTTP response throws the NullPointerException
            // handled by the catch below.
            ResponseBody responseBody = (ResponseBody) response.body();
            // Set only on a 200 status. A null parse result, any other status or a caught
            // exception leaves it false and triggers the rollback after the try block.
            boolean loaded = false;
            try {
                String responseString = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + responseString);
                OrderResult bind = gson.fromJson(responseString, OrderResult.class);
                if (bind != null) {
                    int statusCode = bind.getStatusCode();
                    switch (statusCode) {
                        case 200:
                            loaded = true;
                            queryId = bind.getQueryId();
                            queryTime = bind.getQueryTime();

                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);

                            //统计发送状态的总条目数
                            RangerContext.getInstance().getEventBus().post(RangerEvent.CommonTitleMainEvent.obtain(2, 1, bind.getShowCount(), null));

                            // A non-empty page updates the list. An empty first page shows the
                            // no-result view, and an empty later page changes nothing.
                            if (bind.getResults() != null && bind.getResults().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(bind.getResults());
                            } else if (pageNo == 1) {
                                mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                            break;
                        // These codes only log, apart from -98, which also starts the login
                        // screen; unlisted codes fall through with no action.
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
            // Example: scrolling set pageNo to 3 and the server answered -1, so pageNo returns to
            // 2 and the next scroll asks for page 3 again.
            if (!loaded && pageNo > 1) {
                pageNo--;
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        // Only the current call resets the spinner, isRequest and pageNo; the log and DebugToast
        // run for stale failures too.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            mSwipeRefreshLayout.setRefreshing(false);
            isRequest = false;
            if (pageNo > 1) {
                pageNo--;
            }
        }
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(getActivity(), e + "");
    }

    @Override
    public void getData(Context context) {
        // Clears paging, query values and filters, so a swipe refresh always reloads page 1
        // unfiltered.
        pageNo = 1;
        mCarNo = "";
        mStartTime = "";
        mEndTime = "";
        queryId = null;
        queryTime = "";
        getRefreshData(getActivity());
    }

    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    private void notifyAdapter(List<ResultsBean> list) {
        // Page 1 wraps the returned list in a new adapter. Later pages addAll into that same list,
        // which therefore must come from an earlier first-page load.
        if (pageNo == 1) {
            mListData = list;
            mAdapter = new MotorcadeOrderAllListAdapter(getActivity(), mListData);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        /**大于0才可以加载更多 并且每页的显示数和pagesize一致，才可以（加载更多）*/
        if (list.size() > 0 && list.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // Loads the next page only when scrolling has stopped with the final row
                        // visible and no request is pending.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (!isRequest) {
                                pageNo++;
                                getRefreshData(getActivity());
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        } else {
            mListView.setOnScrollListener(null);
        }
    }

}
