/*
 * Shows the current user's pending invitations to join a fleet as a paged, pull-to-refresh list,
 * and sends a 102 or 103 operation for one entry. getRefreshData enqueues a list request for
 * pageNo. onCallApiSuccess tells a list response from an operation response by comparing the
 * request against each stored call; notifyAdapter then replaces or extends the list and sets up a
 * scroll listener that loads the next page. A list button stores the entry's history id and a tag,
 * which the prompt's confirm button later reads through setInfoData. Event-bus refresh events and
 * a successful operation reset to page 1 and reload.
 */
package com.melriza.wuliu.ui.fragment.motorcade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.melriza.wuliu.model.carmanage.WaitEmpolyResult;
import com.melriza.wuliu.ui.activity.MotorcadeQueryInfoActivity;
import com.melriza.wuliu.ui.adapter.InsertEmployMotorcadeListAdapter;
import com.melriza.wuliu.ui.fragment.BaseFragment;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <p>Title:WaitEmployMotorcadeListFragment </p>
 * <p>Description: 待招聘车队列表</p>
 */
public class WaitEmployMotorcadeListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, InsertEmployMotorcadeListAdapter.OnListClickListener, View.OnClickListener {
    private static final String TAG = "WaitEmployMotorcadeListFragment";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    InsertEmployMotorcadeListAdapter mAdapter;
    /**
     * Rows shown so far: set to the received list on page 1, and each later page is appended to
     * it.
     */
    public List<WaitEmpolyResult.ResultBean> mListData;
    /**
     * 1-based page that getRefreshData requests; every full refresh resets it to 1, and the scroll
     * listener and failure handler move it up or back.
     */
    public int pageNo = 1;
    /**
     * Rows per request; a page that comes back with a multiple of this many rows suggests more
     * rows may follow.
     */
    public int pageSize = 10;
    /**
     * True from enqueueing a list request until its success or failure arrives; the scroll
     * listener checks it so only one next-page request runs at a time, and reads it right after
     * getRefreshData to learn whether a request was started.
     */
    boolean isRequest = false;
    private RelativeLayout mNoResultRelativeLayout;
    private LoadingDialog mDialog;
    /**
     * Kept so onCallApiSuccess and onCallApiFailure can tell list responses from operation
     * responses by their request.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mDefaultInfoCall;
    /**
     * Passed as the type argument of the list request and to the adapter.
     */
    private int mType = 102;
    /**
     * 0 after the insert button, 1 after the refuse button; onClick maps it to operation 102 or
     * 103.
     */
    private int tag = 0;
    /**
     * History id of the entry last clicked, which setInfoData sends; null until a list button is
     * clicked.
     */
    private Integer mHistoryId;
    private PromptViewDialog mPromptDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fr_insert_employ_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        TextView infoTypeTextView = (TextView) view.findViewById(R.id.info_type_tv);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mDialog = new LoadingDialog(getActivity());
        infoTypeTextView.setText("重要信息：\n在您或您的子帐号加入外雇车队后，在此车队期间承运运单的运费将由车队长（即邀请人）代收！请您慎重选择加入车队");

