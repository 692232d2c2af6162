/*
 * Displays history records of type 101 in a list that loads one page at a time, refreshes on pull
 * and fetches more on scroll. getRefreshData sends pageNo, pageSize, the type and the stored user
 * ids, and this fragment receives the outcome. onCallApiSuccess accepts only the latest call,
 * parses the JSON and either fills the list through notifyAdapter or shows the no-result view.
 * notifyAdapter installs the next-page scroll listener after a full page and removes it otherwise.
 * A failed later page, by status, exception or call failure, steps pageNo back so it is asked for
 * again.
 */
package com.melriza.wuliu.ui.fragment.carmanage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.melriza.wuliu.model.carmanage.HistoryRecordResult;
import com.melriza.wuliu.ui.adapter.HistoryPrivateMotorcadeListAdapter;
import com.melriza.wuliu.ui.fragment.BaseFragment;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class PrivateMotorcadeListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , AdapterView.OnItemClickListener {

    private static final String TAG = "PrivateMotorcadeListFragment";
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * The newest request. Results from other calls are not applied, and only a failure of this
     * call rolls back pageNo.
     */
    private Call<ResponseBody> mDefaultCall;

    HistoryPrivateMotorcadeListAdapter mAdapter;
    public List<HistoryRecordResult.ResultBean> mListData;


    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * True while a page request is outstanding; the scroll listener will not start another until
     * it is cleared.
     */
    boolean isRequest = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_common_list, container, false);
        return rootView;
    }

    /**
     * 查询的记录类型
     */
    int mType = 101;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        getRefreshData(getActivity());
    }

    /**
     * Requests page pageNo; callers set or advance it before calling and undo it themselves if
     * nothing is sent.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                // Without the context no credentials can be read, so nothing is requested and the
                // spinner is stopped.
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            mSwipeRefreshLayout.setRefreshing(true);
            isRequest = true;
            RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

            // Absent preferences give 0 and an empty string, which are sent as they are.
            int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
            int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
            String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
            mDefaultCall = service.queryCarTeamHistory(pageNo, pageSize, mType, uid, puid, usid);
            mDefaultCall.enqueue(this);
        } else {
            // No request is made, so isRequest stays false and the scroll listener undoes its
            // increment.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }




    @Override
    public void onCallApiSuccess(Call call, Response response) {
        if (mDefaultCall == null) {
            return;
        }
        // Skips a stale response, e.g. an old page 2 arriving after a pull restarted at page 1.
        if (mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            ResponseBody responseBody = (ResponseBody) response.body();
            try {
                // A null body throws the NullPointerException caught below.
                String string = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + string);
                HistoryRecordResult result = gson.fromJson(string, HistoryRecordResult.class);
                if (result == null) {
                    return;
                }
                // A non-200 status on a later page steps pageNo back, e.g. -1 for page 4 returns
                // it to 3, so the next scroll asks for page 4 again.
                if (result.getStatusCode() != 200 && pageNo > 1) {
                    pageNo--;
                }
                switch (result.getStatusCode()) {
                    case 200:
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        mNoResultRelativeLayout.setVisibility(View.GONE);
                        if (result.getResult() != null && result.getResult().size() > 0) {
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            notifyAdapter(result.getResult());
                        } else {
                            // An empty later page leaves the current rows; the no-result view
                            // appears only for page 1.
                            if (pageNo == 1) {
                                mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case -1:
                        ELog.e(TAG, "参数错误！");
                        break;
                    case -5:
                        ELog.e(TAG, "账号密码错误！");
                        break;
                    // Continues into -99, which only breaks; other codes have no effect.
                    case -98:
                        RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                        ELog.e(TAG, "别的地方登录！");
                    case -99:
                        break;
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // Read or parse failures also step back a later page so it can be retried; no
                // message is shown here.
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
        // Rolls back only for the current call and keeps pageNo at 1 or more.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);

    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 lets notifyAdapter replace all rows.
        pageNo = 1;
        getRefreshData(getActivity());
    }




    private void notifyAdapter(List<HistoryRecordResult.ResultBean> listData) {
        if (pageNo == 1) {
            mListData = listData;
            mAdapter = new HistoryPrivateMotorcadeListAdapter(getActivity(), mListData,mType);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(listData);
            mAdapter.notifyDataSetChanged();
        }

        // A size divisible by pageSize is treated as a full page with more to come: 10 of 10 arms
        // the listener, 6 removes it.
        if (listData.size() > 0 && listData.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Loads the next page when scrolling stops at the last row and no request is
                    // pending.
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1&&!isRequest) {
                        pageNo++;
                        getRefreshData(getActivity());
                        // If no request was sent (offline or no RangerContext), the increment is
                        // taken back, e.g. 5 to 4.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
