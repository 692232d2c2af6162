/*
 * Shows a paged list of a fleet's orders, fetched with the fixed value 13 as the list query's
 * third argument and optionally narrowed by plate number and a start and end time. Every fetch
 * goes through getRefreshData, and its reply lands in onCallApiSuccess or onCallApiFailure. A
 * status-200 reply saves queryId and queryTime, which later page requests send back, and passes
 * the rows to notifyAdapter. notifyAdapter replaces the rows on page 1, appends them on later
 * pages, and sets a scroll listener that asks for the next page only while isRequest is false.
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
import com.melriza.wuliu.ui.adapter.order.MotorcadeOrderAllListAdapter;
import com.melriza.wuliu.ui.fragment.BaseFragment;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class MotoracadeWaitCollectMoneyFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    public List<OrderResult.ResultsBean> mListData;
    MotorcadeOrderAllListAdapter mAdapter;
    private static final String TAG = "MotoracadeWaitCollectMoneyFragment";
    private String mCarNo;
    private String mStartTime;
    private String mEndTime;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * Latest request sent; callbacks for any other call are ignored, so a refresh started while a
     * page load is in flight replaces that load's result.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * 1-based page being requested; it is raised before a load-more fetch and lowered again when
     * that fetch fails, so the next scroll retries the same page.
     */
    public int pageNo = 1;
    /**
     * Rows asked per page; a reply whose row count is a whole multiple of it keeps load-more on,
     * e.g. 10 rows keeps it, 7 rows turns it off.
     */
    public int pageSize = 10;
    /**
     * True from sending a request until the latest call's reply or failure arrives; the scroll
     * listener will not fetch another page while it is set.
     */
    boolean isRequest = false;
    //请求成功后返回的ID,用于作为分页参数
    private Integer queryId;
    //请求的返回值time,用于作为分页参数
    private String queryTime;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fr_common_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (ListView) view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        getRefreshData(getActivity());
        // Registers only when the runtime class is exactly this one, so a subclass, whose simple
        // name differs, never registers; isRegistered prevents a second registration when the view
        // is created again for the same instance.
        if ("MotoracadeWaitCollectMoneyFragment".equals(getClass().getSimpleName())
                && !RangerContext.getInstance().getEventBus().isRegistered(this))
            RangerContext.getInstance().getEventBus().register(this);
    }

    //订单状态改变后需要向后台请求最新数据的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderFlushMainEvent event) {
        // Clears the filters and the saved query values, then reloads from page 1.
        getData(getActivity());
    }

    //按车牌号和起止时间筛选后重新请求数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderSitfMainEvent event) {
        // Only type 1 events apply here; the saved queryId and queryTime are dropped so the
        // filtered search starts fresh at page 1.
        if(event.type==1) {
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
        // Same name check as at registration, so only an instance that could have registered
        // unregisters.
        if ("MotoracadeWaitCollectMoneyFragment".equals(getClass().getSimpleName()))
            RangerContext.getInstance().getEventBus().unregister(this);
    }

    /**
     * 获取最新数据
     *
     * @param context
     */
    public void getRefreshData(Context context) {

        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {

                // Set before enqueueing so the scroll listener can tell, right after calling this
                // method, whether a request really went out.
                isRequest = true;
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Sends the current filters plus the queryId and queryTime saved from the last
                // status-200 reply; after getData these are empty strings and null.
                mDefaultCall = retrofitService.getMotorcadeOrderList(pageNo, pageSize, 13, mStartTime, mEndTime,
                        mCarNo, queryId, queryTime, uid, puid, usid);
                mDefaultCall.enqueue(this);

            }
        } else {
            // When offline, no request is sent, the spinner stops, and isRequest and pageNo are left
            // as they are.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * retrofit请求数据成功数据返回回调
     *
     * @param call
     * @param response
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Only the response to the latest mDefaultCall is used, and replies to replaced calls are
        // dropped. The spinner and isRequest are cleared only for the latest call.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            // Without an app context the reply is dropped after the spinner has already been
            // cleared.
            if (RangerContext.getInstance() == null) {
                return;
            }
            ResponseBody bodyString = (ResponseBody) response.body();
            try {
                String result = bodyString.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                OrderResult orderResult = gson.fromJson(result, OrderResult.class);
                if (null != orderResult) {
                    switch (orderResult.getStatusCode()) {
                        case 200:
                             // Kept for the next page request, which sends them back unchanged.
                             queryId = orderResult.getQueryId();
                             queryTime = orderResult.getQueryTime();

                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                             //刷新titlebar
                             RangerContext.getInstance().getEventBus()
                                     .post(RangerEvent.CommonTitleMainEvent.obtain(2, 2, orderResult.getShowCount(), null));
                            // A non-empty page is shown; an empty reply shows the no-result view
                            // only on page 1, so an empty later page leaves the rows already
                            // loaded on screen.
                            if (orderResult.getResults() != null && orderResult.getResults().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(orderResult.getResults());

                            } else {
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }


                            break;
                        case -98:
                            // Status -98 opens the login screen; -1 and -5 are only logged, and
                            // any other code changes nothing on screen.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");

                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                    }

                }


            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                // A failed read or parse of a later page gives the page number back, so the next
                // load-more asks for the same page; page 1 stays 1.
                if (pageNo > 1) {
                    pageNo--;
                }
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    /**
     * 获取数据失败回调
     *
     * @param call
     * @param Throwable
     */
    @Override
    public void onCallApiFailure(Call call, Throwable Throwable) {
        // Only the latest call clears the spinner and isRequest and gives back the page number,
        // while every failure is logged and shown.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            mSwipeRefreshLayout.setRefreshing(false);
            isRequest = false;
            if (pageNo > 1) {
                pageNo--;
            }
        }
        ELog.e(TAG, "----onCallApiFailure---" + Throwable);
        DebugToast.show(getActivity(), Throwable + "");
    }

    @Override
    public void getData(Context context) {
        // Full reset: a refresh or order-change event discards any plate or time filter set by an
        // earlier filter event.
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


    /**
     * Page 1 wraps the returned list itself in a new adapter, so later pages append into that same
     * list object.
     */
    private void notifyAdapter(final List<OrderResult.ResultsBean> data) {
        if (pageNo == 1) {
            mListData = data;
            mAdapter = new MotorcadeOrderAllListAdapter(getActivity(), mListData);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
        // Load-more stays on only for a full page, e.g. 10 or 20 rows with pageSize 10; the
        // listener is replaced on each page.
        if (data.size() > 0 && data.size()%pageSize==0) {
            //实现滑动到底加载更多
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Fires when scrolling stops with the last row on screen and no request
                    // pending.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)
                            && !isRequest) {
                        pageNo++;
                        getRefreshData(getActivity());
                        // getRefreshData leaves isRequest false when offline or without an app
                        // context, so the increment is undone, e.g. page 2 goes to 3 and back to
                        // 2.
                        if (!isRequest) pageNo--;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

        } else {
            // A short or empty page means no more rows, so load-more stays off until a later full
            // page turns it on again.
            mListView.setOnScrollListener(null);

        }
    }


}
