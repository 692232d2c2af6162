/*
 * Shows one car team's drivers as a paged list and lets the user remove a driver after confirming
 * in a prompt dialog. The list is fetched by team id and an optional text filter. Two Retrofit
 * calls are kept in fields so that onCallApiSuccess can tell list replies from removal replies by
 * comparing requests. Pull-to-refresh, search, a successful removal and CommonFlushMainEvent all
 * share the paging fields pageNo, isRequest and mParam, and each resets the list to page 1. A
 * scroll listener that notifyAdapter attaches fetches each next page. Leaving by the toolbar or
 * the back key posts CommonFlushMainEvent before finishing.
 */
package com.melriza.wuliu.ui.activity.carmanage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.melriza.wuliu.model.carmanage.EmployDetailListResult;
import com.melriza.wuliu.model.carmanage.WaitEmpolyResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.adapter.EmployMotorcadeDetailListAdapter;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 招募车队 车队内部详情(车辆/驾驶员)
 */
public class EmployMotorcadeDetailListActivity extends BaseApiActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, EmployMotorcadeDetailListAdapter.OnListClickListener {
    private static final String TAG = "EmployMotorcadeDetailListActivity";
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    private RelativeLayout mNoSearchResultRelativeLayout;
    /**
     * Starts at 1. It is raised only by the scroll listener, and lowered again when that page
     * request cannot start or fails.
     */
    public int pageNo = 1;
    /**
     * Doubles as the paging test: a next page is offered only when the page just received holds a
     * whole multiple of this many rows.
     */
    public int pageSize = 10;
    boolean isRequest = false; //判断是否正在请求网络

    /**
     * Kept so a reply can be matched to the list request by comparing Request objects. Each new
     * list load replaces it.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Holds the last driver-removal request, matched the same way as mDefaultCall.
     */
    private Call<ResponseBody> mDefaultInfoCall;

    public List<EmployDetailListResult.ResultBean> mListData;//总列表数据
    EmployMotorcadeDetailListAdapter mAdapter;

    EditText mSearchEditText;
    TextView mSearchTextView;//搜索
    EditText mCarEditText; //车辆
    /**
     * Starts as null, so the first load sends no filter. It is copied from the search box only on
     * search or pull-to-refresh.
     */
    String mParam = null;
    /**
     * Reflects what is typed now, which can differ from the mParam sent with the request. It only
     * decides which empty-state panel shows.
     */
    private boolean hasText = false;

    private Integer mDetailId; //司机ID
    private PromptViewDialog mPromptDialog;//提示弹窗
    private LoadingDialog mDialog;
    private Integer mCarTeamId;// 车队ID


