/*
 * Shows the user's orders as a paged, pull-to-refresh list, and lets each row open a contract
 * screen or show a QR code. getData resets the filters and the page, getRefreshData sends the list
 * request with the stored filters and the queryId/queryTime cursor, and onCallApiSuccess applies
 * only the reply to the latest call. That reply replaces the adapter on page 1 and is appended on
 * later pages. notifyAdapter installs a scroll listener that bumps pageNo and fetches again once
 * the last row is on screen. Event bus messages either reload the list or apply a car number and
 * time range filter.
 */
package com.melriza.wuliu.ui.fragment.order.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
 * The list call is enqueued with this fragment, so its replies arrive in onCallApiSuccess and
 * onCallApiFailure. Row buttons report to onButtonClick, and the prompt dialog's buttons report to
 * onClick.
 */
public class OrderWaitSendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        OrderAllListAdapter.OnListClickListener, View.OnClickListener {

    private static final String TAG = "OrderWaitSendFragment";

    /**
     * 1-based page sent to the server. Page 1 replaces the shown rows, and any higher page appends
     * to them.
     */
    public int pageNo = 1;
    /**
     * Rows asked for per request, also used by notifyAdapter to judge whether another page may
     * exist.
     */
    public int pageSize = 10;
    /**
     * Rows on screen. This is the list given to the adapter on page 1, grown in place by later
     * pages, and indexed by adapter position in the click handlers.
     */
    public List<OrderResult.ResultsBean> mListData;
    OrderAllListAdapter mAdapter;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * Latest list call. Replies are compared against its request so that stale ones are ignored.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * True while the latest call is in flight, which keeps scroll paging from sending a second
     * request at the same time.
     */
    boolean isRequest = false;
    private PromptViewDialog mPromptDialog;
    private QRCodeDialog mQRCodeDialog;
    /**
     * Prompt text built on a bt1 click and emptied once it has been put into the dialog.
     */
    private StringBuilder mShowInfo = new StringBuilder();

    @Override
    @Nullable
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
        mQRCodeDialog = new QRCodeDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog.getPromptCancelTextView().setOnClickListener(this);
        getData(getActivity());
        // Registers only when the runtime class is exactly this one, and only once, even if the
        // view is created again. onDestroy applies the same name test before unregistering.
        if (TAG.equals(getClass().getSimpleName()) && !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderFlushMainEvent event) {
        // A flush event reloads page 1 and drops any car number or time filter.
        getData(getActivity());
    }

