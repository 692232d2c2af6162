/*
 * Shows the signed-in user's own published entries in a paged, pull-to-refresh list, and lets the
 * user revoke one after confirming in a dialog. onCreate wires the toolbar, views and listeners,
 * then asks for page 1 through getRefreshData. Replies arrive in onCallApiSuccess or
 * onCallApiFailure, which tell the list call from the revoke call by comparing against the stored
 * mDefaultCall and mRemoveCall. List replies go to notifyAdapter, which replaces or appends rows
 * and installs a scroll listener that loads the next page at the bottom. pageNo and isRequest are
 * shared by the scroll listener, the request methods and the callbacks to keep paging in step.
 */
package com.melriza.wuliu.ui.activity.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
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
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.model.MySendInfoResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.adapter.MySendInfoListAdapter;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class MySendInfoActivity extends BaseApiActivity implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, MySendInfoListAdapter.OnListClickListener {
    private static final String TAG = "MySendInfoActivity";
    /**
     * Page requested next, counting from 1. It is reset to 1 by a refresh and after a revoke,
     * raised by the scroll listener, and stepped back on failure.
     */
    public int pageNo = 1;
    /**
     * Rows asked for per page. notifyAdapter also uses it to judge whether more pages may exist.
     */
    public int pageSize = 10;
    /**
     * True while a list request is in flight, so the scroll listener does not start a second one.
     * It is set in getRefreshData and cleared when the list reply or any failure arrives.
     */
    boolean isRequest = false;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rows currently shown. The adapter is built on this list, so appended pages appear after
     * notifyDataSetChanged, and onButtonClick indexes into it.
     */
    public List<MySendInfoResult.ResultsBean> mListData;
    MySendInfoListAdapter mAdapter;
    private RelativeLayout mNoResultRelativeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_contract_list);
        setSlidrAttach();
        // setup toolbar
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        TextView mToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolBar.setTitle("");
        mToolBarTitle.setText("我的发布");
        setSupportActionBar(mToolBar);
        mToolBar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnimActivity();
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // Loads the first page straight away, since pageNo still holds its initial 1.
        getRefreshData(this);
    }

    /**
     * Starts an asynchronous list request for the current pageNo and pageSize. It sends the user
     * ids and session string from shared preferences, which default to 0 and an empty string when
     * absent. The call is kept in mDefaultCall so its reply can be recognised. Without a network
     * it stops the spinner and shows a toast; isRequest then stays false, which the scroll
     * listener relies on to undo its page increment.
     */
    public void getRefreshData(Context mContext) {
        if (RangerUtils.isNetworkAvailable(mContext)) {
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mDefaultCall = service.getlistOfMineList(pageNo, pageSize, elion_uid, elion_puid, elion_usid);
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends the revoke request for the row with the given id and keeps the call in mRemoveCall.
     * The spinner and isRequest are left untouched.
     */
    public void removeRefreshData(Context mContext, int id) {
        if (RangerUtils.isNetworkAvailable(mContext)) {
            if (RangerContext.getInstance() != null) {

                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mRemoveCall = service.setUpdateState(0, id,
                        elion_uid, elion_puid, elion_usid);
                mRemoveCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Latest list and revoke calls. Each new request overwrites its field, and the callbacks match
     * a reply against the call currently stored here.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mRemoveCall;

    @Override
    public void onRefresh() {
        pageNo = 1;
        getRefreshData(this);
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Both calls report through this one callback, so the finished call's request is compared
        // with each stored call to decide how to parse the body.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            ResponseBody body = (ResponseBody) response.body();
            try {
                // The body is read once as a string. A missing body throws NullPointerException,
                // which the catch below logs like a parse error.
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                MySendInfoResult mResult = gson.fromJson(result, MySendInfoResult.class);
                if (mResult != null) {
                    // Codes other than the four listed fall through with no change beyond the
                    // spinner already stopped.
                    switch (mResult.getStatusCode()) {
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -98:
                            // A status of -98 sends the user to the login screen.
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case 200:
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // An empty result on page 1 shows the no-result view. On a later page
                            // it means the end was reached, and the rows already shown stay.
                            if (mResult.getResults() != null && mResult.getResults().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(mResult.getResults());
                            } else {
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mRemoveCall != null && mRemoveCall.request().equals(call.request())) {
            // Revoke replies are parsed as CommonResult, and only -98 and 200 lead to any action.
            Gson gson = new Gson();
            ResponseBody body = (ResponseBody) response.body();
            try {
                String result = body.string();
                ELog.e(TAG, "-remove-onCallApiSuccess:" + result);
                CommonResult mResult = gson.fromJson(result, CommonResult.class);
                if (mResult != null) {
                    switch (mResult.getStatusCode()) {
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case 200:
                            // After a successful revocation the list is requested again from
                            // page 1, which replaces the rows shown.
                            pageNo = 1;
                            getRefreshData(this);
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // A failure of either call clears the spinner and the paging guard. A failed list call
        // beyond page 1 also steps pageNo back so the same page is requested again.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        // Example: a failed request for page 3 leaves pageNo at 2, so the next bottom scroll
        // raises it to 3 and retries that page. The pageNo > 1 check stops it from going below 1.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }

    /**
     * Page 1 replaces the data with a fresh adapter and registers this activity for its button
     * clicks. Later pages are appended to mListData, which the adapter already holds.
     */
    private void notifyAdapter(List<MySendInfoResult.ResultsBean> mSendInfoResultData) {

        if (pageNo == 1) {
            mListData = mSendInfoResultData;
            mAdapter = new MySendInfoListAdapter(this, mListData);
            mListView.setAdapter(mAdapter);
            mAdapter.setmOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(mSendInfoResultData);
            mAdapter.notifyDataSetChanged();
        }
        if (mSendInfoResultData.size() > 0) {
            // A full page suggests more may follow. With pageSize 10, a reply of 10 rows keeps a
            // bottom-of-list loader, while 7 rows removes it so no further page is requested. A
            // reply of 0 rows also removes it.
            if (mSendInfoResultData.size() % pageSize == 0) {
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                        if (i == SCROLL_STATE_IDLE) {
                            // Fires only when scrolling stops with the last row visible.
                            if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                                if (!isRequest) {
                                    // pageNo is raised before the request so getRefreshData sends
                                    // the next page. If the request was not started (no network or
                                    // no RangerContext), isRequest is still false and the
                                    // increment is undone, so the same page is tried next time.
                                    pageNo++;
                                    getRefreshData(MySendInfoActivity.this);
                                    if (!isRequest) {
                                        pageNo--;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                    }
                });
            } else {
                mListView.setOnScrollListener(null);
            }
        } else {
            mListView.setOnScrollListener(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onButtonClick(View view, int index) {
        // index is a position in mListData, the list handed to the adapter.
        showDialog(mListData.get(index));
    }

    /**
     * Asks for confirmation before revoking. Only the positive button sends the request, using the
     * id of the row captured here. Cancel or back just closes the dialog.
     */
    private void showDialog(final MySendInfoResult.ResultsBean resultsBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定撤销？");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                removeRefreshData(MySendInfoActivity.this, resultsBean.getId());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
            }
        });

        builder.show();
    }
}
