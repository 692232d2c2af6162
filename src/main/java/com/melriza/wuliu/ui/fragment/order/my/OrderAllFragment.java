/*
 * Shows orders fetched with the user ids stored in shared preferences as a paged ListView. The
 * list refreshes on pull-to-refresh and on OrderFlushMainEvent, and loads more pages when scrolled
 * to the bottom. getRefreshData turns on the spinner and sends pageNo and pageSize.
 * onCallApiSuccess and onCallApiFailure apply only the latest call, and notifyAdapter replaces or
 * extends mListData and decides whether scroll loading stays armed. A row button reaches
 * onButtonClick, which either opens TranContractOrderActivity for that row at once or first shows
 * a prompt whose confirm button leads there through setClick, with mPosition carrying the chosen
 * row across.
 */
package com.melriza.wuliu.ui.fragment.order.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.order.OrderResult;
import com.melriza.wuliu.ui.activity.order.TranContractOrderActivity;
import com.melriza.wuliu.ui.adapter.order.OrderAllListAdapter;
import com.melriza.wuliu.ui.fragment.BaseFragment;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class OrderAllFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        OrderAllListAdapter.OnListClickListener, View.OnClickListener {
    private static final String TAG = "OrderAllFragment";
    /**
     * One-based page index. It is raised before a scroll load and lowered when that page fails.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    public List<OrderResult.ResultsBean> mListData;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The latest call; responses for any other request are ignored.
     */
    private Call<ResponseBody> mDefaultCall;
    OrderAllListAdapter mAdapter;

    private RelativeLayout mNoResultRelativeLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_common_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = view.findViewById(R.id.no_result_relly);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // getData resets pageNo to 1 before the first load.
        getData(getActivity());

        // One dialog is built per view and reused for every prompt, and both of its buttons report
        // to onClick.
        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);

        // Only an instance whose simple class name is exactly this one registers, so subclasses
        // skip the bus. isRegistered prevents a second registration, which EventBus rejects.
        if ("OrderAllFragment".equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this))
                RangerContext.getInstance().getEventBus().register(this);
        }
    }

    // 刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderFlushMainEvent event) {
        // Reloads from page 1 through getData.
        getData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("OrderAllFragment".equals(getClass().getSimpleName()))
            RangerContext.getInstance().getEventBus().unregister(this);
    }

    /**
     * Set while a request is out and cleared when the latest call answers. The scroll listener
     * checks it to avoid starting page loads in parallel.
     */
    boolean isRequest = false;

    public void getRefreshData(Context context) {
        // When offline, no call is made: the spinner is stopped and a short toast is shown.
        boolean isAva = RangerUtils.isNetworkAvailable(context);
        if (isAva) {
            if (RangerContext.getInstance() != null) {
                // The spinner is turned on for scroll loads as well as for refreshes.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;

                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();

                // Stored user ids; missing entries send 0 or an empty string.
                int emuid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int epuid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // No state and no filter: the driver's orders in every state.
                mDefaultCall = service.getOrderList(pageNo, pageSize, null, null, null, null, null, null, emuid, epuid, usid);
                // This fragment is the callback, so results come back in onCallApiSuccess or
                // onCallApiFailure.
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // A response is handled, and stops the spinner and lets scroll loading resume, only if it
        // belongs to the latest call. This keeps an older page from overwriting a newer one.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);

            ResponseBody body = null;
            Gson gson = new Gson();
            String json = "";
            body = (ResponseBody) response.body();
            try {
                // The body can be read only once. A null body throws NullPointerException, which
                // is handled in the catch below.
                json = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + json);
                OrderResult result = gson.fromJson(json, OrderResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        case 200:                   // 请求成功
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // An empty first page shows the no-result panel; an empty later page
                            // keeps the rows already listed.
                            if (result.getResults() != null && result.getResults().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getResults());
                            } else if (pageNo == 1) {
                                mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }

                            break;
                        case -1:                    // 参数错误
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -5:                    // 账号密码错误
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -98:
                            // A -98 status opens the login screen; the other error statuses are
                            // only logged.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // A failed read or parse undoes the scroll increment. If pageNo is 4, it drops to
                // 3 and the next scroll asks for page 4 again.
                if (pageNo > 1)
                    pageNo--;
                DebugToast.show(getActivity(), e + "");
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Only the latest call clears the spinner and the flag and lowers pageNo. Logging and the
        // debug toast happen for any call.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            mSwipeRefreshLayout.setRefreshing(false);
            isRequest = false;
            if (pageNo > 1)
                pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    @Override
    public void getData(Context context) {
        // Only the page is reset, since the request carries no filter.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    private void notifyAdapter(List<OrderResult.ResultsBean> timeLineModelList) {
        // Page 1 replaces the data and the adapter and re-attaches this fragment as the row-button
        // listener. mListData is the list handed to the adapter, and later pages are appended to
        // it before notifying.
        if (pageNo == 1) {                  // 下啦刷新
            mListData = timeLineModelList;
            mAdapter = new OrderAllListAdapter(getActivity(), timeLineModelList);
            mListView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();

        } else {                            // 上啦加载
            mListData.addAll(timeLineModelList);
            mAdapter.notifyDataSetChanged();
        }

        // A page whose size is a positive multiple of pageSize keeps loading armed. With pageSize
        // 10, a page of 10 rows arms it and a page of 6 rows removes the listener.
        if (timeLineModelList.size() > 0 && timeLineModelList.size() % pageSize == 0) {     // 代表当前列表还能上拉加载
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Loads the next page once scrolling stops on the last row and nothing is in
                    // flight.
                    if (scrollState == SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == view.getCount() - 1
                            && !isRequest) {
                        // Raised first because getRefreshData reads pageNo to build the request.
                        pageNo++;
                        getRefreshData(getActivity());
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

    private PromptViewDialog mPromptDialog;
    /**
     * Row index kept from the tap so that setClick can find the order after the dialog is
     * confirmed.
     */
    private int mPosition;
    /**
     * Prompt text built on each tap; it is emptied when the dialog is shown.
     */
    private String mShowInfo = "";
    @Override
    public void onButtonClick(final View view, int position) {
        mPosition = position;
        // A non-null car team id starts the message, replacing any earlier text.
        if (mListData.get(position).getCarTeamId() != null) {
            mShowInfo = "此运单运费将由车队长代收，请您确认！\n";
        }

        // The null check comes first because comparing the boxed payment type with 1 would
        // otherwise throw. Type 1 appends a second line, so with both conditions met the dialog
        // shows two lines.
        if (mListData.get(position).getPayment_type() != null && mListData.get(position).getPayment_type() == 1) {
            mShowInfo += "此运单为两步结算，请您确认！";
        }

        // With neither condition met, the order opens straight away without a dialog.
        if (TextUtils.isEmpty(mShowInfo)) {
            setClick();
            return;
        } else {
            // The dialog is filled and shown only if it is not already visible.
            if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                mPromptDialog.getPromptTitleTextView().setText("信息");
                mPromptDialog.getPromptQueryTextView().setText("确认");
                mPromptDialog.getPromptContextTextView().setText(mShowInfo);
                mShowInfo = "";
                mPromptDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel only closes the dialog; confirm goes on to open the order.
        switch (v.getId()) {
            case R.id.prompt_cancel:
                if (mPromptDialog != null)
                    mPromptDialog.dismiss();
                break;
            case R.id.prompt_query:
                setClick();
                break;
        }
    }

    private void setClick() {
        // Dismissing first keeps the dialog from staying open over the next screen.
        if (mPromptDialog != null)
            mPromptDialog.dismiss();

        Intent intent = new Intent();
        intent.setClass(getActivity(), TranContractOrderActivity.class);
        // The order id comes from mListData at mPosition, so the list must still hold that row;
        // the tag 1 is passed as a fixed value.
        intent.putExtra("intent_order_id", mListData.get(mPosition).getId());
        intent.putExtra("intent_order_tag", 1);
        startAnimActivity(intent);
    }
}
