package com.melriza.wuliu.ui.fragment.my;

import android.content.Context;
import android.os.Bundle;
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
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CapitalAccountSaleResult;
import com.melriza.wuliu.ui.adapter.CapitalAccountSaleListAdapter;
import com.melriza.wuliu.ui.fragment.BaseFragment;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class CapitalAccountSaleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "CapitalAccountSaleFragment";

    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * Holds the most recent request, so each callback can tell whether a reply belongs to it or to
     * an older call.
     */
    private Call<ResponseBody> mDefaultCall;

    /**
     * The page to request, counted from 1. getData resets it to 1, and the scroll listener raises
     * it by one for each load-more.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * Set once a request is enqueued and cleared by either callback. The scroll listener reads it
     * both to skip overlapping loads and to detect that no request went out.
     */
    boolean isRequest = false;
    CapitalAccountSaleListAdapter mAdapter;

    /**
     * On page 1 this is the same list object handed to the adapter, so addAll on later pages shows
     * up after notifyDataSetChanged.
     */
    public List<CapitalAccountSaleResult.ResultBean.ResultsBean> mListData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_common_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (ListView) view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // First load. pageNo is still 1 here, so the adapter gets created.
        getRefreshData(getActivity());
    }

    public void getRefreshData(Context context) {
        // Stops the spinner a pull started and returns before isRequest is set, so no request is
        // sent and paging state is unchanged.
        if (!RangerUtils.isNetworkAvailable(context)) {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // This return comes before isRequest is set, which lets the scroll listener see that
        // nothing was sent and undo its pageNo++.
        if (RangerContext.getInstance() == null) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        // Set before enqueue, so a caller checking it right after this method returns sees true
        // only when a request was actually sent.
        isRequest = true;
        RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
        int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
        int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
        // Keys that were never saved fall back to these defaults, and those values are sent
        // unchanged.
        String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
        mDefaultCall = retrofitService.getPayAppLogList(pageNo, pageSize, "2,6,14,15,16,27", uid, puid, usid);
        mDefaultCall.enqueue(this);
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Cleared before the request check, so even a stale reply ends the loading state and hides
        // the spinner.
        isRequest = false;
        mSwipeRefreshLayout.setRefreshing(false);
        // A reply whose OkHttp request differs from the latest call is dropped, so an old page
        // cannot overwrite a newer refresh.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            Gson gson = new Gson();
            if (RangerContext.getInstance() == null) {
                return;
            }

            ResponseBody mResponseBody = (ResponseBody) response.body();
            try {
                // A null body throws NullPointerException here. It lands in the catch below and is
                // treated like a failed page.
                String responseStr = mResponseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + responseStr);
                CapitalAccountSaleResult mResult = gson.fromJson(responseStr,
                        CapitalAccountSaleResult.class);
                if (mResult != null) {
                    // -98 opens the login screen. -1 and -5 are only logged, and any other status
                    // is ignored.
                    switch (mResult.getStatusCode()) {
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
                        case 200:
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            if (mResult.getResult() != null && mResult.getResult().getResults().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(mResult.getResult().getResults());
                            } else {
                                // An empty later page leaves the rows already shown in place, and
                                // only an empty page 1 shows the no-result view.
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }
                            break;
                    }
                    // Takes back a load-more's increment on any non-200 status. For example, if
                    // page 3 fails, pageNo goes back to 2 and the next scroll asks for 3 again.
                    if (mResult.getStatusCode() != 200 && pageNo > 1) {
                        pageNo--;
                    }

                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        // Unlike the success path, the page is only taken back when the failed call is the current
        // one, so an older call's failure leaves pageNo alone.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    @Override
    public void getData(Context context) {
        // Resetting to 1 makes notifyAdapter build a new adapter, which replaces every appended
        // row.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    /**
     * Page 1 replaces the data and adapter, and later pages are appended to mListData. After that,
     * a scroll listener is attached only while more pages seem likely.
     */
    private void notifyAdapter(List<CapitalAccountSaleResult.ResultBean.ResultsBean> result) {
        if (pageNo == 1) {
            this.mListData = result;
            mAdapter = new CapitalAccountSaleListAdapter(getActivity(), result);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            this.mListData.addAll(result);
            mAdapter.notifyDataSetChanged();
        }
        // A full page, such as 10 rows with pageSize 10, keeps load-more on. A short page of 7
        // removes the listener, so scrolling to the end fetches nothing more.
        if (result.size() > 0 && result.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //判断滚动到底部
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (isRequest) {
                            return;
                        }
                        // Raised before the call because getRefreshData reads pageNo to build the
                        // request.
                        pageNo++;
                        getRefreshData(getActivity());
                        // Still false means getRefreshData returned early, with no network or no
                        // context, so the page that was never requested is taken back.
                        if (!isRequest) {
                            pageNo--;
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
