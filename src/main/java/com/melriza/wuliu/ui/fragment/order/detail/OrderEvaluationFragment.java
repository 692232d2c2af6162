/*
 * Collects and submits a review of an order: a star rating, one of three radio choices and any
 * subset of three tags. Each tag carries a weight (1, 3, 5), and the weights of the selected tags
 * are summed into one integer sent with the review. Pressing bt1 calls getRefreshData, which sends
 * judgeDToL with stored login values and shows a loading dialog. The response comes back to
 * onCallApiSuccess, which handles it only if it matches the last request. On status 200 it posts a
 * refresh event and closes the host activity.
 */
package com.melriza.wuliu.ui.fragment.order.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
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
import com.melriza.wuliu.model.CommonFileResult;
import com.melriza.wuliu.ui.fragment.BaseFragment;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class OrderEvaluationFragment extends BaseFragment implements RatingBar.OnRatingBarChangeListener,
        TagFlowLayout.OnSelectListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    int mOrderId = 0;

    private static final String TAG = "OrderEvaluationFragment";
    RatingBar mRatingBar;
    /**
     * Positions of the selected tags, copied from the Set that TagFlowLayout reports.
     */
    List mLists;
    /**
     * Last rating from the bar; starts at 0 and is truncated to int when sent, e.g. 3.5 is sent as
     * 3.
     */
    private float mRatingBarAgree;
    TagFlowLayout mFlowLayout;
    /**
     * Most recent submission, kept so onCallApiSuccess can ignore responses to any other request.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Shown while a submission is in flight and dismissed by either callback.
     */
    private LoadingDialog mDialog;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater1, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater1.inflate(R.layout.fr_order_evaluation, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRatingBar = (RatingBar) view.findViewById(R.id.rating_bar1);

        mFlowLayout = (TagFlowLayout) view.findViewById(R.id.flow_layout);
        Button bt1 = (Button) view.findViewById(R.id.bt1);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group1);
        RadioButton mRadio1 = (RadioButton) view.findViewById(R.id.radio1);
        RadioButton mRadio2 = (RadioButton) view.findViewById(R.id.radio2);
        RadioButton mRadio3 = (RadioButton) view.findViewById(R.id.radio3);
        // getActivity() is dereferenced without a null check, so this runs only while the fragment
        // is attached.
        if (getActivity().getIntent() != null) {
            mOrderId = getActivity().getIntent().getIntExtra("orderId", 0);
        }
        mDialog = new LoadingDialog(getActivity());
        mRatingBar.setOnRatingBarChangeListener(this);
        bt1.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        setListData();
        // setListData must run before this line because the adapter is built over mList. The
        // positions onSelected reports index into that same list.
        mFlowLayout.setAdapter(new MyTagAdapter(mList));
        mFlowLayout.setOnSelectListener(this);

        // Only this exact class registers on the event bus, not subclasses
        if ("OrderEvaluationFragment".equals(this.getClass().getSimpleName()) &&
                !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderBaseResultMainEvent entity) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("OrderEvaluationFragment".equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // The dialog is closed before the request check, so any response dismisses it.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Only a response whose request equals the stored call is parsed.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            Gson gson = new Gson();

            ResponseBody body = (ResponseBody) response.body();
            try {
                // ResponseBody.string() consumes the body. A null body throws
                // NullPointerException, which the catch below handles.
                String string = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + string);
                CommonFileResult commonResult;
                commonResult = gson.fromJson(string, CommonFileResult.class);
                if (commonResult != null) {
                    int code = commonResult.getStatusCode();
                    // Only 200 changes the screen: it posts OrderFlushMainEvent.obtain(true, 1),
                    // shows a toast and finishes the activity. -98 opens login; -1, -5 and -3 are
                    // only logged, and any other code is ignored.
                    switch (code) {
                        case 200://成功
                            RangerContext.getInstance().getEventBus().post(RangerEvent.OrderFlushMainEvent.obtain(true, 1));
                            Toast.makeText(getActivity(), "评价成功！", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                            break;
                        case -1://参数错误
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -98://再别的地方登录
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -5://账号密码错误
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -3:
                            ELog.e(TAG, "");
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
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        // DebugToast receives the throwable's string form.
        DebugToast.show(getActivity(), t + "");
    }


    /**
     * Sum of the selected tag weights, or null when no tag is selected.
     */
    private Integer mEvaluationDetail;
    /**
     * Agreement choice 1 to 3 set by the radio group; it stays 1 until a radio is checked.
     */
    private int mAgree = 1;


    /**
     * With no network it only shows a toast. Otherwise it reads uid, puid and usid from shared
     * preferences, defaulting to 0, 0 and "". It then enqueues the call with this fragment as the
     * callback.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {

            if (RangerContext.getInstance() == null) return;
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

            int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
            int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
            String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
            // Replacing mDefaultCall here means a response from an earlier submission no longer
            // matches in onCallApiSuccess.
            mDefaultCall = service.judgeDToL(mOrderId, (int) mRatingBarAgree, mAgree, mEvaluationDetail, uid, puid, usid);
            mDefaultCall.enqueue(this);
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        mRatingBar.setRating(rating);
        // Kept for getRefreshData, which sends it as an int.
        mRatingBarAgree = rating;
        ELog.e(TAG, "------mRatingBarAgree----" + mRatingBarAgree);
    }

    /**
     * Resets the detail to null, then adds the weight of each selected position. For example,
     * positions {0, 2} give 1 + 5 = 6. Because the weights are 1, 3 and 5, every non-empty subset
     * gives a different total: 1, 3, 4, 5, 6, 8 or 9.
     */
    private void getNumber(List list) {
        mEvaluationDetail = null;
        if (list != null && list.size() > 0) {
            int number = 0;
            for (int i = 0; i < list.size(); i++) {
                // The list holds boxed Integer positions, so the cast unboxes each one.
                int i1 = (int) list.get(i);
                number += mList.get(i1).getNumber();
            }
            mEvaluationDetail = number;
        }
    }


    @Override
    public void onSelected(Set<Integer> selectPosSet) {
        // Set order is not fixed, but the sum in getNumber does not depend on order.
        List list = setSetToList(selectPosSet);
        mLists = list;
        getNumber(mLists);
    }

    public static <T> List<T> setSetToList(Set<T> set) {
        List<T> list = new ArrayList<>();
        list.addAll(set);
        return list;
    }

    private List<OrderEvaluation> mList;

    /**
     * Builds the three fixed tags with weights 1, 3 and 5, in the order the flow layout shows
     * them.
     */
    private void setListData() {
        mList = new ArrayList<>();
        OrderEvaluation evaluation1 = new OrderEvaluation();
        evaluation1.setName("货源真实");
        evaluation1.setNumber(1);
        OrderEvaluation evaluation2 = new OrderEvaluation();
        evaluation2.setName("信誉有保障");
        evaluation2.setNumber(3);
        OrderEvaluation evaluation3 = new OrderEvaluation();
        evaluation3.setName("强烈推荐");
        evaluation3.setNumber(5);

        mList.add(evaluation1);
        mList.add(evaluation2);
        mList.add(evaluation3);

    }

    /**
     * Inflates one ac_textview per tag and sets its text to the tag name. An item that is not an
     * OrderEvaluation keeps the layout's own text.
     */
    private class MyTagAdapter extends TagAdapter {

        final LayoutInflater mInflater;

        private MyTagAdapter(List datas) {
            super(datas);
            // The inflater comes from the activity when the adapter is built, which happens in
            // onViewCreated.
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public View getView(FlowLayout parent, int position, Object o) {
            // attachToRoot is false, so the flow layout adds each returned view itself.
            TextView tv = (TextView) mInflater.inflate(R.layout.ac_textview,
                    mFlowLayout, false);
            if (o instanceof OrderEvaluation) {
                tv.setText(((OrderEvaluation) o).getName());
            }
            return tv;
        }
    }

    /**
     * Pairs a tag's label with the weight that getNumber adds when the tag is selected.
     */
    private class OrderEvaluation {
        private String name;
        private int number;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }


    @Override
    public void onClick(View v) {
        // Only bt1 starts a submission; each press sends a new request.
        if (v.getId() == R.id.bt1) {
            getRefreshData(getActivity());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps radio1, radio2 and radio3 to 1, 2 and 3. Any other id leaves mAgree unchanged.
        if (group.getId() == R.id.radio_group1) {
            if (R.id.radio1 == checkedId) {
                mAgree = 1;
            } else if (R.id.radio2 == checkedId) {
                mAgree = 2;
            } else if (R.id.radio3 == checkedId) {
                mAgree = 3;
            }
        }
    }


}