    //type:0查询
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderSitfMainEvent event) {
        // The filter fields are replaced and the list starts again at page 1.
        if (event.type == 0) {
            mCarNo = event.carNum;
            mStartTime = event.startTime;
            mEndTime = event.endTime;
            pageNo = 1;
            // Clears the cursor so page 1 of the new filter is not sent with the queryId/queryTime
            // of the old result.
            queryId = null;
            queryTime = "";
            getRefreshData(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TAG.equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            // Without a RangerContext nothing is sent and neither the spinner nor isRequest is
            // touched.
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService myService =
                    new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                SharedPreferences pref = RangerContext.getInstance().getSharedPreferences();
                // Credentials are read from preferences on each request, with 0 and "" used when a
                // key is absent.
                final int uid = pref.getInt("elion_uid", 0);
                final int puid = pref.getInt("elion_puid", 0);
                final String usid = pref.getString("elion_usid", "");
                // Filters come from getData or a filter event, and queryId/queryTime come from the
                // previous 200 reply.
                mDefaultCall =
                    myService.getOrderList(pageNo, pageSize, 0, mStartTime, mEndTime, mCarNo,
                        queryId, queryTime, uid, puid, usid);
                mDefaultCall.enqueue(this);
            }
        } else {
            // Without a network nothing is sent, and a spinner started by a pull is stopped.
            if (pageNo > 1) {
                // Undoes the increment made by scroll paging, so the next scroll asks for the same
                // page again: a failed request for page 3 leaves pageNo at 2.
                pageNo--;
            }
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Only the response to the latest call clears the loading flag and spinner and is applied.
        // A reply to an older page or filter request is dropped, so it can't overwrite the list.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            if (RangerContext.getInstance() == null) {
                return;
            }
            ResponseBody body = (ResponseBody) response.body();
            try {
                // The body is read once as a string. A null body throws a NullPointerException,
                // which the catch below absorbs.
                String json = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + json);
                OrderResult result = gson.fromJson(json, OrderResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        case 200:
                            // The cursor returned with this page is kept for the next page
                            // request.
                            queryTime = result.getQueryTime();
                            queryId = result.getQueryId();

                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // Refreshed on every 200 reply and read later by onButtonClick and
                            // onClick.
                            isCarrier = result.getIsCarrier();
                            if (result.getResults() != null && result.getResults().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getResults());
                                // Tells listeners whether this reply carried any rows: true here,
                                // false in the branch below.
                                RangerContext.getInstance().getEventBus()
                                    .post(RangerEvent.RedVisibleMainEvent.obtain(true));
                            } else {
                                // An empty later page keeps what is already shown and stops scroll
                                // paging. Only an empty first page switches to the no-result view.
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    mListView.setOnScrollListener(null);
                                }
                                RangerContext.getInstance().getEventBus()
                                    .post(RangerEvent.RedVisibleMainEvent.obtain(false));
                            }
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -98:
                            // -98 sends the user to the login screen. The other listed codes are
                            // only logged, and an unlisted code leaves the view as it is.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException exception) {
                // A read or parse failure leaves the list unchanged. The spinner and isRequest
                // were already reset above.
                exception.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + exception);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // A failure of an older call changes no state, though it is still logged and shown below.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            mSwipeRefreshLayout.setRefreshing(false);
            isRequest = false;
            // Rolls back the page bumped by scroll paging, for the same reason as in
            // getRefreshData.
            if (pageNo > 1) {
                pageNo--;
            }
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    @Override
    public void getData(Context context) {
        // Every filter is reset here, so a pull-to-refresh also drops a filter set by
        // OrderSitfMainEvent.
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

    private void notifyAdapter(List<OrderResult.ResultsBean> list) {
        // Page 1 builds a new adapter over the returned list, which becomes mListData.
        if (pageNo == 1) {
            mListData = list;
            mAdapter = new OrderAllListAdapter(getActivity(), list);
            mListView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            // Later pages grow mListData, the list the adapter was built with, and then notify it.
            mListData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

        // A full page suggests more may follow. With pageSize 10, 10 rows install the listener and
        // 7 rows remove it. Callers never pass an empty list.
        if (list.size() > 0 && list.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                        //此时符合条件，其中mListView.getLastVisiablePosition()用于获取上次滚动可见项的索引位置
                        int lastIndex = view.getLastVisiblePosition();

                        // Loads the next page only when scrolling stops with the last row visible
                        // and no call is pending. pageNo is incremented first, and a failed load
                        // decrements it again.
                        if (lastIndex == (view.getCount() - 1) && !isRequest) {
                            //到底了，加载更多数据，并且mListView.getCount(),用于获取listview所展示的所有项数
                            pageNo++;
                            getRefreshData(getActivity());
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                }
            });
        } else {
            // A short page is taken as the last one, so reaching the bottom no longer triggers a
            // load.
            mListView.setOnScrollListener(null);
        }
    }

    Bitmap QRBitmap;
    QRInfo qrInfo;
    Gson gson;
    private int mPosition;

    @Override
    public void onButtonClick(View v, int position) {
        // Stored so that a later confirm in the prompt dialog opens the row that was clicked.
        mPosition = position;
        switch (v.getId()) {
            case R.id.bt1:
                // The row's notice, if any, becomes the prompt text.
                if (!TextUtils.isEmpty(mListData.get(position).getNotice())) {
                    mShowInfo.append(mListData.get(position).getNotice());
                }
                // When the last reply flagged isCarrier as 1, the notice is replaced by a request
                // to upload the unloading weigh slip first.
                if (isCarrier != null && isCarrier == 1) {
                    //当前有未完成的运单
                    mShowInfo.delete(0, mShowInfo.length());
                    mShowInfo.append("您当前有尚未上传卸货磅单的运单，请先上传！");
                }
                // With no text to show, the contract screen opens directly.
                if (TextUtils.isEmpty(mShowInfo)) {
                    setClick();
                } else {
                    // The text is set and the buffer emptied only when the dialog is not already
                    // open.
                    if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                        mPromptDialog.getPromptTitleTextView().setText("信息");
                        mPromptDialog.getPromptQueryTextView().setText("确认");
                        mPromptDialog.getPromptContextTextView().setText(mShowInfo);
                        mShowInfo.delete(0, mShowInfo.length());
                        mPromptDialog.show();
                    }
                }
                break;
            case R.id.bt2:
                qrInfo = new QRInfo();
                // The QR code encodes a JSON object holding the row's driver id and order id as
                // strings, drawn at 360 by 360.
                qrInfo.driverId = mListData.get(position).getDriverid() + "";
                qrInfo.tranId = mListData.get(position).getId() + "";
                gson = new Gson();
                String s = gson.toJson(qrInfo);
                ELog.e(TAG, "----info:" + s);
                QRBitmap = CodeUtils.createImage(s, 360, 360, null);
                if (mQRCodeDialog != null && !mQRCodeDialog.isShowing()) {
                    mQRCodeDialog.getQRCodeImageView().setImageBitmap(QRBitmap);
                    mQRCodeDialog.show();
                }
                break;
        }
    }

    private void setSpannableString(TextView textView) {
        if (TextUtils.isEmpty(mShowInfo)) {
            return;
        }
        SpannableString style = new SpannableString(mShowInfo);
        String[] split1 = new String[mShowInfo.length()];
        int length = split1.toString().split("代收")[0].length() + 5;
        style.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.ranger_color_grey)), 0, 6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(16, true), 6, length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.ranger_color_black)), 6, length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(
            getResources().getColor(R.color.ranger_color_grey)), length, mShowInfo.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(style);
    }

    /**
     * Closes the prompt and opens TranContractOrderActivity for the row in mPosition, with its
     * order id and tag 1.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prompt_cancel:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
            case R.id.prompt_query:
                // While isCarrier is 1, confirming only closes the prompt, so that user never
                // reaches the contract screen from here.
                if (isCarrier != null && isCarrier == 1) {
                    if (mPromptDialog != null) {
                        mPromptDialog.dismiss();
                    }
                    return;
                }
                setClick();
        }
    }

    /**
     * List filters sent with each request, reset to empty by getData and set by a filter event.
     */
    private String mCarNo, mStartTime, mEndTime;
    /**
     * Paging cursor taken from the last 200 reply. It is null and "" before the first page of a
     * query.
     */
    private Integer queryId;
    private String queryTime;
    /**
     * Flag from the last 200 reply. The value 1 blocks opening the contract screen from bt1 or the
     * prompt.
     */
    private Integer isCarrier;
}
