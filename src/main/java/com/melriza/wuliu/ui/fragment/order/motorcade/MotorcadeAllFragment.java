/*
 * Shows every order of a fleet page by page, sending no state, filter or query values in the list
 * request. getRefreshData starts the spinner and sends the request for pageNo; onCallApiSuccess
 * and onCallApiFailure act only on the reply to the latest call, and a status-200 reply passes its
 * rows to notifyAdapter. notifyAdapter replaces the rows on page 1, appends them on later pages,
 * and keeps a scroll listener that requests the next page while isRequest is false.
 * Pull-to-refresh and the order-change event both restart at page 1.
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

public class MotorcadeAllFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    public List<OrderResult.ResultsBean> mListData;
    MotorcadeOrderAllListAdapter mAdapter;
    private static final String TAG = "MotorcadeAllFragment";
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * Latest request sent; a reply or failure for any other call does not touch the spinner, the
     * list or the page number.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * 1-based page being requested; load-more raises it first and a failed fetch lowers it, so the
     * next scroll asks for the same page.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * Set while the latest request is pending; the scroll listener checks it to avoid requesting
     * two pages at once.
     */
    boolean isRequest = false;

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
        // Registers only when the runtime class is exactly this one, so a subclass never
        // registers; isRegistered stops a second registration when the view is rebuilt for the
        // same instance.
        if ("MotorcadeAllFragment".equals(getClass().getSimpleName())
                && !RangerContext.getInstance().getEventBus().isRegistered(this))
            RangerContext.getInstance().getEventBus().register(this);
    }

    //订单状态改变后需要向后台请求最新数据的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderFlushMainEvent event) {
        getData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the name check used at registration, so only an instance that could have
        // registered unregisters.
        if ("MotorcadeAllFragment".equals(getClass().getSimpleName()))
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
                mSwipeRefreshLayout.setRefreshing(true);
                // Set before the call is enqueued so the scroll listener can see, straight after
                // calling this method, whether a request actually went out.
                isRequest = true;
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // No state and no filter: the fleet's orders in every state.
                mDefaultCall = retrofitService.getMotorcadeOrderList(pageNo, pageSize, null, null, null, null, null, null, uid, puid, usid);
                mDefaultCall.enqueue(this);

            }
        } else {
            // Offline, no request goes out, the spinner stops, and isRequest and pageNo stay
            // unchanged.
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
        // Only the reply to the current mDefaultCall is applied and clears the spinner and
        // isRequest; others are dropped.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            ResponseBody bodyString = (ResponseBody) response.body();
            try {
                String result = bodyString.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                OrderResult orderResult = gson.fromJson(result, OrderResult.class);
                if (null != orderResult) {
                    // Any status other than 200 on a later page gives back the page number, e.g. a
                    // -1 reply for page 3 leaves pageNo at 2 so the next scroll retries page 3.
                    if (orderResult.getStatusCode() != 200 && pageNo > 1) pageNo--;
                    switch (orderResult.getStatusCode()) {
                        case 200:

                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // Rows are shown only when present; an empty reply shows the no-result
                            // view on page 1 but leaves loaded rows alone on later pages.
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
                        // Status -98 opens the login screen; -1 and -5 are only logged, and any
                        // other code changes nothing on screen.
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
                    }

                }


            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                // A body that cannot be read or parsed is only logged, and the page number stays
                // as it is.
                e.printStackTrace();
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
        // Only a failure of the latest call resets the spinner, isRequest and the page number,
        // while every failure is logged and shown.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            mSwipeRefreshLayout.setRefreshing(false);
            isRequest = false;
            if (pageNo > 1) pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + Throwable);
        DebugToast.show(getActivity(), Throwable + "");
    }

    @Override
    public void getData(Context context) {
        // Only the page is reset, because this list has no filters or saved query values.
        pageNo = 1;
        getRefreshData(getActivity());

    }


    @Override
    public void onRefresh() {
        getData(getActivity());

    }


    /**
     * Page 1 wraps the returned list itself in a new adapter, so later pages append into that list
     * object.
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
        // Load-more stays on only when the page is full, e.g. 10 rows with pageSize 10; 7 rows
        // turns it off.
        if (data.size() > 0 && data.size()%pageSize==0) {
            //实现滑动到底加载更多
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Fires when scrolling stops with the last row visible and no request pending.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)
                            && !isRequest) {
                        pageNo++;
                        getRefreshData(getActivity());
                        // If getRefreshData sent nothing, being offline or without an app context,
                        // isRequest is still false and the increment is undone, e.g. 2 to 3 and
                        // back to 2.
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
