/*
 * Shows a paged, pull-to-refresh list of history records of type 103 loaded with
 * queryCarTeamHistory. A load starts when the view is created and on each pull. getRefreshData
 * sends page pageNo with the stored user ids and gives this fragment to the call as its callback.
 * onCallApiSuccess parses the JSON and hands rows to notifyAdapter, which replaces the list on
 * page 1 and appends on later pages. notifyAdapter arms a scroll listener only after a full page,
 * and that listener asks for the next page. pageNo, isRequest and mDefaultCall tie these steps
 * together.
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

public class ExitRecordListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , AdapterView.OnItemClickListener {

    private static final String TAG = "ExitRecordListFragment";
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * The latest call sent. onCallApiSuccess ignores responses whose request differs from this
     * call's request, and onCallApiFailure steps pageNo back only for this call.
     */
    private Call<ResponseBody> mDefaultCall;

    HistoryPrivateMotorcadeListAdapter mAdapter;
    public List<HistoryRecordResult.ResultBean> mListData;


    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * Set when a request is sent and cleared when its result is handled; the scroll listener
     * starts no new page while it is true.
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
    private int mType = 103;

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
     * Sends one page request when the device is online; callers must set or step pageNo before
     * calling.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            mSwipeRefreshLayout.setRefreshing(true);
            isRequest = true;
            RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            // Missing preferences fall back to 0 and an empty string, and the request is still
            // sent with them.
            int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
            int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
            String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
            mDefaultCall = service.queryCarTeamHistory(pageNo, pageSize, mType, uid, puid, usid);
            mDefaultCall.enqueue(this);
        } else {
            // Nothing is sent here, so isRequest stays false; the scroll listener relies on that
            // to undo its page step.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }




    @Override
    public void onCallApiSuccess(Call call, Response response) {
        if (mDefaultCall == null) {
            return;
        }
        // Drops a late response from an older call, e.g. a page 2 load that finishes after a pull
        // has already restarted at page 1.
        if (mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            ResponseBody responseBody = (ResponseBody) response.body();
            try {
                // A null body makes this throw the NullPointerException caught below.
                String string = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + string);
                HistoryRecordResult result = gson.fromJson(string, HistoryRecordResult.class);
                if (result == null) {
                    return;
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
                            // An empty later page keeps the rows already shown; only an empty
                            // first page shows the no-result view.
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
                    // After opening login, this case runs on into -99, which only breaks; unlisted
                    // codes change nothing.
                    case -98:
                        RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                        ELog.e(TAG, "别的地方登录！");
                    case -99:
                        break;
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                if (pageNo > 1) {
                    pageNo--;
                }
                Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        ELog.e(TAG, "----onCallApiFailure---" + t);
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo--;
        }
        DebugToast.show(getActivity(), "" + t);

    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes notifyAdapter replace the rows instead of appending.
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

        // A full page suggests more may follow: 10 rows with pageSize 10 arms the listener, while
        // 7 rows removes it and scrolling stops loading.
        if (listData.size() > 0 && listData.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Loads only when scrolling stops with the last row visible and no request
                    // running.
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1&&!isRequest) {
                        pageNo++;
                        getRefreshData(getActivity());
                        // If getRefreshData sent nothing (offline or no RangerContext), isRequest
                        // is still false and the step is undone, e.g. 3 back to 2.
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
