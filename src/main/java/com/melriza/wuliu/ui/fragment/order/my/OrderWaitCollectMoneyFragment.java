/*
 * Shows a paged, pull-to-refresh list of orders loaded from the server, and lets the user open a
 * contract screen for an order or show a QR code built from it. getData resets the filters and
 * page, getRefreshData enqueues the request, and onCallApiSuccess parses the JSON and hands the
 * rows to notifyAdapter. notifyAdapter replaces or appends rows and decides whether scrolling to
 * the bottom loads another page. The fields pageNo, queryId, queryTime and isRequest are shared
 * across these steps, and failed loads roll pageNo back. Between onViewCreated and onDestroy the
 * fragment listens on the app event bus for reload and filter events.
 */
package com.melriza.wuliu.ui.fragment.order.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.ranger.zxing.activity.CodeUtils;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.QRInfo;
import com.melriza.wuliu.model.order.OrderResult;
import com.melriza.wuliu.ui.activity.order.TranContractOrderActivity;
import com.melriza.wuliu.ui.adapter.order.OrderAllListAdapter;
import com.melriza.wuliu.ui.fragment.BaseFragment;
import com.melriza.wuliu.ui.widget.PromptViewDialog;
import com.melriza.wuliu.ui.widget.QRCodeDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 代收款
 */
public class OrderWaitCollectMoneyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OrderAllListAdapter.OnListClickListener, View.OnClickListener {

    private final static String TAG = "OrderWaitCollectMoneyFragment";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private RelativeLayout mNoResultRelativeLayout;

    /**
     * pageNo starts at 1. pageSize is sent with each request and is also used in notifyAdapter to
     * decide whether another page may exist.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * Set when a request is enqueued and cleared when the current call finishes; the scroll
     * listener checks it so a second page load never starts while one is pending.
     */
    boolean isRequest = false;

