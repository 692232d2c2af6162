/*
 * Lists the hired fleets the user has joined, page by page with pull-to-refresh, and lets the user
 * leave one through a confirmation dialog. List loading runs getRefreshData, then
 * onCallApiSuccess, then notifyAdapter, and shares pageNo and isRequest with the scroll listener
 * that loads further pages. A row button stores that row's detail and driver ids and shows the
 * prompt. Confirming calls setInfoData with 102 or 103, and its response, matched against
 * mDefaultInfoCall, reloads page 1 on success. onCallApiSuccess tells the two requests apart by
 * comparing each stored call's request with the one that returned.
 */
package com.melriza.wuliu.ui.fragment.motorcade;

import android.content.Context;
import android.os.Bundle;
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
 * 已加入的外雇车队列表
 */
public class AlreadyEmployMotorcadeListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        InsertEmployMotorcadeListAdapter.OnListClickListener, View.OnClickListener {

    private static final String TAG = "AlreadyEmployMotorcadeListFragment";
    /**
     * Page to request: 1 replaces the list and higher pages append. The scroll listener raises it,
     * and it is lowered again when that page cannot be sent or fails.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * Rows shown, the same list object the adapter holds; onButtonClick reads the chosen row from
     * it.
     */
    public List<WaitEmpolyResult.ResultBean> mListData;
    private ListView mListView;
    InsertEmployMotorcadeListAdapter mAdapter;
    /**
     * Set while a list request is pending; the leave request never touches it.
     */
    boolean isRequest = false;
    /**
     * Latest list request, compared with each returning call so only its response is rendered.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Latest leave request, told apart from mDefaultCall in onCallApiSuccess.
     */
    private Call<ResponseBody> mDefaultInfoCall;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    private PromptViewDialog mPromptDialog;
    /**
     * Compared with the stored uid in onClick to choose between 102 and 103.
     */
    int mDriverId;//车主id
    /**
     * Detail id of the row whose button was pressed last, sent by setInfoData; it stays null until
     * a row button is pressed.
     */
    private Integer mDetailId;

