/*
 * Shows a paged, searchable list of the user's own drivers and cars, and lets the user delete an
 * entry or take it out of an external team. Three Retrofit calls share the one callback pair
 * onCallApiSuccess/onCallApiFailure, which tells them apart by comparing each finished call's
 * request with the stored list, delete and remove-driver calls. The list request is driven by
 * pageNo, mParam and isRequest. Pull-to-refresh, the search button, events and successful actions
 * reset pageNo to 1, and scrolling to the bottom raises it by one. A row's button press records
 * tag and the row's ids first; the prompt's confirm button then reads them to choose which request
 * to send.
 */
package com.melriza.wuliu.ui.activity.carmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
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
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.model.carmanage.PrivateMotorcadeListResult;
import com.melriza.wuliu.model.carmanage.WaitEmpolyResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.adapter.PrivateMotorcadeListAdapter;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the refresh listener, the adapter's row-button listener and the click handler for the
 * search text and the prompt confirm button.
 */
public class PrivateMotorcadeActivity extends BaseApiActivity implements SwipeRefreshLayout.OnRefreshListener, PrivateMotorcadeListAdapter.OnListClickListener, View.OnClickListener {
    private static final String TAG = "PrivateMotorcadeActivity";
    /**
     * The latest request of each kind; responses are routed by matching against these, so only the
     * most recent list, delete or remove call is recognised.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mDeleteCall;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * Page to request next; it starts at 1 and is rolled back when a load-more attempt cannot be
     * sent or fails.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * True from enqueueing a list request until its response or failure arrives; the load-more
     * listener checks it so two pages are never requested at once.
     */
    private boolean isRequest = false;
    public List<PrivateMotorcadeListResult.ResultBean> mListData;
    PrivateMotorcadeListAdapter mAdapter;
    private RelativeLayout mNoSearchResultRelativeLayout;
    EditText mSearchEditText;
    TextView mSearchTextView;
    /**
     * Stays null until the search box is first edited, so the first list request sends a null
     * filter.
     */
    String mParam = null;
    /**
     * Decides which empty view a first page with no rows shows: the no-search-result view when the
     * box has text, the no-data view otherwise.
     */
    private boolean hasText = false;
    private LoadingDialog mDialog;
    private Call<ResponseBody> mRemoveDriverCall;
    private PromptViewDialog mPromptDialog;

    /**
     * mDetailId, mDriverId, mWcarTeamId and verifyedFlag are copied from the row whose button was
     * pressed last and are used when the prompt is confirmed.
     */
    private Integer mDetailId;
    Integer mDriverId;
    String mWcarTeamId;
    boolean verifyedFlag;

    private int tag = 0;//0:无   1:删除   2:退出


