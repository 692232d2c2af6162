/*
 * Shows the signed-in user's contracts as a paged list that is fetched over the network, with
 * pull-to-refresh and load-on-scroll. getRefreshData starts a request for the current pageNo.
 * onCallApiSuccess parses the JSON reply and hands rows to notifyAdapter, which replaces the list
 * on page 1 and appends on later pages. The handlers share pageNo, isRequest and mDefaultCall.
 * Replies from a superseded call are ignored, and a page that fails to load rolls pageNo back so
 * the same page is asked for again.
 */
package com.melriza.wuliu.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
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
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.ContractListResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.adapter.ContractListAdapter;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <p/>
 * 合同列表
 */

public class ContractListActivity extends BaseApiActivity implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, ContractListAdapter.OnListClickListener {
    /**
     * Log tag passed to ELog in both response handlers.
     */
    private static final String TAG = "ContractListActivity";

    private ListView mListView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Rows backing the list. A page-1 load replaces it and later pages append to it, and both
     * click handlers index it by list position.
     */
    public List<ContractListResult.ResultsBean> mListData;

    private RelativeLayout mNoResultRelativeLayout;


    /**
     * One-based page of the latest request. The scroll listener raises it before asking, and it is
     * stepped back whenever that page does not start or does not load.
     */
    public int pageNo = 1;

    /**
     * Rows asked for per request; notifyAdapter also uses it to judge whether another page may
     * exist.
     */
    public int pageSize = 10;

    /**
     * True while a request started by getRefreshData is pending. It keeps the scroll listener from
     * starting a second page request at the same time.
     */
    boolean isRequest = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_contract_list);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        mToolbarTitle.setText("我的合同");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // Loads page 1 as soon as the views are wired.
        getRefreshData(this);
    }

    /**
     * 获取数据
     */
    public void getRefreshData(Context context) {
        // When offline, no request starts and isRequest keeps its old value, which lets the scroll
        // listener undo its page increment.
        if (RangerUtils.isNetworkAvailable(context)) {
            // With no RangerContext instance nothing happens at all: no spinner, no request, and
            // isRequest is left unchanged.
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Each request replaces mDefaultCall, so only the newest call's reply is acted on
                // by the handlers below.
                mDefaultCall = retrofitService.getContractList(pageNo, pageSize, uid, puid, usid);
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRefresh() {
        //刷新列表之前重置页码
        pageNo = 1;
        getRefreshData(this);
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Drops replies whose request differs from the latest call, for example an old page-2
        // reply that arrives after a pull-to-refresh.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            // Set only for status 200. When it stays false, because of another status code, a
            // parse failure or an unreadable body, the page number is rolled back below.
            boolean loaded = false;
            Gson gson = new Gson();
            ResponseBody responseBody = (ResponseBody) response.body();
            try {
                String result = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                ContractListResult baseResult = gson.fromJson(result, ContractListResult.class);
                if (baseResult != null) {
                    int code = baseResult.getStatusCode();
                    switch (code) {
                        case 200:
                            loaded = true;
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // An empty page after page 1 keeps the list and the scroll listener as
                            // they were.
                            if (baseResult.getResults() != null && baseResult.getResults().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(baseResult.getResults());
                            } else {
                                //当第1页时显示空
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }
                            break;
                        // The codes -1 and -5 are only logged, so the page counts as not loaded.
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -98:
                            // Status -98 sends the user to the login screen.
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
            // Example: page 3 is requested and the reply has status -1, so pageNo goes back to 2
            // and the next scroll to the end asks for page 3 again. Page 1 is never decremented.
            if (!loaded && pageNo > 1) {
                pageNo--;
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Any failed call stops the spinner and clears the flag. Only a failure of the current
        // call beyond page 1 steps pageNo back.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");
    }


    /**
     * Page 1 builds a new adapter over the rows. Later pages append to mListData and notify the
     * existing mAdapter, so they depend on an earlier page-1 load having set both.
     */
    private void notifyAdapter(final List<ContractListResult.ResultsBean> data) {
        if (pageNo == 1) {
            mListData = data;
            mAdapter = new ContractListAdapter(this, data);
            mListView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(data);
            mAdapter.notifyDataSetChanged();
        }

        // A full page suggests more rows exist. With pageSize 10, a reply of 10 rows adds the
        // load-more listener, while 7 rows removes it so scrolling stops paging.
        if (data.size() > 0 && data.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Fires only when scrolling has stopped with the last row showing and no
                    // request pending.
                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE &&
                            view.getLastVisiblePosition() == view.getCount() - 1 && isRequest == false) {
                        // getRefreshData sets isRequest only when it actually enqueues a call. If
                        // it stays false (offline or no RangerContext), the increment is undone at
                        // once.
                        pageNo++;
                        getRefreshData(ContractListActivity.this);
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
        Intent intent = new Intent(this, ContractDetailActivity.class);
        // Passes the tapped row's file paths, sign type and id to the detail screen.
        intent.putExtra("contractFile", mListData.get(position).getContractfile());
        intent.putExtra("signType", mListData.get(position).getSignType());
        intent.putExtra("contract_id", mListData.get(position).getId());
        intent.putExtra("resultContractPath", mListData.get(position).getResultContractPath());
        intent.putExtra("contractFile2", mListData.get(position).getContractfile2());
        startAnimActivity(intent);
    }

    @Override
    public void onButtonClick(View view, int position) {
        Intent intentHt = new Intent(this, ContractDetailActivity.class);
        // The button path sends the fixed sign type 103 and only the second contract file, not the
        // other fields the row tap passes.
        intentHt.putExtra("signType", 103);
        intentHt.putExtra("contractFile2", mListData.get(position).getContractfile2());
        startAnimActivity(intentHt);
    }

    ContractListAdapter mAdapter;


    /**
     * Latest enqueued request. Both handlers compare against its request to tell a current reply
     * from a stale one.
     */
    private Call<ResponseBody> mDefaultCall;


}
