/*
 * Searches the drivers that can be invited to one car team, by driver phone or plate number, and
 * shows them as a paged list. The search button or a pull-to-refresh takes the search text, resets
 * to page 1 and calls getRefreshData. The response arrives in onCallApiSuccess, which passes rows
 * to notifyAdapter. notifyAdapter replaces or appends the list and adds a scroll listener that
 * asks for the next page while full pages keep coming. Tapping a row opens InviteQueryInfoActivity
 * with the row position. When that screen posts InviteInfoMainEvent, the row at that position is
 * marked as sent.
 */
package com.melriza.wuliu.ui.activity.carmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.EditTextHolder;
import com.ranger.widget.LoadingDialog;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.carmanage.InviteMotoradeResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.adapter.InviteMotorcadeListAdapter;
import com.melriza.wuliu.ui.adapter.recycler.InviteItemRecyclerAdapter;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own refresh, click and row-button listener, and is also passed as the callback for
 * each query it enqueues.
 */
public class InviteMotorcadeActivity extends BaseApiActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, InviteMotorcadeListAdapter.OnListClickListener {
    private static final String TAG = "InviteMotorcadeActivity";
    /** 数据是空时显示 */
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * 有搜索输入但查询不到结果时显示
     */
    private RelativeLayout mNoSearchResultRelativeLayout;
    RecyclerView mRecyclerView;
    /** 刷新列表 */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    InviteItemRecyclerAdapter mAdapter;
    /** 当前页，第一次进入默认访问接口为1 */
    public int pageNo = 1;
    /** 每页显示数据长度 */
    public int pageSize = 10;
    /** 默认是false,是否正在请求数据 */
    boolean isRequest = false;
    /**
     * Holds the latest query; the success handler ignores any response whose request differs from
     * it.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Replaced by the rows of page 1 and extended by later pages. It stays null until a first
     * non-empty page has arrived, and the row-click and event handlers index into it.
     */
    public List<InviteMotoradeResult.ResultBean> mListData;
    private LoadingDialog mDialog;
    /** 输入搜索的关键字 */
    EditText mSearchEditText;
    /**
     * Snapshot of the search box taken only on search or refresh. It starts as null, so a refresh
     * before any search only shows the prompt.
     */
    String mParam = null;
    /** 搜索按钮 */
    TextView mSearchTextView;
    /** 是否有输入就是搜索 */
    private boolean hasText = false;
    /**
     * Driver id of the row last tapped, copied into the detail intent.
     */
    int mDriverId;
    /**
     * Car team the invitations are for; it is 0 when the intent carries no car_team_id.
     */
    int mCarTeamId;
    private int mPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_invite_employ_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        title.setText("车队邀请");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) findViewById(R.id.no_result_relly);
        mNoSearchResultRelativeLayout = (RelativeLayout) findViewById(R.id.no_search_result_rl);
        mSearchEditText = (EditText) findViewById(R.id.common_search_edit);
        ImageView deleteView = (ImageView) findViewById(R.id.common_delete_img);
        mSearchTextView = (TextView) findViewById(R.id.common_search_text);
        new EditTextHolder(mSearchEditText, deleteView, null);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mDialog = new LoadingDialog(this);
        mSearchTextView.setOnClickListener(this);
        if (getIntent() != null){
            // Defaults to 0 when the launching intent has no car_team_id.
            mCarTeamId = getIntent().getIntExtra("car_team_id", 0);
        }
        initData();
        setListener();
        // Registers only when the runtime class is exactly this one. A subclass would have a
        // different simple name and would skip this registration.
        if (TAG.equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    private void initData() {

        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);

    }

    /**
     * 设置监听
     */
    private void setListener() {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search text is copied to mParam only when search is tapped or the list is
                // pulled to refresh, so paging keeps the keyword of the first page.
                hasText = s.length() > 0;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.InviteInfoMainEvent event) {
        // The position comes from the detail screen, which echoes back the index it was started
        // with.
        mPosition = event.position;
        mListData.get(mPosition).setSendStatus(true);
        // Redraws only that row and hands the adapter a payload, so it can do a partial bind
        // instead of a full rebind.
        mAdapter.notifyItemChanged(mPosition, "elion");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the condition used at registration, so only an instance that registered
        // unregisters.
        if (TAG.equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // An empty keyword stops the spinner and asks for a phone or plate number without
                // sending a request. This also happens on a pull-to-refresh with an empty box.
                if (TextUtils.isEmpty(mParam)) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    toast("请输入司机电话或车牌号");
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(true);
                // Must be set before enqueueing; the scroll listener reads it right after this
                // call to learn whether a request actually started.
                isRequest = true;
                RetrofitService commonService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // Session values read from shared preferences, with 0 and an empty string as the
                // defaults when they are absent.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Sends the page number, page size, keyword and car team; the fourth argument is
                // always passed as null here.
                mDefaultCall = commonService.queryDriver(pageNo, pageSize, mParam, null, mCarTeamId, uid, puid, usid);
                mDefaultCall.enqueue(this);
            }

        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody responObj = (ResponseBody) response.body();
        // Compares requests rather than call objects, so a late answer to an older query does not
        // reset the spinner or touch the list.
        if (null != mDefaultCall && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {

                String res = responObj.string();
                ELog.e(TAG, "--onCallApiSuccess:" + res);
                InviteMotoradeResult queryPublicDataResult = gson.fromJson(res, InviteMotoradeResult.class);
                if (queryPublicDataResult != null) {
                    int statusCode = queryPublicDataResult.getStatusCode();
                    // Example: a page-3 response with status -1 moves pageNo back to 2, so the
                    // next scroll to the bottom asks for page 3 again. A failing page 1 is left at
                    // 1.
                    if (statusCode != 200 && pageNo > 1) {
                        pageNo -= 1;
                    }
                    switch (statusCode) {
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -98:
                            // Status -98 sends the user to login; -1 and -5 are only logged.
                            RangerContext.getInstance().startToLoginActivity(InviteMotorcadeActivity.this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case 200:
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // A non-empty page is shown. An empty first page shows the
                            // no-search-result view if the box has text, or the no-data view if it
                            // does not. An empty later page just stops further scroll loading.
                            if (queryPublicDataResult.getResult() != null && queryPublicDataResult.getResult().size() > 0) {
                                mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                notifyAdapter(queryPublicDataResult.getResult());
                            } else if (pageNo == 1) {
                                if (hasText) {
                                    mNoSearchResultRelativeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                }
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                mRecyclerView.clearOnScrollListeners();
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
        isRequest = false;
        // Rolls back the page only for the current query, and only past page 1, just as a non-200
        // status does.
        if (null != mDefaultCall && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo -= 1;
        }
        if (null != mDialog) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 with the text now in the search box.
        pageNo = 1;
        mParam = mSearchEditText.getEditableText().toString();
        getRefreshData(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_search_text:
                //点击搜索调转，默认第一页
                pageNo = 1;
                // Same as a pull-to-refresh: page 1 with a fresh snapshot of the search text.
                mParam = mSearchEditText.getEditableText().toString();
                getRefreshData(this);
                break;
            default:
                break;
        }
    }

    /*
    * 邀请详情
    * */
    @Override
    public void onButtonClick(View view, int position) {
        // The position is sent along so that the detail screen can post it back in
        // InviteInfoMainEvent once the invitation succeeds.
        mPosition = position;
        mDriverId = mListData.get(position).getDriverId();
        Intent intent = new Intent(this, InviteQueryInfoActivity.class);
        intent.putExtra("car_team_id", mCarTeamId);
        intent.putExtra("driver_id", mDriverId);
        intent.putExtra("driver_position", mPosition);
        startAnimActivity(intent);
    }

    /**
     * 这里处理数据返回
     *
     * @param list
     */
    private void notifyAdapter(List<InviteMotoradeResult.ResultBean> list) {

        // Page 1 builds a new adapter around the returned list, dropping any earlier rows. Later
        // pages append to that same list and refresh the existing adapter.
        if (pageNo == 1) {
            mListData = list;
            mAdapter = new InviteItemRecyclerAdapter(this, mListData);
            mAdapter.setmOnListClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

        // A full page is taken to mean that more may follow. With pageSize 10, a page of 10 rows
        // installs the listener, while a page of 7 removes it and paging ends.
        if (list.size() > 0 && list.size() % pageSize == 0) {
            //注册RecyclerView的滑动监听
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    //RecyclerView停止滚动时，并且不能继续向下滑动
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            !recyclerView.canScrollVertically(1)) {
                        // Increments pageNo before the request because getRefreshData sends the
                        // current pageNo. If no request started, because there was no network or
                        // the keyword was empty, isRequest stays false and the increment is
                        // undone.
                        if (!isRequest) {
                            ELog.e(TAG, "-------tag---" + pageNo);
                            pageNo += 1;
                            getRefreshData(InviteMotorcadeActivity.this);
                            if (!isRequest) {
                                pageNo -= 1;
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

    /**
     * Receives CommonFlushMainEvent but does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {
    }

}
