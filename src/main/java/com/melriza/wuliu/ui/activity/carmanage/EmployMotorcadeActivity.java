/*
 * Shows a paged list of hired fleets with pull-to-refresh and scroll-to-load, and lets the user
 * add a fleet by name, delete one after confirming, or open its invite or detail screen. The list,
 * add and remove requests all report back to the same onCallApiSuccess and onCallApiFailure pair.
 * Those handlers tell the requests apart by comparing the finished call's request with the one
 * stored in each call field. The page counter, the in-flight flag and the list rows are shared
 * between the refresh, paging and callback paths. The page counter is reset to 1 before any full
 * reload.
 */
package com.melriza.wuliu.ui.activity.carmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.carmanage.EmployAddResult;
import com.melriza.wuliu.model.carmanage.EmployListResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.adapter.EmployMotorcadeListAdapter;
import com.melriza.wuliu.ui.widget.AddMotorcadeViewDialog;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the listener for pull-to-refresh, for the dialog buttons, for the per-row buttons
 * through the adapter, and for row taps.
 */
public class EmployMotorcadeActivity extends BaseApiActivity implements SwipeRefreshLayout.OnRefreshListener
        ,View.OnClickListener,EmployMotorcadeListAdapter.OnListClickListener,AdapterView.OnItemClickListener{

    private static final String TAG = "EmployMotorcadeActivity";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    /**
     * One-based page index sent with each list request. It is reset to 1 on refresh, after a
     * successful add or remove, and on the flush event. It is raised by the scroll listener and
     * lowered again when that page cannot be fetched.
     */
    public int pageNo = 1;
    /**
     * Serves both as the requested page size and as the test in notifyAdapter for whether more
     * pages may remain.
     */
    public int pageSize = 10;
    EmployMotorcadeListAdapter mAdapter;
    /**
     * Accumulated rows for every page loaded so far. Positions passed to the click handlers index
     * into this list.
     */
    public List<EmployListResult.ResultBean> mListData;
    /**
     * Each call is kept so the shared callbacks can match a finished call to its purpose. A call
     * that matches none of them is ignored on success.
     */
    private Call<ResponseBody> mDefaultCall,mAddDefaultCall,mRemoveDefaultCall;
    private LoadingDialog mDialog;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * True while a list request is in flight. It blocks the scroll listener from asking for
     * another page. It is cleared on list success and on any failure.
     */
    boolean isRequest = false;
    private AddMotorcadeViewDialog mAddDialog;
    private PromptViewDialog mPromptDialog;
    EditText mCarEditText;
    /**
     * Set when a row's delete button is pressed, then read by removeCarTeamData once the prompt is
     * confirmed.
     */
    private int mRemoveCarTeamId;//删除车队数据Id
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_employ_list);
        this.setSlidrAttach();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mActionBarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar.setTitle("");
        mActionBarTitle.setText("外雇车队");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finishAnimActivity();
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mDialog = new LoadingDialog(this);
        mAddDialog = new AddMotorcadeViewDialog(this);
        // The confirm and cancel views of the add dialog, and the confirm view of the prompt, all
        // go to this activity's onClick, which switches on their ids.
        mAddDialog.getmCarQueryTextView().setOnClickListener(this);
        mAddDialog.getmCarCancelTextView().setOnClickListener(this);
        mPromptDialog = new PromptViewDialog(this);
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mCarEditText = mAddDialog.getmEditText();
        mListView.setOnItemClickListener(this);
        getRefreshData(this);
        // Registers only when the runtime class's simple name matches this class, so a subclass
        // with another name is not registered. onDestroy applies the same test before
        // unregistering. The isRegistered check keeps a second register call from being made.
        if (EmployMotorcadeActivity.class.getSimpleName().equals(this.getClass().getSimpleName())) {
            if(!RangerContext.getInstance().getEventBus().isRegistered(this)){
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {
        //刷新主界面通知
        pageNo = 1;
        getRefreshData(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EmployMotorcadeActivity.class.getSimpleName().equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }
    /**
     * Works only when the network is up and the app context exists. Then it shows the spinner,
     * marks a request in flight, and enqueues the list call for the current pageNo using the
     * stored uid, puid and usid. If the context is missing, nothing happens and isRequest stays
     * false. When offline it stops the spinner and shows a toast, again leaving isRequest
     * unchanged.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);;
                isRequest = true;
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // Missing preferences fall back to 0 for the ids and an empty string for usid. The
                // request is still sent with those values.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mDefaultCall = service.getEmployMotorcadeList(pageNo,pageSize,uid, puid, usid);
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
        ResponseBody body=(ResponseBody)response.body();
        if(mDefaultCall!=null&&mDefaultCall.request().equals(call.request())){
            // Cleared before parsing, so a malformed body still allows the next page request.
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String res = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + res);
                EmployListResult result = gson.fromJson(res, EmployListResult.class);
                if(result!=null){
                    // A 200 with rows feeds the adapter. A 200 with no rows on page 1 shows the
                    // empty-state view. A 200 with no rows on a later page stops further paging.
                    // Codes -5 and -1 are only logged, -98 sends the user to login, and other
                    // codes do nothing.
                    switch (result.getStatusCode()) {
                        case 200:
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            if (result.getResult() != null && result.getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getResult());
                            } else if (pageNo == 1) {
                                mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            } else {
                                mListView.setOnScrollListener(null);
                            }
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                }
            }catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e){
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }else if(mAddDefaultCall!=null&&mAddDefaultCall.request().equals(call.request())) {
            // The loading dialog shown by addCarTeamData is closed before the body is read,
            // whatever the outcome.
            if(mDialog!=null){
                mDialog.dismiss();
            }
        try {
            String res = body.string();
            ELog.e(TAG, "--onCallApiSuccess:" + res);
            EmployAddResult result = gson.fromJson(res, EmployAddResult.class);
            if (result != null) {
                // On 200 the name field is cleared, the dialog closes and the list reloads from
                // page 1. Code -200 shows the server message. Codes other than 200, -98 and -200
                // leave the add dialog open with no message.
                switch (result.getStatusCode()) {
                    case 200:
                        if(mAddDialog!=null){
                            mAddDialog.getmEditText().setText("");
                            mAddDialog.dismiss();
                        }
                        pageNo = 1;
                        EmployMotorcadeActivity.this.getRefreshData(EmployMotorcadeActivity.this);
                        break;
                    case -98:
                        RangerContext.getInstance().startToLoginActivity(this, false);
                        ELog.e(TAG, "别的地方登录！");
                        break;
                    case -200:
                        toast(result.getMessage());
                        break;
                }
            }
        } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
            ELog.e(TAG, "----onCallApiFailure---" + e);
        }
    }else if(mRemoveDefaultCall!=null&&mRemoveDefaultCall.request().equals(call.request())) {
            // The confirm prompt stays open during the delete request and is closed here once a
            // reply arrives.
            if(mPromptDialog!=null){
                mPromptDialog.dismiss();
            }
        try {
            String res = body.string();
            ELog.e(TAG, "--onCallApiSuccess:" + res);
            EmployAddResult result = gson.fromJson(res, EmployAddResult.class);
            if (result != null) {
                // Unlike the add branch, any code other than 200 or -98 shows the server's
                // message.
                switch (result.getStatusCode()) {
                    case 200:
                        toast("车队删除成功！");
                        pageNo = 1;
                        EmployMotorcadeActivity.this.getRefreshData(EmployMotorcadeActivity.this);
                        break;
                    case -98:
                        RangerContext.getInstance().startToLoginActivity(this, false);
                        ELog.e(TAG, "别的地方登录！");
                        break;
                    default:
                        toast(result.getMessage());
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
     * The parameter shadows the field. Page 1 replaces the field, builds a fresh adapter and
     * attaches the row-button listener. Later pages are appended to the existing list and the
     * adapter is notified.
     */
    private void notifyAdapter(List<EmployListResult.ResultBean> mListData) {
        if (pageNo == 1) {
            this.mListData = mListData;
            mAdapter = new EmployMotorcadeListAdapter(this, mListData);
            mListView.setAdapter(mAdapter);
            mAdapter.setmOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            this.mListData.addAll(mListData);
            mAdapter.notifyDataSetChanged();
        }
        // if length of mListData > 0 and the length%pageSize == 0, means haven't loaded all data
        if (mListData.size() > 0 && mListData.size() % pageSize == 0) {
            //if data is more than one page,then do paging while scrolling to the end
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Fires only when scrolling stops with the last row visible and no list
                    // request in flight.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if ((view.getLastVisiblePosition()) == view.getCount() - 1) {
                            if (!isRequest) {
                                pageNo++;
                                EmployMotorcadeActivity.this.getRefreshData(EmployMotorcadeActivity.this);
                                // If getRefreshData did not start a request, because the device is
                                // offline or the context is missing, isRequest stays false and the
                                // increment is undone. For example, pageNo goes 2 to 3 and back to
                                // 2.
                                if (!isRequest) {
                                    pageNo--;
                                }
                            }
                        }
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int
                        visibleItemCount, int totalItemCount) {
                }
            });
        } else {
            mListView.setOnScrollListener(null);
        }
    }
    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        // Only a failed list request past page 1 rolls the counter back, so the next scroll asks
        // for the same page again.
        if(mDefaultCall!=null&&mDefaultCall.request().equals(call.request())&&pageNo>1){
            pageNo--;
        }
        // Any failed call resets all shared UI: the spinner, the in-flight flag, the loading
        // dialog, the add dialog with its text, and the prompt.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if(mDialog!=null){
            mDialog.dismiss();
        }
        if(mAddDialog!=null){
            mAddDialog.getmEditText().setText("");
            mAddDialog.dismiss();
        }
        if(mPromptDialog!=null){
            mPromptDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(this, "" + e);
    }
    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 1. The page-1 branch of notifyAdapter then
        // replaces the rows rather than appending.
        pageNo = 1;
        getRefreshData(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ranger_add, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action) {
            // Opens the add dialog from the toolbar's add action, skipping the call when the
            // dialog is already on screen.
            if(mAddDialog!=null&& !mAddDialog.isShowing()){
                mAddDialog.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }
    public void addCarTeamData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // A blank or whitespace-only name shows a toast and sends nothing. Otherwise the
                // trimmed name is what gets sent.
                if(TextUtils.isEmpty(mCarEditText.getEditableText().toString().trim())){
                    Toast.makeText(this, "请输入外雇车队名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stays up until the add reply or a failure dismisses it.
                if(mDialog!=null&& !mDialog.isShowing()){
                    mDialog.show();
                }
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mAddDefaultCall = service.addEmployCarTeam(mCarEditText.getEditableText().toString().trim(),uid, puid, usid);
                mAddDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends the id saved by onButtonClick, so it must follow a delete-button press. When offline
     * only a toast appears, and the prompt stays open.
     */
    public void removeCarTeamData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mRemoveDefaultCall = service.removeCarTeam(mRemoveCarTeamId,uid, puid, usid);
                mRemoveDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onClick(View view) {
        // Confirm in the add dialog submits the name, cancel clears it and closes the dialog, and
        // confirm in the prompt sends the delete.
        switch (view.getId()) {
            case R.id.car_query:
                addCarTeamData(this);
                break;
            case R.id.car_cancel:
                if(mAddDialog!=null){
                    mAddDialog.getmEditText().setText("");
                    mAddDialog.dismiss();
                }
                break;
            case R.id.prompt_query:
                removeCarTeamData(this);
                break;
        }
    }
    @Override
    public void onButtonClick(View v, int position) {
        switch (v.getId()){
            case R.id.cancel:
            //删除车队
                mRemoveCarTeamId = mListData.get(position).getId();
                // The prompt's title and text are set each time before showing, since the same
                // dialog instance is reused.
                if(mPromptDialog!=null&& !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示信息");
                    mPromptDialog.getPromptContextTextView().setText("您是否确定删除此车队编组？");
                    mPromptDialog.show();
                }
                break;
            case R.id.invite:
           //邀请车队
                Intent intent = new Intent(this, InviteMotorcadeActivity.class);
                intent.putExtra("car_team_id",mListData.get(position).getId());
                startAnimActivity(intent);
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //外雇车队列表跳转到车子详情列表
        Intent intent = new Intent(this,EmployMotorcadeDetailListActivity.class);
        intent.putExtra("car_team_id",mListData.get(position).getId());
        startActivity(intent);
    }
}
