/*
 * Shows a paged list of goods filtered by a chosen subscribed route, and lets the user pick or
 * delete subscribed routes from a list dialog. The goods page, subscription list and delete
 * requests all run asynchronously with this activity as callback, and onCallApiSuccess tells them
 * apart by comparing the finished call's request with the request held in each stored Call field.
 * The four address ID fields are the shared filter state: onItemClick sets them, a successful
 * delete of the active route clears them, and getRefreshData reads them. pageNo, isRequest and the
 * scroll listener installed by notifyAdapter drive load-more paging, and failed or non-200 goods
 * responses roll pageNo back.
 */
package com.melriza.wuliu.ui.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.RangerListViewDialog;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.model.goods.FindGoodsResult;
import com.melriza.wuliu.model.goods.SubsribeLineResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.adapter.CommonListViewDeleteDialogAdapter;
import com.melriza.wuliu.ui.adapter.recycler.FindGoodsItemAdapter;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class SubScribeRoadLineActivity extends BaseApiActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, CommonListViewDeleteDialogAdapter.IOnClick, FindGoodsItemAdapter.OnListClickListener {

    private static final String TAG = "SubScribeRoadLineActivity";
    /**
     * These four IDs are passed straight into the goods query; null means no filter for that part,
     * which is the "all routes" state set by the header row and after deleting the active route. A
     * second-level ID of 0 is turned into null in onItemClick.
     */
    private Integer mFromAddressID1;
    private Integer mFromAddressID2;
    private Integer mToAddressID1;
    private Integer mToAddressID2;
    /**
     * Each Call field is replaced every time a request of its kind is sent, and onCallApiSuccess
     * matches on its request to pick the parsing branch.
     */
    private Call<ResponseBody> mDefaultCall;
    private LoadingDialog mDialog;
    private Call<ResponseBody> mSubscribeCall;
    private Call<ResponseBody> mDeleteSubscribeCall;
    private RangerListViewDialog mListDialog;
    private ListView mListViewDialog;
    /**
     * Backing list of the goods adapter: page 1 replaces it with the response list, later pages
     * append to it, and onButtonClick indexes it by adapter position.
     */
    public List<FindGoodsResult.ResultsBean> mListData;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    RecyclerView mRecyclerView;
    /**
     * One-based page number read by getRefreshData; the scroll listener raises it before a request
     * and it is lowered again when no request was sent, the request failed or the status was not
     * 200.
     */
    public int pageNo = 1;
    public int pageSize = 20;
    FindGoodsItemAdapter mAdapter;
    TextView mRoadLineTextView;

    /**
     * True while a goods request is pending; the scroll listener checks it so reaching the bottom
     * twice does not fetch the same next page twice.
     */
    boolean isRequest = false;
    List<SubsribeLineResult.ResultsBean> mResultList;
    CommonListViewDeleteDialogAdapter mDeleteAdapter;

    /**
     * Index in mResultList of the route currently used as the filter; mDeletePosition holds the
     * row being deleted, or -1 when that row sits above the active one.
     */
    private int mCurrentPosition;
    /**
     * Guards the dialog header so it is added once, although notifyListViewAdapter runs every time
     * the subscription list is loaded.
     */
    private boolean hasAdd = false;
    private int mDeletePosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views, the dialog and the layout manager are all set up before the first getRefreshData,
        // because that call touches mSwipeRefreshLayout and its callback fills mRecyclerView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_sub_lines);
        setSlidrAttach();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        mToolbar.setTitle("");
        mToolbarTitle.setText("订阅");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) findViewById(R.id.no_result_relly);

        RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.road_line_relay);

        mRoadLineTextView = (TextView) findViewById(R.id.road_line);
        mDialog = new LoadingDialog(this);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListDialog = new RangerListViewDialog(this);
        mListViewDialog = mListDialog.getListView();

        // Tapping the route bar loads the subscription list, and its success opens the route
        // dialog.
        mRelativeLayout.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // First load uses page 1 and no route filter, since all four address IDs are still null.
        getRefreshData(this);


        // Registers only when the runtime class's simple name equals TAG, so a subclass with
        // another name is left out; onDestroy uses the same test so register and unregister stay
        // paired.
        if (TAG.equals(this.getClass().getSimpleName())
                && !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TAG.equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
        ELog.e(TAG, "---onDestroy---");
    }

    /**
     * Sends nothing when the network is down or RangerContext is null; in both cases isRequest
     * stays false, which the scroll listener uses to undo its page increment.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                isRequest = true;
                // The pull-to-refresh spinner is hidden as soon as the request starts rather than
                // when it completes.
                mSwipeRefreshLayout.setRefreshing(false);
                RetrofitService endpoint = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // User credentials come from shared preferences with defaults 0 and "" when
                // absent, and are sent with every request in this class.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Arguments are positional: page, size, the two from-address IDs, then the two
                // to-address IDs; the remaining nulls are query options this screen never sets.
                mDefaultCall = endpoint.getGoodList(pageNo, pageSize, mFromAddressID1, mFromAddressID2, null,
                        mToAddressID1, mToAddressID2, null, null, null, null, null,
                        null, null, null, uid, puid, usid);
                mDefaultCall.enqueue(this);  // 异步请求
            }

        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ranger_add_subscribe, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action) {
            Intent intent = new Intent();
            // Opens the add-route screen, and finish() removes this one from the back stack.
            intent.setClass(this, AddSubScribeRoadLineActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        // The three branches are picked by request equality, so a response belongs to the goods,
        // subscription-list or delete request held in the matching field.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // The catch covers reading the body, a null body or result, and malformed JSON; in
            // that case only a log line is written.
            try {
                isRequest = false;
                mSwipeRefreshLayout.setRefreshing(false);
                String json = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + json);
                FindGoodsResult rsp = gson.fromJson(json, FindGoodsResult.class);
                if (rsp != null) {
                    // A non-200 status on a later page undoes the increment so the next scroll
                    // asks for the same page again, e.g. page 3 answered with -1 leaves pageNo at
                    // 2.
                    if (rsp.getStatusCode() != 200 && pageNo > 1) {
                        pageNo--;
                    }
                    // Statuses other than the four listed cases fall through without any action.
                    switch (rsp.getStatusCode()) {
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case 200:
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // An empty result on page 1 shows the no-result layout; an empty later
                            // page removes the scroll listener so no further pages are requested.
                            if (rsp.getResults() != null && rsp.getResults().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(rsp.getResults());
                            } else {
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    mRecyclerView.clearOnScrollListeners();
                                }
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }

        } else if (mSubscribeCall != null && mSubscribeCall.request().equals(call.request())) {
            try {
                String json = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + json);
                SubsribeLineResult rsp = gson.fromJson(json, SubsribeLineResult.class);
                if (rsp != null) {
                    switch (rsp.getStatusCode()) {
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case 200:
                            // A successful subscription list shows the dialog and replaces its
                            // rows.
                            notifyListViewAdapter(rsp.getResults());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mDeleteSubscribeCall != null && mDeleteSubscribeCall.request().equals(call.request())) {
            try {
                String json = body.string();
                ELog.e(TAG, "-mDeleteSubscribeCall-onCallApiSuccess:" + json);
                CommonResult rsp = gson.fromJson(json, CommonResult.class);
                if (rsp != null) {
                    switch (rsp.getStatusCode()) {
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case 200:
                            // The row was already removed locally in onViewClick; here the dialog
                            // closes, and only when the deleted row was the active filter are
                            // filters cleared and page 1 reloaded.
                            if (mListDialog != null) {
                                mListDialog.dismiss();
                            }
                            ELog.e(TAG, "-mDeleteSubscribeCall-mCurrentPosition:" + mCurrentPosition + ",mDeletePosition:" + mDeletePosition);
                            if (mCurrentPosition == mDeletePosition) {
                                mFromAddressID1 = null;
                                mFromAddressID2 = null;
                                mToAddressID1 = null;
                                mToAddressID2 = null;
                                mRoadLineTextView.setText("全部路线");
                                pageNo = 1;
                                getRefreshData(this);
                            }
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
        mSwipeRefreshLayout.setRefreshing(false);
        // Only a failed goods request rolls back pageNo, while isRequest and the loading dialog
        // are reset for a failure of any request kind.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo--;
        }
        isRequest = false;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");

    }

    private void notifyListViewAdapter(List<SubsribeLineResult.ResultsBean> r) {
        // Shows the dialog only if it is not already visible, so a reload while open just swaps
        // the adapter.
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        mResultList = r;
        //设置跟适配器
        mDeleteAdapter = new CommonListViewDeleteDialogAdapter(this, r);

        // The header occupies list position 0, which onItemClick treats as "all routes" and uses
        // to shift the other rows by one; it is added before the first setAdapter, which older
        // Android versions require.
        if (!hasAdd) {
            View header = getLayoutInflater().inflate(R.layout.common_list_dialog_item, null);
            mListViewDialog.addHeaderView(header);
        }
        hasAdd = true;
        mListViewDialog.setAdapter(mDeleteAdapter);
        mDeleteAdapter.setmOnClick(this);

        mListViewDialog.setOnItemClickListener(this);
    }

    @Override
    public void onViewClick(View view, int position) {
        // The position is stored before the row is removed, for the check in the delete success
        // branch. A route above the picked one is not the pick, which moves up a row.
        mDeletePosition = position;
        // Worked example: active route at 3, delete row 1, then mCurrentPosition becomes 2 and
        // mDeletePosition -1; deleting row 5 keeps 3 and 5, so the delete success branch sees no
        // match and keeps the filter.
        if (position < mCurrentPosition) {
            mCurrentPosition--;
            mDeletePosition = -1;
        }
        // The route ID is read before the row is removed from mResultList, and position indexes
        // mResultList directly with no header offset.
        deleteSubscribeList(this, mResultList.get(position).getId());
        mResultList.remove(position);
        mDeleteAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the delete and lets onCallApiSuccess handle the result; with no network only a toast
     * is shown and the row stays removed from the local list.
     */
    private void deleteSubscribeList(Context context, int id) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService endpoint = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mDeleteSubscribeCall = endpoint.deleteSubscribe(id, uid, puid, usid);
                mDeleteSubscribeCall.enqueue(this);  // 异步请求
            }

        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.road_line_relay) {
            getSubscribeList(this);
        }
    }

    private void getSubscribeList(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService endpoint = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Always asks for page 1 with pageSize rows, so the dialog shows at most that many
                // routes.
                mSubscribeCall = endpoint.getSubscribeList(1, pageSize, uid, puid, usid);
                mSubscribeCall.enqueue(this);  // 异步请求
            }

        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only clicks on the dialog's list are handled; the dialog is closed before the filter
        // changes.
        if (adapterView.equals(mListViewDialog)) {
            if (mListDialog != null) {
                mListDialog.dismiss();
            }

            // Position 0 is the header row and selects all routes by clearing every address ID.
            if (i == 0) {
                mFromAddressID1 = null;
                mFromAddressID2 = null;
                mToAddressID1 = null;
                mToAddressID2 = null;
                mRoadLineTextView.setText("全部路线");
            } else {
                // the list view has a header row, so list positions are shifted by one
                mCurrentPosition = i - 1;
                mFromAddressID1 = mResultList.get(i - 1).getFromdqid1();
                mFromAddressID2 = mResultList.get(i - 1).getFromdqid2();

                mToAddressID1 = mResultList.get(i - 1).getTodqid1();
                mToAddressID2 = mResultList.get(i - 1).getTodqid2();

                mRoadLineTextView.setText(mResultList.get(i - 1).getT1());

                // A second-level ID of 0 means none, and becoming null keeps it out of the query.
                if (mFromAddressID2 == 0) {
                    mFromAddressID2 = null;
                }

                if (mToAddressID2 == 0) {
                    mToAddressID2 = null;
                }
            }
            // The filter changed, so paging restarts from page 1 and replaces the list.
            pageNo = 1;
            getRefreshData(this);
        }
    }

    private void notifyAdapter(List<FindGoodsResult.ResultsBean> results) {
        // Page 1 builds a fresh adapter over the response list; later pages append to mListData,
        // which is that same list object.
        if (pageNo == 1) {
            mListData = results;
            mAdapter = new FindGoodsItemAdapter(this, results);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(results);
            mAdapter.notifyDataSetChanged();
        }

        // A full page suggests more data: 20 rows with pageSize 20 installs the listener, while 13
        // rows removes it; clearing first keeps only one listener attached.
        if (results.size() > 0 && (results.size() % pageSize) == 0) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                        // canScrollVertically(1) false means the list cannot scroll further down,
                        // so the bottom has been reached.
                        boolean isToBottom = !recyclerView.canScrollVertically(1);
                        if (isToBottom && !isRequest) {
                            // pageNo is raised before the call because getRefreshData reads it; if
                            // no request went out, isRequest is still false and the page is rolled
                            // back.
                            pageNo++;
                            getRefreshData(SubScribeRoadLineActivity.this);
                            if (!isRequest) {
                                pageNo--;
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        } else {
            mRecyclerView.clearOnScrollListeners();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 with the current route filter kept.
        pageNo = 1;
        getRefreshData(this);
    }

    @Override
    public void onButtonClick(View view, int position) {
        // The position indexes mListData, which holds the same rows the adapter shows, and the
        // chosen row's fields are passed to the detail screen.
        Intent intent = new Intent(this, FindGoodsDetailActivity.class);
        intent.putExtra("goods_id", mListData.get(position).getId());
        intent.putExtra("goods_headimg", mListData.get(position).getHeadimg());
        intent.putExtra("goods_cername", mListData.get(position).getCername());
        intent.putExtra("goods_user_name", mListData.get(position).getUser());
        intent.putExtra("goods_user_phone", mListData.get(position).getPhone());
        startAnimActivity(intent);
    }

    /**
     * Handler for the event bus registration made in onCreate; it currently does nothing with the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {

    }
}