    /**
     * These filters are empty strings after getData and are replaced by the filter event.
     */
    private String mCarNo, mStartTime, mEndTime;
    /**
     * queryId and queryTime come from a 200 response and are sent back with the next page request;
     * a new query resets them to null and "".
     */
    private Integer queryId;
    private String queryTime;
    private PromptViewDialog mPromptDialog;
    private QRCodeDialog mQRCodeDialog;
    Gson gson;
    QRInfo qrInfo;
    /**
     * Built up in onButtonClick from the order's notices and cleared when the prompt dialog is
     * shown.
     */
    private String mShowInfo = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_common_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);
        mQRCodeDialog = new QRCodeDialog(getActivity());
        getData(getActivity());
        // getSimpleName differs for a subclass, so only an instance of exactly this class
        // registers here and unregisters in onDestroy.
        if ("OrderWaitCollectMoneyFragment".equals(this.getClass().getSimpleName())) {
            // EventBus rejects a second register of the same subscriber, and onViewCreated can run
            // again on the same instance.
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderFlushMainEvent event) {
        // A reload event clears all filters and loads page 1 again.
        getData(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderSitfMainEvent event) {
        // Only type 0 is handled. Unlike getData, the car number and time range are taken from the
        // event, while the page and cursor are still reset.
        if (event.type == 0) {
            mCarNo = event.carNum;
            mStartTime = event.startTime;
            mEndTime = event.endTime;
            pageNo = 1;
            queryId = null;
            queryTime = "";
            getRefreshData(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("OrderWaitCollectMoneyFragment".equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }


    /**
     * Holds the latest call; callbacks compare their request with it to tell a stale response from
     * the current one.
     */
    private Call<ResponseBody> mDefaultCall;

    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            // If the context is null, nothing is sent and the spinner is left as it was.
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // The user ids default to 0 and the session string defaults to "" when they were
                // never stored.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mDefaultCall = service.getOrderList(pageNo, pageSize, 13, mStartTime, mEndTime, mCarNo, queryId, queryTime, uid, puid, usid);
                // This fragment is passed as the callback for the response.
                mDefaultCall.enqueue(this);
            }
        } else {
            // This undoes the increment made by the scroll listener. For example, a scroll asks
            // for page 3 while offline, so pageNo goes back to 2 and the next scroll asks for 3
            // again.
            if (pageNo > 1) {
                pageNo--;
            }
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Only the response to the most recent call is parsed; an older response is dropped. The
        // spinner and isRequest are reset only for the most recent call.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            if (RangerContext.getInstance() == null) {
                return;
            }
            // The body may be null, and the resulting NullPointerException is caught below.
            ResponseBody body = (ResponseBody) response.body();
            try {
                String s = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + s);
                OrderResult result = gson.fromJson(s, OrderResult.class);
                if (result != null) {
                    // -98 sends the user to login, -5 and -1 are only logged, and any other code
                    // is ignored.
                    switch (result.getStatusCode()) {
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case 200:
                            // The cursor is stored so the next page request carries it.
                            queryTime = result.getQueryTime();
                            queryId = result.getQueryId();
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            RangerContext.getInstance().getEventBus().post(RangerEvent.CommonTitleMainEvent.obtain(1, 2, result.getShowCount(), null));
                            if (result.getResults() != null && result.getResults().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getResults());
                            } else {
                                // An empty later page keeps the rows already shown and stops scroll
                                // paging. Only an empty first page switches to the no-result view.
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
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
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        // pageNo is rolled back only when the current call fails. The log and debug toast below
        // still run for a stale call.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            mSwipeRefreshLayout.setRefreshing(false);
            isRequest = false;
            if (pageNo > 1) {
                pageNo--;
            }
        }
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(getActivity(), e + "");
    }

    @Override
    public void getData(Context context) {
        // Pull-to-refresh also goes through here, so it drops any filter set by the filter event.
        pageNo = 1;
        mCarNo = "";
        mStartTime = "";
        mEndTime = "";
        queryId = null;
        queryTime = "";
        getRefreshData(getActivity());
    }


    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    OrderAllListAdapter mAdapter;
    public List<OrderResult.ResultsBean> mListData;

    /**
     * The parameter shadows the field. Page 1 stores its list and builds a new adapter, while
     * later pages append into that same first-page list.
     */
    private void notifyAdapter(List<OrderResult.ResultsBean> mListData) {
        if (pageNo == 1) {
            this.mListData = mListData;
            mAdapter = new OrderAllListAdapter(getActivity(), mListData);
            mListView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            this.mListData.addAll(mListData);
            mAdapter.notifyDataSetChanged();
        }
        // This test uses the page just received, not the whole list. With pageSize 10, a page of
        // 10 rows keeps scroll paging on, and a page of 7 rows turns it off.
        if (mListData.size() > 0 && mListData.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The next page is fetched only when scrolling stops with the last row visible
                    // and no request pending.
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !isRequest) {
                        // pageNo is raised before the request, and the failure paths lower it
                        // again.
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

    private int mPosition;


    @Override
    public void onButtonClick(View view, int position) {
        // The position is kept because setClick may run later from the prompt dialog's confirm
        // button.
        mPosition = position;
        switch (view.getId()) {
            case R.id.bt1:
                // Each notice is appended to mShowInfo. For an order with a car team and payment
                // type 1, both lines are shown in one prompt.
                if (mListData.get(mPosition).getCarTeamId() != null) {
                    this.mShowInfo = "此运单运费将由车队长代收，请您确认！\n";
                }
                if (mListData.get(mPosition).getPayment_type() != null && mListData.get(mPosition).getPayment_type() == 1) {
                    this.mShowInfo = this.mShowInfo + "此运单为两步结算，请您确认！";
                }
                // With no notices, the contract screen opens at once without a prompt.
                if (TextUtils.isEmpty(mShowInfo)) {
                    setClick();
                } else {
                    if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                        mPromptDialog.getPromptTitleTextView().setText("信息");
                        mPromptDialog.getPromptQueryTextView().setText("确认");
                        mPromptDialog.getPromptContextTextView().setText(mShowInfo);
                        mShowInfo = "";
                        mPromptDialog.show();
                    }
                }
                break;
            case R.id.bt2:
                // The QR payload is the JSON of the driver id and order id as strings, drawn as a
                // 360 by 360 image.
                qrInfo = new QRInfo();
                qrInfo.driverId = "" + mListData.get(mPosition).getDriverid();
                qrInfo.tranId = "" + mListData.get(mPosition).getId();
                gson = new Gson();
                String s = gson.toJson(qrInfo);
                ELog.e("OrderWaitCollectMoneyFragment", "----info:" + s);
                QRBitmap = CodeUtils.createImage(s, 360, 360, null);
                if (mQRCodeDialog != null && !mQRCodeDialog.isShowing()) {
                    mQRCodeDialog.getQRCodeImageView().setImageBitmap(QRBitmap);
                    mQRCodeDialog.show();
                }
                break;
        }
    }

    Bitmap QRBitmap;

    /**
     * This runs from the direct path or from the prompt's confirm button, so the dialog is
     * dismissed before the contract screen opens for the saved position.
     */
    private void setClick() {
        if (mPromptDialog != null) {
            mPromptDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), TranContractOrderActivity.class);
        intent.putExtra("intent_order_id", mListData.get(mPosition).getId());
        intent.putExtra("intent_order_tag", 1);
        startAnimActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // These are the prompt dialog buttons that got this listener in onViewCreated.
        switch (view.getId()) {
            case R.id.prompt_query:
                setClick();
                break;
            case R.id.prompt_cancel:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
        }
    }

}