    /**
     * Builds the toolbar, list, search box and dialogs, wires the listeners, loads page 1 and
     * subscribes to the event bus.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_private_list);
        setSlidrAttach();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar.setTitle("");
        mTitle.setText("自有车队");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) findViewById(R.id.no_result_relly);
        mNoSearchResultRelativeLayout = (RelativeLayout) findViewById(R.id.no_search_result_rl);
        mSearchEditText = (EditText) findViewById(R.id.common_search_edit);
        ImageView imgDelete = (ImageView) findViewById(R.id.common_delete_img);
        mSearchTextView = (TextView) findViewById(R.id.common_search_text);
        new EditTextHolder(mSearchEditText, imgDelete, null);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mDialog = new LoadingDialog(this);
        mSearchTextView.setOnClickListener(this);
        mPromptDialog = new PromptViewDialog(this);
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        setListener();
        getRefreshData(this);
        // Registers only when the runtime class has this exact simple name and is not yet
        // registered, so a subclass with a different simple name never subscribes here.
        if (PrivateMotorcadeActivity.class.getSimpleName().equals(getClass().getSimpleName()) && !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    /**
     * Any CommonFlushMainEvent reloads the list from page 1 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {
        pageNo = 1;
        getRefreshData(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same name test as onCreate, so only an instance that could have registered
        // unregisters.
        if (PrivateMotorcadeActivity.class.getSimpleName()
                .equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }

    }

    /**
     * Typing only records the text in mParam and hasText; a new search is sent only when the
     * search text view is clicked.
     */
    private void setListener() {
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mParam = mSearchEditText.getEditableText().toString();
                hasText = s.length() > 0;
            }
        });
    }

    /**
     * Requests page pageNo filtered by mParam. Callers set pageNo first: 1 to reload, one higher
     * to load more. When offline it shows a toast and stops the spinner, and isRequest stays as it
     * was.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // The spinner and isRequest are set before the call is enqueued, and both are
                // cleared in onCallApiSuccess or onCallApiFailure.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();
                // Session ids come from shared preferences, with 0 or an empty string when a key
                // is missing.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                mDefaultCall = service.getPrivateMotorcadeList(pageNo, pageSize, mParam, uid, puid, usid);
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
        ResponseBody body = (ResponseBody) response.body();
        // Checks the list call first, then the delete call, then the remove-driver call; a
        // response matching none of them is ignored.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            // Clearing isRequest here lets the scroll listener request the next page.
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                // The body is read once, and a null body throws a NullPointerException, which the
                // catch below logs.
                String json = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + json);
                PrivateMotorcadeListResult result = gson.fromJson(json, PrivateMotorcadeListResult.class);
                if (result != null) {
                    // Codes -1 and -5 are only logged, -98 sends the user to login, and any other
                    // code apart from 200 is ignored with no message.
                    switch (result.getStatusCode()) {
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case 200:
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // A page with rows goes to notifyAdapter, which replaces the list on
                            // page 1 or appends to it on later pages.
                            if (result.getResult() != null && result.getResult().size() > 0) {
                                mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getResult());
                            } else {
                                // An empty first page hides the list and shows one of the two
                                // empty views. An empty later page removes the scroll listener so
                                // no further loads happen, and pageNo keeps the empty page's
                                // number.
                                if (pageNo == 1) {
                                    if (hasText) {
                                        mNoSearchResultRelativeLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mNoSearchResultRelativeLayout.setVisibility(View.GONE);
                                        mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    }
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    mListView.setOnScrollListener(null);
                                }
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mDeleteCall != null && mDeleteCall.request().equals(call.request())) {
            try {
                String json = body.string();
                ELog.e(TAG, "-mDeleteCall-onCallApiSuccess:" + json);
                CommonResult result = gson.fromJson(json, CommonResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        // On success the prompt closes, a toast appears for the matching tag, and
                        // the list reloads from page 1 to show the change.
                        case 200:
                            if (mPromptDialog != null) {
                                mPromptDialog.dismiss();
                            }
                            if (tag == 1) {
                                toast("删除成功");
                            } else if (tag == 3) {
                                toast("退出外雇车队成功");
                            }
                            pageNo = 1;
                            getRefreshData(this);
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            // Any other status shows the server's message as a toast.
                            toast(result.getMessage());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mRemoveDriverCall != null && mRemoveDriverCall.request().equals(call.request())) {
            // Both dialogs are dismissed before parsing, so they close whatever the result.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (mPromptDialog != null) {
                mPromptDialog.dismiss();
            }
            try {
                String json = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + json);
                WaitEmpolyResult result = gson.fromJson(json, WaitEmpolyResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        case 200:
                            pageNo = 1;
                            getRefreshData(this);
                            Toast.makeText(this, "操作成功！", Toast.LENGTH_SHORT).show();
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            Toast.makeText(this, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Runs for a failure of any of the three calls, so the spinner, isRequest and the loading
     * dialog are reset whichever call failed.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        // Only a failed list request past page 1 rolls pageNo back. For example, if page 3 fails
        // pageNo returns to 2, and the next scroll to the bottom retries page 3.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request()) && pageNo > 1) {
            pageNo--;
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(this, "" + e);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        getRefreshData(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ranger_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The menu's action item opens the screen for adding a driver; any list refresh afterwards
     * depends on the event or a pull-to-refresh.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action:
                Intent mAddIntent = new Intent();
                mAddIntent.setClass(this, AddPrivateDriverActivity.class);
                startAnimActivity(mAddIntent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The parameter hides the field: on page 1 it becomes the field's list and gets a new adapter;
     * on later pages only its rows are appended to the existing list.
     */
    private void notifyAdapter(List<PrivateMotorcadeListResult.ResultBean> mListData) {
        if (pageNo == 1) {
            this.mListData = mListData;
            mAdapter = new PrivateMotorcadeListAdapter(this, mListData);
            mListView.setAdapter(mAdapter);
            mAdapter.setmOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            this.mListData.addAll(mListData);
            mAdapter.notifyDataSetChanged();
        }
        // The size tested is the page just received, not the whole list. A full page, such as 10
        // of 10, installs the load-more listener; a short one, such as 4, is taken as the last
        // page and removes it.
        if (mListData.size() > 0 && mListData.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    // Loads more only when scrolling stops with the last row visible.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (!isRequest) {
                            // getRefreshData sets isRequest only if it actually enqueues. When
                            // offline it stays false, so pageNo is decremented again and the same
                            // page is tried next time.
                            pageNo++;
                            getRefreshData(PrivateMotorcadeActivity.this);
                            if (!isRequest) {
                                pageNo--;
                            }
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

    /**
     * Chooses the prompt from the row: unverified rows get a plain delete prompt (tag 1); verified
     * rows in an external team get the leave-team prompt (tag 2); other verified rows get a
     * stronger delete warning (tag 1).
     */
    @Override
    public void onButtonClick(View view, int position) {
        if (!mListData.get(position).isVerifyedFlag()) {//是否认证
            // tag and the prompt text change only when the prompt is not already showing.
            if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                tag = 1;
                mPromptDialog.getPromptTitleTextView().setText("提示信息");
                mPromptDialog.getPromptContextTextView().setText("确定删除？");
                mPromptDialog.show();
            }
        } else {
            if (!TextUtils.isEmpty(mListData.get(position).getWcarTeamId())) {
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    tag = 2;
                    mPromptDialog.getPromptTitleTextView().setText("提示信息");
                    mPromptDialog.getPromptContextTextView().setText("确定此车退出当前加入的外雇车队？");
                    mPromptDialog.show();
                }
                // mDetailId is set only in the leave-team case, which is the only case where
                // setInfoData, its user, can run.
                mDetailId = mListData.get(position).getWdetailId();
            } else {
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    tag = 1;
                    mPromptDialog.getPromptTitleTextView().setText("提示信息");
                    mPromptDialog.getPromptContextTextView().setText("此司机已认证，删除后，将不可再次添加绑定，确定删除？");
                    mPromptDialog.show();
                }
            }
        }
        // The row's ids are recorded on every press, whether or not a prompt was shown.
        mDriverId = mListData.get(position).getDriverId();
        mWcarTeamId = mListData.get(position).getWcarTeamId();
        verifyedFlag = mListData.get(position).isVerifyedFlag();

    }

    /**
     * Sends the delete for mDriverId from the last pressed row. There is no spinner or loading
     * dialog; the prompt stays open until the response arrives.
     */
    public void deleteData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mDeleteCall = service.deleteMotorcade(mDriverId, uid, puid, usid);
                mDeleteCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search text view reloads page 1 using the current mParam.
            case R.id.common_search_text:
                pageNo = 1;
                getRefreshData(this);
                break;
            case R.id.prompt_query:
                // The prompt's confirm button acts on the tag set by onButtonClick; with tag 0 it
                // does nothing.
                if (tag == 1) {
                    deleteData(this);
                } else if (tag == 2) {
                    if (RangerContext.getInstance() == null) {
                        return;
                    }
                    int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                    // mDriverId is unboxed for this comparison, so a row must have been pressed
                    // first. Action 102 is sent when the row's driver is the logged-in uid, and
                    // 103 otherwise.
                    if (mDriverId == uid) {
                        setInfoData(this, 102);
                    } else {
                        setInfoData(this, 103);
                    }
                }
                break;
        }
    }

    /**
     * Shows the loading dialog, which onCallApiSuccess or onCallApiFailure dismisses, and asks the
     * server to apply action to the team entry mDetailId.
     */
    public void setInfoData(Context context, int action) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                mRemoveDriverCall = service.removeDriverFromTeam(mDetailId, action, uid, puid, usid);
                mRemoveDriverCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
