/*
 * Shows a paged order list for a motorcade, filtered by car number and a start and end time,
 * loaded over Retrofit into a ListView inside a SwipeRefreshLayout. getRefreshData builds each
 * request from pageNo, pageSize, the filter fields and the queryId and queryTime returned by the
 * last successful page, and stores the call in mDefaultCall. onCallApiSuccess and onCallApiFailure
 * act only on that latest call. notifyAdapter then replaces or extends the list and arms a scroll
 * listener that raises pageNo for the next page. Pull-to-refresh and OrderFlushMainEvent clear the
 * filter through getData, while an OrderSitfMainEvent of type 1 installs a new filter and reloads.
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

public class MotorcadeWaitSendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "MotorcadeWaitSendFragment";
    /**
     * One-based page index sent with each request. It is raised before a scroll-triggered load and
     * lowered again when that load fails or never starts.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    public List<OrderResult.ResultsBean> mListData;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The most recent call; a response whose request differs from this one's is treated as stale
     * and not applied.
     */
    private Call<ResponseBody> mDefaultCall;
    MotorcadeOrderAllListAdapter mAdapter;

    /**
     * Filter values sent with every request. They start as null, so the first load from
     * onViewCreated sends nulls, whereas getData sets them to empty strings.
     */
    private String mEndTime,mStartTime,mCarNo;
    /**
     * Paging values copied from each 200 response and sent back with the next request. They are
     * cleared whenever the list restarts at page 1 through getData or a filter event.
     */
    private Integer queryId;
    private String queryTime;

    private RelativeLayout mNoResultRelativeLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_common_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = view.findViewById(R.id.no_result_relly);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Loads page 1 directly, without getData, so the filters keep their initial null values.
        getRefreshData(getActivity());

        // Only an instance whose simple class name matches exactly registers, so a subclass
        // neither registers nor unregisters. The isRegistered check avoids a second registration,
        // which EventBus rejects with an exception.
        if ("MotorcadeWaitSendFragment".equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this))
                RangerContext.getInstance().getEventBus().register(this);
        }

    }

    // 刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderFlushMainEvent event) {
        // Goes through getData, so a refresh event also drops any active filter.
        getData(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderSitfMainEvent event) {
        int type = event.type;
        // Only type 1 applies the filter. Other types are ignored. The reload starts at page 1.
        if (type == 1) {
            mCarNo = event.carNum;
            mStartTime = event.startTime;
            mEndTime = event.endTime;
            pageNo = 1;
            // Clearing queryId and queryTime keeps values from the previous result set out of the
            // first request under the new filter.
            queryId = null;
            queryTime = "";

            getRefreshData(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("MotorcadeWaitSendFragment".equals(getClass().getSimpleName()))
            RangerContext.getInstance().getEventBus().unregister(this);

    }

    /**
     * True from the start of a request until the latest call succeeds or fails. While it is set,
     * scrolling to the bottom does not start another page.
     */
    boolean isRequest = false;
    public void getRefreshData(Context context) {
        // When offline, no call is made and isRequest stays unchanged, which the scroll listener
        // relies on to undo its page increment.
        boolean isAva = RangerUtils.isNetworkAvailable(context);
        if (isAva) {
            if (RangerContext.getInstance() != null) {
                isRequest = true;

                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();

                // User identifiers from shared preferences; a missing entry sends 0 or an empty
                // string.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                // The fixed 0 is passed unchanged on every call, and queryId and queryTime come
                // from the last 200 response.
                mDefaultCall = service.getMotorcadeOrderList(pageNo, pageSize,0,mStartTime,mEndTime,mCarNo,queryId,queryTime,uid, puid, usid);
                // The fragment itself is the callback, so the outcome arrives in onCallApiSuccess
                // or onCallApiFailure.
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // A response is handled, and stops the spinner and re-enables scroll loading, only if it
        // belongs to the latest call. This stops an older page or filter result from overwriting a
        // newer one.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);

            ResponseBody body = null;
            Gson gson = new Gson();
            String json = "";
            // If the shared context is gone, the spinner has already stopped and the response is
            // dropped.
            if (RangerContext.getInstance() == null) {
                return;
            } else {
                body = (ResponseBody) response.body();
                try {
                    // The body can be read only once. A null body throws NullPointerException,
                    // which is caught below along with the parse errors.
                    json = body.string();
                    ELog.e(TAG, "--onCallApiSuccess:" + json);
                    OrderResult result = gson.fromJson(json, OrderResult.class);
                    if (result != null) {
                        switch (result.getStatusCode()) {
                            case 200:                   // 请求成功
                                // Saved before the list is touched, so the next page request
                                // carries this page's values even when the results are empty.
                                queryId = result.getQueryId();
                                queryTime = result.getQueryTime();

                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                // Only an empty first page shows the no-result panel. An empty
                                // later page, for example page 3 with no rows, leaves the rows
                                // already shown.
                                if (result.getResults() != null && result.getResults().size() > 0) {
                                    mNoResultRelativeLayout.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    notifyAdapter(result.getResults());
                                } else if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }

                                break;
                            case -1:                    // 参数错误
                                ELog.e(TAG, "参数错误！");
                                break;
                            case -5:                    // 账号密码错误
                                ELog.e(TAG, "账号密码错误！");
                                break;
                            case -98:
                                // A -98 status sends the user to the login screen; the other error
                                // statuses are only logged.
                                RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                                ELog.e(TAG, "别的地方登录！");
                                break;
                            default:
                                break;
                        }
                    }
                } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                    // Read and parse errors are only logged, and the list is not changed.
                    e.printStackTrace();
                    ELog.e(TAG, "----onCallApiFailure---" + e);
                }
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Only the latest call resets the spinner and the flag. Lowering pageNo undoes the scroll
        // increment: if page 3 fails, pageNo becomes 2 and the next scroll requests page 3 again.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            mSwipeRefreshLayout.setRefreshing(false);
            isRequest = false;
            if (pageNo > 1)
                pageNo--;
        }
        // Logging and the debug toast happen for stale calls too.
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    @Override
    public void getData(Context context) {
        // Restarting at page 1 also clears the filter and paging values, so a refresh shows the
        // unfiltered list.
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
        // Pull-to-refresh takes the same path as the refresh event.
        getData(getActivity());
    }

    private void notifyAdapter(List<OrderResult.ResultsBean> timeLineModelList) {
        // Page 1 replaces the data and builds a new adapter. mListData is the same list instance
        // handed to that adapter, and later pages are appended to it before the adapter is
        // notified.
        if (pageNo == 1) {                  // 下啦刷新
            mListData = timeLineModelList;
            mAdapter = new MotorcadeOrderAllListAdapter(getActivity(), timeLineModelList);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

        } else {                            // 上啦加载
            mListData.addAll(timeLineModelList);
            mAdapter.notifyDataSetChanged();
        }

        // A full page is taken to mean more may follow. With pageSize 10, a page of 10 rows arms
        // the listener and a page of 7 removes it, which ends scroll loading.
        if (timeLineModelList.size() > 0 && timeLineModelList.size() % pageSize == 0) {     // 代表当前列表还能上拉加载
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Fires once scrolling stops with the last row visible and no request pending.
                    if (scrollState == SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == view.getCount() - 1
                            && !isRequest) {
                        // pageNo is raised first because getRefreshData reads it to build the
                        // request.
                        pageNo++;
                        getRefreshData(getActivity());
                        // If no request started, because the device is offline or there is no
                        // context, isRequest is still false and the increment is undone. For
                        // example, pageNo goes from 2 to 3 and then back to 2.
                        if (!isRequest) pageNo--;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        } else {
            // Without a listener, reaching the bottom loads nothing until a later page again fills
            // pageSize.
            mListView.setOnScrollListener(null);
        }
    }

}
