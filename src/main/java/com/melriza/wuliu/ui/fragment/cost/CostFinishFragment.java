/*
 * Fetches a paged order list and a cost total, both with the fixed argument 7, and shows them as a
 * pull-to-refresh list with a total label. The list call and the total call share one pair of
 * callbacks, which route each response by matching its request against mDefaultCall or mCostCall.
 * A status-200 list page stores queryId and queryTime for use in the following requests, and
 * getData resets them together with the page number. Paging continues through a bottom-of-list
 * scroll listener that is set only while the pages received are full.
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

public class CostFinishFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "CostFinishFragment";
    /**
     * Sent with each list request; null before the first status-200 page and again after getData.
     */
    private   Integer queryId;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private RelativeLayout mNoResultRelativeLayout;
    TextView mAccountTextView;
    /**
     * 列表数据
     */
    public List<OrderResult.ResultsBean> mListData;
    /**
     * listview适配器
     */
     CostAllListAdapter mAdapter;

    /**
     * Current 1-based page; it is incremented before a load-more request and decremented again
     * whenever that page does not load.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * Guards load-more: set when a list request is enqueued and cleared when either list callback
     * runs.
     */
    boolean isRequest = false;
    /**
     * Returned by the list response and sent by both requests; empty at start and after getData.
     */
    private  String queryTime="";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_cost_manage, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAccountTextView=(TextView)view.findViewById(R.id.account);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // These first requests carry empty queryTime and null queryId because no response has set
        // them yet.
        getRefreshData(getActivity());
        getCostData(getActivity());
        // Registration needs the runtime class's simple name to equal TAG, so subclasses stay off
        // the bus; onDestroy checks the same condition before unregistering.
        if (TAG.equals(getClass().getSimpleName()) && !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TAG.equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }


    /**
     * A posted OrderFlushMainEvent triggers a full reload from page 1 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderFlushMainEvent event) {
        getData(getActivity());
    }
    /**
     * 当前请求接口
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mCostCall;
    /**
     * 获取费用合计
     */
    public void getCostData(Context mActivity) {
        if (RangerUtils.isNetworkAvailable(mActivity)) {

            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // Missing session values default to 0 and an empty string.
                int uid=RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid=RangerContext.getInstance().getSharedPreferences().getInt("elion_puid",0);
                String usid= RangerContext.getInstance().getSharedPreferences().getString("elion_usid","");
                mCostCall = retrofitService.getDriverOrderSum(7,queryTime,uid,puid,usid);
                mCostCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取订单列表
     */
    public void getRefreshData(Context mActivity ) {
        if (RangerUtils.isNetworkAvailable(mActivity)) {

            if (RangerContext.getInstance() != null) {
                // Nothing is touched unless the request is enqueued; load-more reads the unchanged
                // isRequest to detect that and undo its increment.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid=RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid=RangerContext.getInstance().getSharedPreferences().getInt("elion_puid",0);
                String usid= RangerContext.getInstance().getSharedPreferences().getString("elion_usid","");
                // The stored call is overwritten on each request, so only the newest list request
                // is matched in onCallApiSuccess.
                mDefaultCall = retrofitService.getdriverList(pageNo,pageSize,7,queryId,queryTime,uid,puid,usid);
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
        ResponseBody responseBody = (ResponseBody) response.body();
        // A matched list response always clears isRequest and the spinner before parsing, whatever
        // the outcome.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            // Marks a status-200 page; without it a page number above 1 is decremented below so a
            // retry fetches the same page.
            boolean loaded = false;
            try {
                String json = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + json);
                OrderResult result = gson.fromJson(json, OrderResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        /**
                         * 别的地方登录
                         */
                        case -98:
                            // Only -98 acts, by opening the login screen; -1, -5 and other codes
                            // are logged and the list is left unchanged.
                            RangerContext.getInstance().startToLoginActivity(getActivity(),false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        /**
                         * 参数错误
                         */
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        /**
                         * 账号密码错误
                         */
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case 200:
                            loaded = true;
                            // Values from this page replace the stored ones and are sent with the
                            // next page and total requests.
                            queryId = result.getQueryId();
                            queryTime = result.getQueryTime();
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // Empty results on page 1 show the no-result view; on later pages they
                            // change nothing and pageNo keeps the page just fetched.
                            if (result.getResults() == null ||result.getResults().size() <= 0) {
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            } else {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getResults());
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
            // Example: a read error on page 2 lowers pageNo to 1, so the next scroll to the bottom
            // requests page 2 again.
            if (!loaded && pageNo > 1) {
                pageNo--;
            }
        }

        else if (mCostCall != null && mCostCall.request().equals(call.request())) {
            // The label changes only for a status-200 total; other codes and parse errors keep the
            // old text.
            try {
                String json = responseBody.string();
                ELog.e(TAG, "-cost-onCallApiSuccess:" + json);
                CostResult result = gson.fromJson(json, CostResult.class);
                if (result!= null &&result.getStatusCode()==200)
                {
                    mAccountTextView.setText("合计："+ result.getResult()+"元");
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        // This also runs when the total call fails, but only a failed list call clears the spinner
        // and the in-flight flag.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            mSwipeRefreshLayout.setRefreshing(false);
            isRequest = false;
            // A failed page 1 keeps pageNo at 1; only later pages are rolled back.
            if (pageNo > 1) {
                pageNo--;
            }
        }
        ELog.e(TAG, "----onCallApiFailure---" + e);
        // List and total failures alike are logged and shown through DebugToast.
        DebugToast.show(getActivity(), ""+e);
    }

    @Override
    public void getData(Context context) {
        // Resetting the query state before both requests makes the total and page 1 describe a new
        // query.
        pageNo = 1;
        queryTime="";
        queryId=null;
        getCostData(getActivity());
        getRefreshData(getActivity());
    }

    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    /**
     * 通知adapter
     */
    private void notifyAdapter(List<OrderResult.ResultsBean> mListData) {
        // Page 1 replaces the stored list and adapter; later pages append to the stored list,
        // which relies on page 1 having created mAdapter.
        if (pageNo == 1) {
            this.mListData = mListData;
            mAdapter = new CostAllListAdapter(getActivity(), mListData);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            this.mListData.addAll(mListData);
            mAdapter.notifyDataSetChanged();
        }
        // The size checked is that of the parameter, the page just received, which on page 1 is
        // also the stored list. With pageSize 10, a page of 10 keeps the listener and a page of 4
        // removes it, ending paging until a refresh.
        if (mListData.size() > 0 && (mListData.size()) % pageSize == 0) {
            // 这里的pageSize即后台返回的data的条数
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                // 当ListView滚动状态改变时调用
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                    // 当不滚动时
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // 判断是否滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // 加载更多功能的代码
                            if (!isRequest) {
                                // The increment must come first because getRefreshData reads
                                // pageNo when building the request.
                                pageNo++;
                                getRefreshData(getActivity());
                                // If getRefreshData enqueued nothing (no network or no
                                // RangerContext), isRequest is still false and the increment is
                                // reverted.
                                if (!isRequest) {
                                    pageNo--;
                                }
                            }

                        }
                    }

                }

                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });
        } else {
            // Clears a listener set by an earlier full page so no further pages are requested.
            mListView.setOnScrollListener(null);
        }
    }
}
