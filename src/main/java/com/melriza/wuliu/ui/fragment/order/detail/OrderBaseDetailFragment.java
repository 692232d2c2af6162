/*
 * Shows one order's base details. onViewCreated binds every view, reads the order id from the host
 * activity's intent and subscribes to the event bus. When an OrderBaseResultMainEvent arrives on
 * the main thread, setViewDate fills the labels, loads the avatar and stores the phone numbers.
 * onClick then dials whichever stored number matches the tapped icon. Sender and consignee
 * contacts, and the call icons that dial them, are filled in only when the order state is not 0.
 */
package com.melriza.wuliu.ui.fragment.order.detail;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.image.CircleImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.model.order.OrderBaseDetailResult;
import com.melriza.wuliu.ui.fragment.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class OrderBaseDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Taken from the host intent's "orderId" extra; stays 0 when the extra or the activity is
     * missing.
     */
    int mOrderId = 0;
    private static final String TAG = "OrderBaseDetailFragment";
    CircleImageView mAsyncImageView;
    /**
     * Number dialed by the image2 icon. It is replaced only by a non-empty waybill contact phone,
     * so an empty value in a later result keeps the earlier number.
     */
    private String mPhone = "";
    /**
     * Raw sender and consignee numbers are stored only when the state is not 0. Until then they
     * stay "", and the call icons have no listener.
     */
    private String mSendPhone = "";
    private String mArrivePhone = "";
    TextView mTextView1;
    TextView mTextView2;
    ImageView mCallPhoneImageView1;
    ImageView mCallPhoneImageView2;
    TextView mOrderNumberTextView;
    TextView mOrderTimeTextView;
    TextView mStartAddressTextView;
    TextView mEndAddressTextView;
    TextView mTextView3;
    TextView mTextView4;
    TextView mTextView5;
    TextView mTextView6;
    TextView mTextView7;
    //发布企业
    TextView mTextView8;
    //联系人
    TextView mTextView9;
    //发布电话
    TextView mTextView10;
    //发布企业地址
    TextView mTextView11;
    TextView mTextView12;
    //收货企业
    TextView mArriveTextView1;
    //收货人
    TextView mArriveTextView2;
    //收货人电话
    TextView mArriveTextView3;
    //收货地址
    TextView mArriveTextView4;
    //预计收货时间
    TextView mArriveTextView5;
    //费用详情
    TextView mOrderTextView1;//加油费用
    TextView mOrderTextView2;//充值金额
    TextView mOrderTextView3;//运输费用支付类型
    TextView mOrderTextView4;//运费支付周期
    TextView mOrderTextView5;//运费支付标准
    TextView mOrderTextView6;//损耗率

    //实缴运单费用
    TextView mOrderPayTextView1;
    TextView mOrderPayTextView2;


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fr_order_base_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setViewDate writes to all of these fields. The bus registration below comes after every
        // lookup, so an event delivered through it finds the views bound.
        mAsyncImageView = (CircleImageView) view.findViewById(R.id.image);
        ImageView mImageView2 = (ImageView) view.findViewById(R.id.image2);
        mTextView1 = (TextView) view.findViewById(R.id.text1);
        mTextView2 = (TextView) view.findViewById(R.id.text2);
        mOrderNumberTextView = (TextView) view.findViewById(R.id.order_number);
        mOrderTimeTextView = (TextView) view.findViewById(R.id.order_time);
        mStartAddressTextView = (TextView) view.findViewById(R.id.start_address);
        mEndAddressTextView = (TextView) view.findViewById(R.id.end_address);
        mTextView3 = (TextView) view.findViewById(R.id.text3);
        mTextView4 = (TextView) view.findViewById(R.id.text4);
        mTextView5 = (TextView) view.findViewById(R.id.text5);
        mTextView6 = (TextView) view.findViewById(R.id.text6);
        mTextView7 = (TextView) view.findViewById(R.id.text7);
        mTextView8 = (TextView) view.findViewById(R.id.text8);
        mTextView9 = (TextView) view.findViewById(R.id.text9);
        mTextView10 = (TextView) view.findViewById(R.id.text10);
        mTextView11 = (TextView) view.findViewById(R.id.text11);
        mTextView12 = (TextView) view.findViewById(R.id.text12);
        mArriveTextView1 = (TextView) view.findViewById(R.id.arrive_text1);
        mArriveTextView2 = (TextView) view.findViewById(R.id.arrive_text2);
        mArriveTextView3 = (TextView) view.findViewById(R.id.arrive_text3);
        mArriveTextView4 = (TextView) view.findViewById(R.id.arrive_text4);
        mArriveTextView5 = (TextView) view.findViewById(R.id.arrive_text5);

        mOrderTextView1 = (TextView) view.findViewById(R.id.order_text1);
        mOrderTextView2 = (TextView) view.findViewById(R.id.order_text2);
        mOrderTextView3 = (TextView) view.findViewById(R.id.order_text3);
        mOrderTextView4 = (TextView) view.findViewById(R.id.order_text4);
        mOrderTextView5 = (TextView) view.findViewById(R.id.order_text5);
        mOrderTextView6 = (TextView) view.findViewById(R.id.order_text6);

        mOrderPayTextView1 = (TextView) view.findViewById(R.id.order_pay_tv1);
        mOrderPayTextView2 = (TextView) view.findViewById(R.id.order_pay_tv2);

        mCallPhoneImageView1 = (ImageView) view.findViewById(R.id.call_phone1);
        mCallPhoneImageView2 = (ImageView) view.findViewById(R.id.call_phone2);

        // Only image2 gets its listener here; the two call icons are wired in setViewDate once
        // contacts may be shown.
        mImageView2.setOnClickListener(this);


        // getActivity() returns null while the fragment is detached, so the id then keeps its
        // default of 0.
        if (getActivity() != null && getActivity().getIntent() != null) {
            mOrderId = getActivity().getIntent().getIntExtra("orderId", 0);
        }
        // Only this exact class registers on the event bus, not subclasses
        if ("OrderBaseDetailFragment".equals(this.getClass().getSimpleName()) &&
                !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }


    /**
     * ThreadMode.MAIN is needed because setViewDate changes views, which must happen on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderBaseResultMainEvent info) {
        setViewDate(info.entity);
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same class-name test as registration, so a subclass, which never registered,
        // does not unregister.
        if ("OrderBaseDetailFragment".equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Copies one ResultBean into the views and keeps the phone numbers for onClick. Weight, loss
     * price and freight share one unit from getUnit, e.g. type 1 gives "元/立方".
     */
    private void setViewDate(OrderBaseDetailResult.ResultBean resultBean) {
        if (!TextUtils.isEmpty(resultBean.getWaybill_contact_phone())) {
            mPhone = resultBean.getWaybill_contact_phone();
        }
        // The default_man image stands in while loading and on failure; DiskCacheStrategy.ALL
        // caches both the source and the resized image.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.default_man)
                .error(R.mipmap.default_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // The head image path is appended to a fixed base address. Glide.with(this) ties the
        // request to this fragment's lifecycle.
        Glide.with(this)
                .load(Uri.parse("https://www.logistics.example/" + resultBean.getHeadimg()))
                .apply(requestOptions)
                .into(mAsyncImageView);
        mTextView1.setText(resultBean.getCername());
        mTextView2.setText(resultBean.getRegTime());
        mOrderNumberTextView.setText("运单号：" + resultBean.getTranno());
        mOrderTimeTextView.setText(resultBean.getUptimeCN());
        mStartAddressTextView.setText(resultBean.getT1());
        mEndAddressTextView.setText(resultBean.getT2());
        // The goods type name is shown before the goods only when present, separated by one space.
        if (TextUtils.isEmpty(resultBean.getGoodstypeCN())) {
            mTextView3.setText(resultBean.getGoods());
        } else {
            mTextView3.setText(resultBean.getGoodstypeCN() + " " + resultBean.getGoods());
        }
        String s1 = RangerUtils.subZeroAndDot(String.valueOf(resultBean.getLoadweight()));
        mTextView4.setText(s1 + " " + getUnit(resultBean.getGoodsweighttype()));

        mTextView5.setText(resultBean.getGoodsnumCN());

        String s2 = RangerUtils.subZeroAndDot(String.valueOf(resultBean.getLostprice()));
        mTextView6.setText(s2 + " " + "元/" + getUnit(resultBean.getGoodsweighttype()));

        String s3 = RangerUtils.subZeroAndDot(String.valueOf(resultBean.getFreight()));
        mTextView7.setText(s3 + " " + "元/" + getUnit(resultBean.getGoodsweighttype()));

        mTextView8.setText(resultBean.getSendcorpname());
        mTextView11.setText(resultBean.getFromaddress());

        mArriveTextView1.setText(resultBean.getConsigneenucorpname());
        mArriveTextView4.setText(resultBean.getToaddress());
        mArriveTextView5.setText(resultBean.getArrivaldate());

        mOrderPayTextView1.setText(resultBean.getRealCash());
        mOrderPayTextView2.setText(resultBean.getRealOil());


        // The oil value is shown as an amount when above 1 and as "100%" when exactly 1. When it
        // is 0 it shows "无", like a null value. Any other value, such as 0.35, is multiplied by
        // 100 and rounded by RangerUtils.round, which gives 35 and the text "35%".
        if (resultBean.getOilmoney() != null) {
            if (resultBean.getOilmoney() > 1) {//判断百分比还是金额
                String s = RangerUtils.subZeroAndDot(String.valueOf(resultBean.getOilmoney()));
                mOrderTextView1.setText(s + "元");
            } else if (resultBean.getOilmoney() == 1) {
                mOrderTextView1.setText("100%");
            } else if (resultBean.getOilmoney() == 0) {
                mOrderTextView1.setText("无");
            } else {
                String s = "";
                double v = RangerUtils.round(resultBean.getOilmoney() * 100);
                s += RangerUtils.subZeroAndDot(String.valueOf(v));
                mOrderTextView1.setText(s + "%");
            }
        } else {
            mOrderTextView1.setText("无");

        }
        // The recharge amount is always "无" regardless of the result.
        mOrderTextView2.setText("无");
        // An empty payment type name falls back to "约定".
        if (!TextUtils.isEmpty(resultBean.getPaytypeCN())) {
            mOrderTextView3.setText(resultBean.getPaytypeCN());
        } else {
            mOrderTextView3.setText("约定");
        }

        // A null payment period means immediate payment; otherwise it shows as e.g. "7 天".
        if (resultBean.getFrightpayperiod() != null) {
            mOrderTextView4.setText(resultBean.getFrightpayperiod() + " 天");
        } else {
            mOrderTextView4.setText("即时支付");
        }
        mOrderTextView5.setText(resultBean.getPaybasistodriverName());
        // Pay bases 1, 4 and 6 show the loss value unformatted with a "吨/车" suffix. Every other
        // basis formats it with subZeroAndDot and adds "%".
        if (resultBean.getPaybasistodriver() == 1 || resultBean.getPaybasistodriver() == 4 || resultBean.getPaybasistodriver() == 6) {
            mOrderTextView6.setText(resultBean.getLostminrate() + "吨/车");
        } else {
            String s = RangerUtils.subZeroAndDot(String.valueOf(resultBean.getLostminrate()));
            mOrderTextView6.setText(s + "%");
        }
        // State 0 hides sender and consignee names and phones behind the same placeholder text. It
        // stores no numbers and leaves the call icons with no listener and no visibility change.
        if (resultBean.getState() == 0) {
            mTextView9.setText("承运后可见");
            mTextView10.setText("承运后可见");
            mArriveTextView2.setText("承运后可见");
            mArriveTextView3.setText("承运后可见");
        } else {
            mTextView9.setText(resultBean.getSenduname());
            mSendPhone = resultBean.getSenduphone();
            // The label shows the number as passed through RangerUtils.replaceAll, while the raw
            // number stays in mSendPhone for dialing.
            mTextView10.setText(RangerUtils.replaceAll(mSendPhone));


            mArriveTextView2.setText(resultBean.getConsigneenuname());
            mArrivePhone = resultBean.getConsigneeuphone();
            mArriveTextView3.setText(RangerUtils.replaceAll(mArrivePhone));

            // The call icons are made visible and clickable only in this branch, so taps reach
            // onClick only after the contacts are revealed.
            mCallPhoneImageView1.setVisibility(View.VISIBLE);
            mCallPhoneImageView2.setVisibility(View.VISIBLE);
            mCallPhoneImageView1.setOnClickListener(this);
            mCallPhoneImageView2.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Each case dials the number setViewDate stored. Before any event arrives these numbers
        // are still "".
        switch (v.getId()) {
            case R.id.image2:
                RangerUtils.call(getActivity(), mPhone);
                break;
            case R.id.call_phone1:
                RangerUtils.call(getActivity(), mSendPhone);
                break;
            case R.id.call_phone2:
                RangerUtils.call(getActivity(), mArrivePhone);
                break;
        }

    }


    /**
     * Maps 0 to "吨" and 1 to "立方". Any other type gives "", so a price reads e.g. "5 元/" with no
     * unit.
     */
    private String getUnit(int type) {
        String s = "";
        if (type == 0) {//吨
            s = "吨";
        } else if (type == 1) {//立方
            s = "立方";
        }
        return s;
    }
}