        mPromptDialog = new PromptViewDialog(getActivity());
        // The prompt's confirm button routes to onClick, which sends the stored operation.
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);

        // The first page loads as soon as the view exists, with pageNo still 1.
        getRefreshData(getActivity());

        // Registers only when the runtime class is exactly this one, so subclasses do not, and
        // skips registering if already registered, as when the view is recreated while the
        // fragment lives on; onDestroy applies the same class check when unregistering.
        if ("WaitEmployMotorcadeListFragment".equals(this.getClass().getSimpleName())
                && !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }


    /**
     * 注册通用刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {
        // Both events restart from page 1, so notifyAdapter replaces the list instead of appending
        // to it.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    /**
     * 收到邀请通知时刷新待招聘状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.InviteInfoMainEvent event) {
        pageNo = 1;
        getRefreshData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("WaitEmployMotorcadeListFragment".equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * 下拉刷新
     * 获取刷新内容
     *
     * @param ct
     */
    public void getRefreshData(Context ct) {
        // Without network the spinner stops and a toast is shown; no request starts and isRequest
        // stays false, which the scroll listener relies on to undo its page increment.
        if (RangerUtils.isNetworkAvailable(ct)) {
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // Credentials are read from shared preferences on every request; missing keys fall
                // back to the defaults given here.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mDefaultCall = service.viewCarTeamOfJoinedForMe(pageNo, pageSize, mType, uid, puid, usid);
                // Set before enqueue so the scroll listener sees a request in flight as soon as
                // this call returns.
                isRequest = true;
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Only a response whose request matches the stored list call takes this branch; isRequest
        // and the spinner are cleared here, while an operation response leaves them alone.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            ResponseBody body = (ResponseBody) response.body();
            try {
                // A null body, a failed read or bad JSON throws one of the caught exceptions,
                // which is logged, and the list stays as it was.
                String json = body.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + json);
                WaitEmpolyResult mod = gson.fromJson(json, WaitEmpolyResult.class);
                if (mod != null) {
                    int statusCode = mod.getStatusCode();
                    switch (statusCode) {
                        case 200:
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // A non-empty page goes to notifyAdapter; an empty page shows the
                            // no-result view only on page 1, so an empty page 3 after two full
                            // pages keeps the rows already shown.
                            if (mod.getResult() != null && mod.getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(mod.getResult());
                            } else if (pageNo == 1) {
                                mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                            break;
                        // These codes are only logged, -98 also opens the login screen, and codes
                        // not listed are ignored.
                        case -1:
                            //参数错误
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -5:
                            //账号或密码错误
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -98:
                            //如果statusCode = -98直接提供重新登陆即可
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "--mDefaultCall--onCallApiFailure---" + e);
            }
        } else if (mDefaultInfoCall != null && mDefaultInfoCall.request().equals(call.request())) {
            //点击了提示后的确定
            Gson gson = new Gson();
            ResponseBody body = (ResponseBody) response.body();
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (mPromptDialog != null) {
                mPromptDialog.dismiss();
            }
            try {
                String json = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + json);
                WaitEmpolyResult mod = gson.fromJson(json, WaitEmpolyResult.class);
                if (mod != null) {
                    int statusCode = mod.getStatusCode();
                    switch (statusCode) {
                        case 200:
                            // On success the list restarts from page 1 and a common refresh event
                            // is posted for other subscribers.
                            pageNo = 1;
                            getRefreshData(getActivity());
                            Toast.makeText(getActivity(), "操作成功！", Toast.LENGTH_SHORT).show();
                            //通知其他页面刷新
                            RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));
                            break;
                        case -200:
                            //显示后台返回的提示信息
                            Toast.makeText(getActivity(), "" + mod.getMessage(), Toast.LENGTH_SHORT).show();
                            break;
                        case -1:
                            //参数错误
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -5:
                            //账号或密码错误
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        //如果statusCode = -98直接提供重新登陆即可
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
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
        // Runs for either request: the spinner and isRequest are cleared in both cases, and the
        // loading dialog is closed for an operation request.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        // A failed later page undoes the scroll listener's increment, so the next scroll asks for
        // the same page again: a failure on page 3 sets pageNo back to 2, and the next scroll
        // requests 3 again. Page 1 never drops below 1.
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo--;
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        getRefreshData(getActivity());
    }

    /**
     * 根据获取到的数据进行刷新列表
     *
     * @param list
     */
    private void notifyAdapter(List<WaitEmpolyResult.ResultBean> list) {
        // Page 1 builds a new adapter over the received list and keeps that same list as
        // mListData; later pages append to mListData and notify the existing adapter, which an
        // earlier page-1 call must have created.
        if (pageNo == 1) {
            mListData = list;
            mAdapter = new InsertEmployMotorcadeListAdapter(getActivity(), list, mType);
            mListView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        // The scroll listener is set only when the page just received is full: 10 rows with
        // pageSize 10 sets it, while 7 rows or 0 rows removes it. The check uses this page's size,
        // not the total.
        if (list.size() > 0 && list.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //下滚到listView底部并停止的时候
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        //网络请求周期放在此处进行拉加载数据
                        //在请求网络没有回来之前，不允许再次请求
                        if (!isRequest) {
                            // Fires when scrolling stops with the last row visible and no list
                            // request in flight; pageNo is raised before the call so
                            // getRefreshData asks for the next page.
                            pageNo++;
                            getRefreshData(getActivity());
                            // If getRefreshData started nothing (no network, or no RangerContext
                            // instance), isRequest is still false and the increment is undone:
                            // pageNo goes from 2 to 3 and back to 2.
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
     * 点击操作按钮回调
     *
     * @param view
     * @param position
     */
    @Override
    public void onButtonClick(View view, int position) {
        // position indexes mListData, the rows the list is showing.
        switch (view.getId()) {
            case R.id.insert_tv:
                //确定
                mHistoryId = mListData.get(position).getHistoryId();
                tag = 0;
                Intent intent = new Intent(getActivity(), MotorcadeQueryInfoActivity.class);
                intent.putExtra("history_id", mHistoryId);
                startAnimActivity(intent);
                break;
            case R.id.refuse_tv:
                //拒绝
                if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                    mPromptDialog.getPromptTitleTextView().setText("提示信息");
                    mPromptDialog.getPromptContextTextView().setText("确定拒绝加入此车队？");
                    mPromptDialog.show();
                }
                tag = 1;
                mHistoryId = mListData.get(position).getHistoryId();
                break;
        }
    }

    /**
     * 点击确认或拒绝邀请
     *
     * @param ct
     * @param oper 是否确认（102-确认，103-拒绝）
     */
    public void setInfoData(Context ct, int oper) {
        // mHistoryId must already be set by onButtonClick. The loading dialog shown here is closed
        // by the operation branch of onCallApiSuccess or by onCallApiFailure.
        if (RangerUtils.isNetworkAvailable(ct)) {
            if (RangerContext.getInstance() != null) {
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Stored so its response is recognized in onCallApiSuccess; isRequest is not set
                // here, so operation requests do not block paging.
                mDefaultInfoCall = service.confirmInvitation(mHistoryId, oper, uid, puid, usid);
                mDefaultInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提示框确定：102-确认，103-拒绝
     */
    @Override
    public void onClick(View v) {
        // Only the prompt's confirm button is handled, and tag chooses the operation sent.
        if (v.getId() == R.id.prompt_query) {
            //确定
            if (tag == 0) {
                //确定加入
                setInfoData(getActivity(), 102);
            } else if (tag == 1) {
                //拒绝邀请
                setInfoData(getActivity(), 103);

            }
        }
    }

}