    /**
     * Shown while the leave request runs and dismissed by either callback.
     */
    private LoadingDialog mDialog;
    /**
     * Fixed at 101, sent as an argument of the list request and passed to the adapter.
     */
    private int mType = 101;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_insert_employ_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        TextView infoTypeTextView = (TextView) view.findViewById(R.id.info_type_tv);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mDialog = new LoadingDialog(getActivity());
        mPromptDialog = new PromptViewDialog(getActivity());
        // Only the dialog's confirm view is wired here; tapping it reaches onClick, which sends
        // the leave request.
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        infoTypeTextView.setText("重要信息：\n您或您的子帐号司机退出外雇车队后，再次承运的运费将由您收取！原车队长将不再代收！");
        getRefreshData(getActivity());
        // Registers only when the runtime class's simple name equals TAG, so a subclass with
        // another name is not registered; isRegistered prevents a second registration when the
        // view is recreated.
        if (TAG.equals(this.getClass().getSimpleName()) &&
                !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {
        // A refresh event always restarts from page 1.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same class-name check as at registration, so unregistering mirrors it.
        if (TAG.equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * 获取已加入的外雇车队列表
     */
    public void getRefreshData(Context context) {
        // With no network isRequest stays false, which lets the scroll listener undo its page
        // increment.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // The response is processed later in onCallApiSuccess using the pageNo current at
                // that time.
                mDefaultCall = service.viewCarTeamOfJoinedForMe(pageNo, pageSize, mType, uid, puid, usid);
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Unlike the first file's pattern, isRequest and the spinner are reset only for a response
        // to the latest list call, so a response to an older call leaves them as they are.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            if (mDialog != null) {
                mDialog.dismiss();
            }

            Gson gson = new Gson();
            ResponseBody body = (ResponseBody) response.body();
            try {
                // The body can be read once; a null body throws NullPointerException, which is
                // caught and logged below.
                String s = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + s);
                WaitEmpolyResult result = gson.fromJson(s, WaitEmpolyResult.class);
                if (result != null) {
                    // Only 200 updates the list; -98 opens login, -5 and -1 are only logged, and
                    // other codes are ignored.
                    switch (result.getStatusCode()) {
                        case -98://别的地方登录
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -5://密码错误
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -1://参数错误
                            ELog.e(TAG, "参数错误！");
                            break;
                        case 200://成功
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // An empty later page keeps the rows shown; only an empty first page
                            // shows the no-result view.
                            if (result.getResult() != null && result.getResult().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getResult());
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
        } else if (mDefaultInfoCall != null && mDefaultInfoCall.request().equals(call.request())) {
            Gson gson = new Gson();
            ResponseBody body = (ResponseBody) response.body();
            // Both dialogs close as soon as the leave response arrives, whatever its status.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (mPromptDialog != null) {
                mPromptDialog.dismiss();
            }
            try {
                String s = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + s);
                WaitEmpolyResult result = gson.fromJson(s, WaitEmpolyResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        case 200://成功
                            // On success the list is fetched again from the first page, replacing
                            // the rows shown.
                            pageNo = 1;
                            getRefreshData(getActivity());
                            Toast.makeText(getActivity(), "操作成功！", Toast.LENGTH_SHORT).show();
                            break;
                        case -98://别的地方登录
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        // Any other status shows the server's message text to the user.
                        default:
                            Toast.makeText(getActivity(), "" + result.getMessage(), Toast.LENGTH_SHORT).show();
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
        // Runs for both the list and the leave request, so it clears the spinner, the in-flight
        // flag and both dialogs whichever one failed.
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mPromptDialog != null) {
            mPromptDialog.dismiss();
        }
        // Only a failed list page beyond page 1 undoes the increment, so the next scroll to the
        // end retries the same page.
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);
    }


    /**
     * 获取数据
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    /**
     * 通知数据Adapter
     *
     * @param mListData 返回数据
     */
    private void notifyAdapter(final List<WaitEmpolyResult.ResultBean> mListData) {
        // Page 1 replaces the list with a new adapter and reattaches the row-button listener;
        // later pages append into the list the adapter already holds.
        if (pageNo == 1) {
            this.mListData = mListData;
            mAdapter = new InsertEmployMotorcadeListAdapter(getActivity(), this.mListData, mType);
            mListView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            this.mListData.addAll(mListData);
            mAdapter.notifyDataSetChanged();
        }

        // Uses the page just received (the parameter), not the whole list: a full page such as 10
        // of 10 keeps load-on-scroll enabled, while a short page such as 4 removes the listener
        // because no further page is expected.
        if (mListData.size() > 0 && mListData.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Acts only when scrolling stops with the last row visible.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if (!isRequest) {
                                // Advance, request, and undo the increment if getRefreshData sent
                                // nothing (isRequest still false); e.g. pageNo goes 2, 3, back to
                                // 2 with no network.
                                pageNo++;
                                getRefreshData(getActivity());
                                if (!isRequest) {
                                    pageNo--;
                                }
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

    //按钮点击
    @Override
    public void onButtonClick(View view, int postion) {

        // The dialog is shown only if it is not already visible, but the ids below are taken from
        // the tapped row every time.
        if (mPromptDialog != null && !mPromptDialog.isShowing()) {
            mPromptDialog.getPromptTitleTextView().setText("提示信息");
            mPromptDialog.getPromptContextTextView().setText("确定退出此外雇车队？");
            mPromptDialog.show();
        }
        // postion indexes mListData directly; these two ids are what the confirm step sends and
        // compares.
        mDetailId = mListData.get(postion).getWdetailId();
        mDriverId = mListData.get(postion).getDriverId();

    }

    /**
     * 设置相关数据信息
     */
    public void setInfoData(Context context, int type) {
        // Sends the type chosen in onClick together with mDetailId from the last tapped row.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Stored so onCallApiSuccess can recognise this response; the list call stays as
                // it is.
                mDefaultInfoCall = service.removeDriverFromTeam(mDetailId, type, uid, puid, usid);
                mDefaultInfoCall.enqueue(this);
            }
        } else {
            // No network: nothing is sent and the confirm dialog stays open, since only the
            // callbacks dismiss it.
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    //确认
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prompt_query:
                //确认
                if (RangerContext.getInstance() == null) {
                    return;
                }
                // Read at confirm time; a missing uid falls back to 0 before the comparison with
                // mDriverId.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                //判断车主uid与当前用户uid是否是同一个人，是则传给后台102否则103
                if (mDriverId == uid) {
                    //车司机确认退出
                    setInfoData(getActivity(), 102);
                } else {
                    //车队长确认
                    setInfoData(getActivity(), 103);
                }
                break;
        }
    }

}