    /**
     * Sets up the views and dialogs, reads the team id (0 when the extra is absent), loads page 1,
     * and registers for events.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_employ_detail_list);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        TextView mTitle = (TextView) this.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        mTitle.setText("车队详情");
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        // Posts the flush event before finishing, so that subscribers reload. The back key does
        // the same.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));
                EmployMotorcadeDetailListActivity.this.finishAnimActivity();
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) findViewById(R.id.no_result_relly);
        mNoSearchResultRelativeLayout = (RelativeLayout) findViewById(R.id.no_search_result_rl);
        mSearchEditText = (EditText) findViewById(R.id.common_search_edit);
        ImageView deleteImageView = (ImageView) findViewById(R.id.common_delete_img);
        mSearchTextView = (TextView) findViewById(R.id.common_search_text);
        new EditTextHolder(mSearchEditText, deleteImageView, null);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mDialog = new LoadingDialog(this);
        mPromptDialog = new PromptViewDialog(this);//提示框
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mSearchTextView.setOnClickListener(this);

        setListener();
        if(getIntent() != null) {
            this.mCarTeamId = getIntent().getIntExtra("car_team_id", 0);
        }
        // mCarTeamId must be set before this first load, because getRefreshData sends it.
        getRefreshData(EmployMotorcadeDetailListActivity.this);

        // Compares simple names, so an instance of a subclass is not registered here. onDestroy
        // uses the same test so that only what was registered gets unregistered.
        if (EmployMotorcadeDetailListActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    /**
     * Any CommonFlushMainEvent drops the current paging and reloads page 1 with the filter last
     * applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {
        this.pageNo = 1;
        getRefreshData(EmployMotorcadeDetailListActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EmployMotorcadeDetailListActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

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
                // The current text is copied to mParam only when search is tapped or the list is
                // pulled to refresh, so paging keeps the filter of the first page.
                hasText = s.length() > 0;
            }
        });
    }

    /**
     * 拉取车队内部司机列表
     * @param context
     */
    public void getRefreshData(Context context) {
        // 检查网络是否可用
        if (!RangerUtils.isNetworkAvailable(context)) {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            if(RangerContext.getInstance()!= null){
                RetrofitService mService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // Session values come from shared preferences. They default to 0, 0 and an empty
                // string when they were never stored.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid",0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid","");
                // Set before enqueueing. The scroll listener checks it right after calling here to
                // learn whether a request really started.
                isRequest = true;
                mDefaultCall = mService.viewCarTeamDetail(pageNo, pageSize, mCarTeamId, mParam, uid, puid, usid);
                mDefaultCall.enqueue(this);
            }
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // List reply: isRequest and the spinner are cleared before parsing, so a body that fails
        // to parse still leaves paging free.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            EmployDetailListResult result = null;
            ResponseBody obj = (ResponseBody) response.body();
            try {
                String data = obj.string();
                ELog.e(TAG, "--onCallApiSuccess:" + data);
                result = gson.fromJson(data, EmployDetailListResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        // Codes other than -98, 200, -5 and -1 fall through with no effect on the
                        // views.
                        case -98:
                            //别的地方登录
                            RangerContext.getInstance().startToLoginActivity(EmployMotorcadeDetailListActivity.this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case 200:
                            //数据处理
                            this.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            this.mNoResultRelativeLayout.setVisibility(View.GONE);
                            if(result.getResult() != null && result.getResult().size() > 0) {
                                this.mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                                this.mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getResult());
                            } else {
                                // An empty first page picks its empty-state panel. An empty later
                                // page just detaches the scroll listener, so paging stops.
                                if(this.pageNo == 1) {
                                    // For example, text typed but never searched still sets
                                    // hasText, so the "no search result" panel shows even though
                                    // no filter was sent.
                                    if(hasText){
                                        this.mNoSearchResultRelativeLayout.setVisibility(View.VISIBLE);
                                    }else {
                                        this.mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                                        this.mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    }
                                    this.mListView.setVisibility(View.GONE);
                                } else {
                                    this.mListView.setOnScrollListener(null);
                                }
                            }
                            break;
                        case -5:
                            //账号密码错误
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -1:
                            //参数错误
                            ELog.e(TAG, "参数错误！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if(mDefaultInfoCall != null && mDefaultInfoCall.request().equals(call.request())){
            Gson gson = new Gson();
            WaitEmpolyResult result = null;
            ResponseBody obj = (ResponseBody) response.body();
            if(this.mDialog!= null) {
                mDialog.dismiss();
            }
            if(this.mPromptDialog!= null) {
                mPromptDialog.dismiss();
            }
            try {
                String data = obj.string();
                ELog.e(TAG, "--onCallApiSuccess:" + data);
                result = gson.fromJson(data, WaitEmpolyResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        case -98:
                            //别的地方登录
                            RangerContext.getInstance().startToLoginActivity(EmployMotorcadeDetailListActivity.this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case 200:
                            //移除成功后刷新列表
                            this.pageNo = 1;
                            getRefreshData(EmployMotorcadeDetailListActivity.this);
                            this.toast("操作成功！");
                            break;
                        default:
                            this.toast(result.getMessage());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    /**
     * 更新适配器
     *
     * @param mListData
     */
    private void notifyAdapter(List<EmployDetailListResult.ResultBean> mListData) {
        // Page 1 replaces the field list and builds a new adapter on it. Later pages are appended
        // to that same list object and the adapter is told to refresh.
        if (pageNo == 1) {
            this.mListData = mListData;
            mAdapter = new EmployMotorcadeDetailListAdapter(this, mListData);
            mListView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            this.mListData.addAll(mListData);
            mAdapter.notifyDataSetChanged();
        }
        //判断是否要上拉加载更多数据
        if (mListData.size() > 0 && mListData.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Fires only when scrolling stops with the last row visible and no list
                    // request is in flight, so one fling cannot ask for the same page twice.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !isRequest) {
                        pageNo++;
                        getRefreshData(EmployMotorcadeDetailListActivity.this);
                        // getRefreshData leaves isRequest false when it sends nothing, for example
                        // when offline. The page number is rolled back, say from 3 to 2, so the
                        // next attempt asks for the same page.
                        if (!isRequest) {
                            pageNo--;
                        }
                    }
                }
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        } else {
            mListView.setOnScrollListener(null);
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // The refresh spinner, the paging flag and the loading dialog are all reset together.
        // A failed next page of the list gives its page number back so it is fetched again.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        // pageNo is only rolled back for list calls beyond page 1. A failed page 1, or a failed
        // removal, keeps pageNo as it is.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo--;
        }
        if(this.mDialog!= null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");
    }

    /**
     * Pull-to-refresh applies whatever is in the search box as the new filter and restarts at page
     * 1.
     */
    @Override
    public void onRefresh() {
        pageNo = 1;
        mParam = mSearchEditText.getEditableText().toString();
        getRefreshData(EmployMotorcadeDetailListActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same effect as pull-to-refresh, but started from the search button.
            case R.id.common_search_text: //搜索
                pageNo = 1;
                mParam = mSearchEditText.getEditableText().toString();
                getRefreshData(EmployMotorcadeDetailListActivity.this);
                break;
            // The prompt dialog's confirm button; the removal it sends uses the mDetailId stored
            // by onButtonClick.
            case R.id.prompt_query://是
                setInfoData(EmployMotorcadeDetailListActivity.this);
                break;
        }
    }

    /**
     * Called by the adapter for a row's button. position indexes mListData, which holds the rows
     * shown.
     */
    @Override
    public void onButtonClick(View view, int position) {
        int id = view.getId();
        if(id == R.id.cancel_tv) {//移除
            // The id is stored before the dialog opens, so a later confirm removes this row's
            // driver.
            this.mDetailId = mListData.get(position).getWdetailId();
            // If the prompt is already open, its text is left alone, but mDetailId has still been
            // replaced by this row's id.
            if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                mPromptDialog.getPromptTitleTextView().setText("提示信息");
                mPromptDialog.getPromptContextTextView().setText("您是否确定移除此车队司机？");
                mPromptDialog.show();
            }
        }
    }

    /**
     * 从车队移除司机
     * @param context
     */
    public void setInfoData(Context context) {
        // 检查网络是否可用
        if (!RangerUtils.isNetworkAvailable(context)) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            if(RangerContext.getInstance()!= null){
                if(this.mDialog!= null) {
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    }
                }
                RetrofitService mService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid",0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid","");
                // Does not set isRequest, so scroll paging can still run while a removal is in
                // flight.
                mDefaultInfoCall = mService.removeDriverFromTeam(mDetailId, 101, uid, puid, usid);
                mDefaultInfoCall.enqueue(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back the same way as the toolbar arrow: it posts the flush event and closes with
        // the activity's exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));
            finishAnimActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
