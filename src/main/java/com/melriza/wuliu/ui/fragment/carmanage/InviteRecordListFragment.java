/*
 * Lists history records of type 102 page by page, with pull-to-refresh and loading on scroll. The
 * first load runs once the view exists, and a pull reloads from page 1. getRefreshData builds the
 * request from pageNo, pageSize, the type and the stored uid, puid and usid, and registers this
 * fragment as the callback. A matching success is parsed and either fills the list through
 * notifyAdapter or shows the no-result view. Only a full page arms the scroll listener that
 * requests the next page. pageNo is stepped back when a later page fails.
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

public class InviteRecordListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , AdapterView.OnItemClickListener {

    private static final String TAG = "InviteRecordListFragment";
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * Holds the current call; both result handlers compare its request with the incoming one
     * before acting on the page number.
     */
    private Call<ResponseBody> mDefaultCall;

    HistoryPrivateMotorcadeListAdapter mAdapter;
    public List<HistoryRecordResult.ResultBean> mListData;


    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * Guards against overlapping page loads: true between sending a request and handling its
     * result.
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
    int mType = 102;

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
     * pageNo must already hold the wanted page; this method only reads it.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            mSwipeRefreshLayout.setRefreshing(true);
            isRequest = true;
            RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            // With no stored values, it sends 0, 0 and an empty string rather than skipping the
            // request.
            int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
            int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
            String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
            mDefaultCall = service.queryCarTeamHistory(pageNo, pageSize, mType, uid, puid, usid);
            mDefaultCall.enqueue(this);
        } else {
            // isRequest is left false here, and the scroll listener checks this to take back its
            // page increment.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }




    @Override
    public void onCallApiSuccess(Call call, Response response) {
        if (mDefaultCall == null) {
            return;
        }
        // Only the newest call's result is used; an older page that answers late is skipped.
        if (mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            ResponseBody responseBody = (ResponseBody) response.body();
            try {
                // Throws the NullPointerException handled below when the body is null.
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
                            // When a page after the first comes back empty, the existing rows stay
                            // and no empty view is shown.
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
                    // Falls through into -99, which just breaks; status codes not listed are
                    // ignored.
                    case -98:
                        RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                        ELog.e(TAG, "别的地方登录！");
                    case -99:
                        break;
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                // Undo the page step so the same page can be requested again, e.g. failing page 2
                // goes back to 1.
                if (pageNo > 1) {
                    pageNo--;
                }
                ELog.e(TAG, "----onCallApiFailure---" + e);
                Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        // Steps back only for the current call and never below page 1.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);

    }

    @Override
    public void onRefresh() {
        // Page 1 makes notifyAdapter rebuild the adapter with fresh rows.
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

        // Any size divisible by pageSize counts as a full page, e.g. 10 rows with pageSize 10
        // keeps loading, and 4 rows detaches the listener.
        if (listData.size() > 0 && listData.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Triggered when scrolling settles on the last row and no load is in flight.
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1&&!isRequest) {
                        pageNo++;
                        getRefreshData(getActivity());
                        // Still false means no request went out, so the page increment is
                        // reversed, e.g. 2 back to 1.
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
