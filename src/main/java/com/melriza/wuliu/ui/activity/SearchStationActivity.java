/*
 * Searches gas stations by keyword and shows the results page by page; while the box is empty it
 * shows the ten newest picked stations as tags instead. Typing two or more characters, tapping the
 * search label or pulling to refresh resets pageNo to 1 and calls getRefreshData, which sends one
 * station-list request and keeps it in mDefaultCall. onCallApiSuccess drops any reply whose
 * request is not that call, then fills the list through notifyAdapter. notifyAdapter adds a
 * bottom-of-list loader only when the last page came back full. Picking a result or a history tag
 * writes it to the history table, opens the station detail screen and closes this one.
 */
package com.melriza.wuliu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaeger.library.StatusBarUtil;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.database.DBManager;
import com.melriza.wuliu.database.HistoryInfo;
import com.melriza.wuliu.database.HistoryInfoDao;
import com.melriza.wuliu.model.gas.GasStationResult;
import com.melriza.wuliu.ui.activity.gas.GasStationDetailActivity;
import com.melriza.wuliu.ui.adapter.SearchStationListAdapter;
import com.melriza.wuliu.ui.adapter.SearchTagAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * SearchStationActivity
 * 搜索加油站列表
 */

public class SearchStationActivity extends BaseApiActivity implements
        SearchStationListAdapter.OnListClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, TagFlowLayout.OnTagClickListener {

    private static final String TAG = "SearchStationActivity";
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    SearchStationListAdapter mAdapter;
    /**
     * 1-based page asked for by the next request; raised before a next-page request and lowered
     * back when that request is not sent or fails.
     */
    public int pageNo = 1;
    /**
     * Page size sent to the server; a reply holding a multiple of this many rows (50, 100, ...) is
     * taken as a sign that more rows may follow.
     */
    public int pageSize = 50;
    /**
     * Rows on screen: replaced on page 1 and extended by each later page; row clicks index into
     * it, so it must match what the adapter shows.
     */
    public List<GasStationResult.ResultBean> mListData;
    /**
     * Latest request sent; a reply for any other request is ignored, so an older, slower search
     * can't overwrite a newer one.
     */
    private Call<ResponseBody> mDefaultCall;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * True from sending a request until its reply or failure is handled; stops the bottom-scroll
     * loader from asking for another page meanwhile.
     */
    boolean isRequest = false;
    EditText mSearchEditText;
    TextView mSearchTextView;
    TagFlowLayout flowLayout;
    SearchTagAdapter mTagAdapter;
    LinearLayout mHistoryLinearLayout;
    private HistoryInfoDao mHistoryInfoDao;
    /**
     * One history record reused for every save; it takes the picked station's sysId and title just
     * before insertOrReplace.
     */
    private HistoryInfo mHistoryInfo;
    /**
     * Up to ten newest history rows backing the tags; tag clicks index into it in the same order.
     */
    private List<HistoryInfo> mHistoryInfoList;
    FrameLayout frameLayout;
    private RelativeLayout mNoSearchResultRelativeLayout;
    private TextView mNoSearchResultTextView;
    /**
     * Set once two or more typed characters start a search; an empty first page then shows the
     * no-search-result view instead of the plain no-result view.
     */
    private boolean hasText = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_station);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) findViewById(R.id.no_result_relly);
        mSearchEditText = (EditText) findViewById(R.id.search_et);
        mSearchTextView = (TextView) findViewById(R.id.search_tv);
        Button btnClose = (Button) findViewById(R.id.bt1);
        mHistoryLinearLayout = (LinearLayout) findViewById(R.id.history_ll);
        flowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        frameLayout = (FrameLayout) findViewById(R.id.common_fl);
        mNoSearchResultRelativeLayout = (RelativeLayout) findViewById(R.id.no_search_result_rl);
        mNoSearchResultTextView = (TextView) findViewById(R.id.no_search_result_tv);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.ranger_color_white), 50);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // The results frame stays hidden until text is typed, so the history tags are what shows
        // first.
        frameLayout.setVisibility(View.GONE);
        mSearchTextView.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        setListener();
        initDateInfo();
    }


    /**
     * When the history table is empty the tag layout gets no adapter and no click listener, and
     * since this runs only from onCreate, tags saved later appear only the next time the screen
     * opens.
     */
    private void initDateInfo() {
        mHistoryInfo = new HistoryInfo();
        mHistoryInfoList = new ArrayList<>();
        mHistoryInfoDao = DBManager.getInstance(this).getDaoSession().getHistoryInfoDao();
        if (mHistoryInfoDao.loadAll() == null) {
            return;
        }else if (mHistoryInfoDao.loadAll().size() == 0) {
            return;
        }
        // 10条最新的数据
        mHistoryInfoList = mHistoryInfoDao.queryBuilder().orderDesc(HistoryInfoDao.Properties.Id).limit(10).list();
        mTagAdapter = new SearchTagAdapter(this, mHistoryInfoList);
        flowLayout.setAdapter(mTagAdapter);
        flowLayout.setOnTagClickListener(this);
    }

    private void setListener() {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text swaps back to the history tags; any text shows the results frame,
                // even before a search runs.
                if (s.length() == 0){
                    mHistoryLinearLayout.setVisibility(View.VISIBLE);
                    frameLayout.setVisibility(View.GONE);
                }else {
                    mHistoryLinearLayout.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                }
                // Searching starts at two characters: typing "a" only switches views, while "ab"
                // resets to page 1 and sends a request; each further keystroke sends another, and
                // only the newest one's reply is used.
                if (s.length() >= 2){
                    hasText = true;
                    pageNo = 1;
                    getRefreshData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 下拉刷新
     */
    public void getRefreshData() {
        // Without a network a toast is shown and the spinner is stopped; isRequest is left untouched.
        if (!RangerUtils.isNetworkAvailable(this)){
            Toast.makeText(SearchStationActivity.this,"当前网络不可用",Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Without the app context there are no stored ids to send, so nothing is requested and
        // isRequest stays false.
        if (RangerContext.getInstance() == null){
            return;
        }
        // The trimmed box text is the keyword; it can be empty or a single character when the
        // search label or pull-to-refresh fires.
        String key = mSearchEditText.getEditableText().toString().trim();
        mSwipeRefreshLayout.setRefreshing(true);
        isRequest = true;
        RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
        // Missing stored ids fall back to 0 and a missing usid to an empty string.
        int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
        int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
        String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
        // Besides page, size and keyword, only the fixed 0 and the three user ids are sent; every
        // other filter is null.
        mDefaultCall = service.getStationList(pageNo,pageSize,null,null,null,null,0,null,
                null,null,null,null,null,key,uid,puid,usid);
        // mDefaultCall is set before enqueueing so the reply handlers can tell this request from
        // any earlier one.
        mDefaultCall.enqueue(this);

    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        // A reply counts only if its request equals the one in mDefaultCall; a stale reply returns
        // without touching isRequest or the spinner, because the newer request is still in flight.
        if (mDefaultCall == null || !mDefaultCall.request().equals(call.request())) {
            return;
        }
        isRequest = false;
        mSwipeRefreshLayout.setRefreshing(false);
        try {
            String json = body.string();
            ELog.e(TAG, "--onCallApiSuccess:" + json);
            GasStationResult result = gson.fromJson(json, GasStationResult.class);
            if (result != null) {
                // Status 200 fills or empties the list, -98 sends the user to the login screen,
                // and any other code changes nothing on screen.
                switch (result.getStatusCode()) {
                    case 200:
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        mNoResultRelativeLayout.setVisibility(View.GONE);
                        // Non-empty rows hide both empty views and go to notifyAdapter; an empty
                        // later page changes nothing, so rows already shown stay.
                        if (result.getResult() != null && result.getResult().size() > 0) {
                            mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            notifyAdapter(result.getResult());
                        } else if (pageNo == 1) {
                            if (hasText){
                                mNoSearchResultRelativeLayout.setVisibility(View.VISIBLE);
                            }else {
                                mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                            }
                            mRecyclerView.setVisibility(View.GONE);
                        }
                        break;
                    case -98:
                        RangerContext.getInstance().startToLoginActivity(this, false);
                        ELog.e(TAG, "别的地方登录！");
                        break;
                }
            }
        } catch (IOException
                | NullPointerException
                | JsonSyntaxException
                | IllegalStateException e) {
            // Read, parse and null errors are only logged; isRequest and the spinner were already
            // reset before parsing.
            e.printStackTrace();
            ELog.e(TAG, "----onCallApiFailure---" + e);
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Failure clears the spinner and isRequest so a later scroll to the bottom can try again.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        // A failed next-page request for the current call rolls pageNo back, e.g. page 3 failing
        // leaves pageNo at 2 so the next bottom scroll asks for 3 again; page 1 is never lowered.
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo -= 1;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");

    }

    private void notifyAdapter(List<GasStationResult.ResultBean> listData) {
        // Page 1 builds a new adapter over the fresh rows; later pages append to mListData and
        // refresh the existing adapter, so a page 1 must have arrived first.
        if (pageNo == 1){
            mListData = listData;
            mAdapter = new SearchStationListAdapter(this,listData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(listData);
            mAdapter.notifyDataSetChanged();
        }
        // A full page suggests more rows: 50 rows with pageSize 50 adds the bottom-scroll loader,
        // while 37 rows removes every scroll listener so no further page is asked for.
        if (listData.size() > 0 && listData.size() % pageSize == 0){
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Runs once scrolling stops and the list can't move further down, i.e. the
                    // last row is reached.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            !recyclerView.canScrollVertically(1)){
                        if (!isRequest){
                            pageNo+=1;
                            getRefreshData();
                            // getRefreshData sets isRequest only when it actually sends; if it
                            // returned early (no network or no context) the page number is put
                            // back.
                            if (!isRequest){
                                pageNo-=1;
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
    public void onButtonClick(View view, int position) {
        // The tapped station is saved to history first, then the detail screen opens with its name
        // and id and this screen closes.
        insertMessage(mListData.get(position));
        Intent intent = new Intent(this, GasStationDetailActivity.class);
        intent.putExtra("gas_name", mListData.get(position).getTitle());
        intent.putExtra("gas_id", mListData.get(position).getSysId());
        startAnimActivity(intent);
        finish();
    }

    private void insertMessage(GasStationResult.ResultBean bean) {
        mHistoryInfo.setSysId(bean.getSysId());
        mHistoryInfo.setTitle(bean.getTitle());
        mHistoryInfoDao.insertOrReplace(mHistoryInfo);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 with whatever keyword is in the box.
        pageNo = 1;
        getRefreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt1:
                finish();
                break;
            case R.id.search_tv:
                // The search label reruns page 1 with the current text, even when it is shorter
                // than two characters.
                pageNo = 1;
                getRefreshData();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Tags follow mHistoryInfoList order, so position picks the matching row; it is saved
        // again before the detail screen opens.
        insertOrReplaceMessage(mHistoryInfoList.get(position));
        Intent intent = new Intent(this, GasStationDetailActivity.class);
        intent.putExtra("gas_name", mHistoryInfoList.get(position).getTitle());
        intent.putExtra("gas_id", mHistoryInfoList.get(position).getSysId());
        startAnimActivity(intent);
        finish();
        return false;
    }

    private void insertOrReplaceMessage(HistoryInfo historyInfo) {
        mHistoryInfo.setSysId(historyInfo.getSysId());
        mHistoryInfo.setTitle(historyInfo.getTitle());
        mHistoryInfoDao.insertOrReplace(mHistoryInfo);
    }

}
