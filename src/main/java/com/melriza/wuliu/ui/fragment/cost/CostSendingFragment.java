/*
 * Shows a paged list of order results and a running total for the signed-in user, both fetched
 * with Retrofit and answered through onCallApiSuccess and onCallApiFailure. Those handlers tell
 * the two responses apart by comparing each call's request with the stored mDefaultCall or
 * mCostCall. More pages load when the list is scrolled to its end and comes to rest. pageNo,
 * isRequest, queryId and queryTime are shared by the request builder, the response handlers and
 * the scroll listener. A swipe, or an OrderFlushMainEvent on the event bus, resets paging through
 * getData and reloads both the list and the total.
 */
package com.melriza.wuliu.ui.fragment.cost;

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
import com.melriza.wuliu.model.CostResult;
import com.melriza.wuliu.model.order.OrderResult;
import com.melriza.wuliu.ui.adapter.cost.CostAllListAdapter;
import com.melriza.wuliu.ui.fragment.BaseFragment;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class CostSendingFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    TextView mAccountTextView;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;

    /**
     * Holds the rows shown by mAdapter; a page-1 response replaces the reference and later pages
     * append to it, so it stays null until the first non-empty page arrives.
     */
    public List<OrderResult.ResultsBean> mListData;
    CostAllListAdapter mAdapter;

    private static final String TAG = "CostSendingFragment";

    /**
     * One-based page sent with the list request; the scroll listener raises it before a request
     * and the failure paths lower it again, never below 1.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * True from the start of a list request until its response or failure is handled; while it is
     * set the scroll listener will not start another page.
     */
    boolean isRequest = false;
    /**
     * Paging context copied from each successful list response and sent with the next list
     * request, so later pages follow on from the earlier ones; getData resets both before page 1,
     * and queryTime is also sent with the total request.
     */
    private Integer queryId;
    private String queryTime = "";

    /**
     * Latest list and total calls, kept so the shared callbacks can tell which request an incoming
     * call belongs to.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mCostCall;


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_cost_manage, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAccountTextView = (TextView) view.findViewById(R.id.account);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Both requests start at once, so the total goes out with the initial empty queryTime; the
        // list response that would set it has not arrived yet.
        getCostData(getActivity());
        getRefreshData(getActivity());

        // Registration only happens when the runtime class's simple name equals TAG, so a subclass
        // with another name neither registers here nor unregisters in onDestroy; the isRegistered
        // check prevents a second registration when the view is created again on the same
        // instance.
        if (TAG.equals(getClass().getSimpleName()) &&
                !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    /**
     * Delivered on the main thread because the handler touches views. Reloads the list from page 1
     * and the total through getData, which also clears queryId and queryTime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderFlushMainEvent event) {
        getData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TAG.equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /************************************* API Call *******************************************/

    public void getCostData(Context context){
        // Requests the total for the stored user ids and session value, which fall back to 0 and
        // an empty string when absent; without a network it only shows a toast, and it does
        // nothing when RangerContext has no instance.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int elionUid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elionPuid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elionUsid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mCostCall = retrofitService.getDriverOrderSum(11,queryTime,elionUid, elionPuid, elionUsid);
                mCostCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // The guard and the spinner are set before enqueueing, so a scroll that stops at
                // the end in the meantime cannot start a second page.
                isRequest = true;
                mSwipeRefreshLayout.setRefreshing(true);
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int elionUid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elionPuid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elionUsid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Sends the current pageNo together with the queryId and queryTime from the last
                // successful page; after getData, queryId is null for page 1.
                mDefaultCall = retrofitService.getdriverList(pageNo, pageSize, 11, queryId, queryTime, elionUid, elionPuid, elionUsid);
                mDefaultCall.enqueue(this);
            }
        } else {
            // No request went out, so isRequest keeps its false value and the scroll listener sees
            // it and undoes its pageNo increment.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) response.body();
        // The list response is matched first; isRequest and the spinner are cleared before
        // parsing, so a parse failure cannot leave the guard set.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            // Stays false unless the status is 200, so a failed status, an unreadable body or a
            // parse error on a later page steps pageNo back below; for example a failed page 3
            // leaves pageNo at 2, and the next scroll asks for 3 again.
            boolean loaded = false;
            try {
                String result = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                OrderResult bean = gson.fromJson(result, OrderResult.class);
                if (bean != null) {

                    switch (bean.getStatusCode()) {

                        case 200:
                            loaded = true;
                            // Kept for the next page's request even when this page came back
                            // empty.
                            queryId = bean.getQueryId();
                            queryTime = bean.getQueryTime();
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            if (bean.getResults() != null && bean.getResults().size() > 0) {
                                //显示 列表
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(bean.getResults());

                            } else {
                                //显示无结果
                                if (pageNo == 1) {
                                    // Only an empty first page shows the no-result view; an empty
                                    // later page leaves the rows already shown.
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }
                            break;
                        // -98 sends the user to the login screen; -1 and -5 are only logged, and
                        // any other status leaves the view unchanged and counts as not loaded.
                        case -98:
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
            }
            if (!loaded && pageNo > 1) {
                pageNo--;
            }
        } else if (mCostCall != null && mCostCall.request().equals(call.request())) {
            try {
                String result = responseBody.string();
                ELog.e(TAG, "-cost-onCallApiSuccess:" + result);
                CostResult bean = gson.fromJson(result, CostResult.class);
                if (bean != null && bean.getStatusCode() == 200) {
                    mAccountTextView.setText("合计："+bean.getResult()+"元");
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }

        }


    }

    /**
     * Covers both calls; only a list failure stops the spinner, releases the paging guard and
     * steps a later page back.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable e) {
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
        // Resets paging state so the list restarts from page 1 with no query context; the total
        // request that follows also goes out with the cleared queryTime.
        pageNo = 1;
        queryTime = "";
        queryId = null;
        getRefreshData(getActivity());
        getCostData(getActivity());
    }

    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    private void notifyAdapter(List<OrderResult.ResultsBean> list) {
        // Page 1 builds a new adapter around the response list, dropping earlier rows; later pages
        // append to the list that page 1 set and notify the same adapter.
        if (pageNo == 1) {//第一页刷新
            mListData = list;
            mAdapter = new CostAllListAdapter(getActivity(), mListData);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

        // A page whose size is a multiple of pageSize (10 or 20 rows with pageSize 10) suggests
        // more rows, so the load-more listener is installed; a short page such as 7 rows removes
        // it, and paging stops.
        if (list.size() > 0 && list.size() % pageSize == 0) {//如果请求回来的数据有10的整数倍  表示服务器还有更多数据  需要刷新下一页
            //滚动事件监听
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {// 当不滚动时
                    // Acts only once scrolling stops, and only when the last row is visible and no
                    // list request is running.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // 当滚动到底部时加载下一页数据
                        if (view.getLastVisiblePosition() == view.getCount() - 1&& !isRequest) {
                            // 加载下一页数据
                            pageNo++;
                            getRefreshData(getActivity());
                            // getRefreshData sets isRequest only when it actually sends the
                            // request, so a false value here means nothing went out and the
                            // increment is undone.
                            if (!isRequest) {
                                pageNo--;
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                }
            });
        }else {
            mListView.setOnScrollListener(null);
        }
    }

}
