/*
 * Shows a list of orders as rows. getView inflates a row or reuses one, keeps the row's child
 * views in a ViewHolder stored as its tag, and copies the bean's text fields into them.
 * setOrderLogicByState then restyles the state label and may hide the action button. The driver
 * type and uid come from shared preferences once, in the constructor. Tapping a row's container
 * opens OrderDetailActivity for that position with isFromMotorcade set to true.
 */
package com.melriza.wuliu.ui.adapter.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.model.order.OrderResult;
import com.melriza.wuliu.ui.activity.order.OrderDetailActivity;

import java.util.List;

/**
 * 车队端全部订单
 */
public class MotorcadeOrderAllListAdapter extends BaseAdapter {
    private Context context;
    private List<OrderResult.ResultsBean> mListData;
    private LayoutInflater mLayoutInflater;
    private Integer driverType;
    private Integer uid;

    /**
     * Keeps the caller's list itself rather than a copy, so the caller can change it and call
     * notifyDataSetChanged to refresh the rows.
     */
    public MotorcadeOrderAllListAdapter(Context context, List<OrderResult.ResultsBean> listData) {
        mListData = listData;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        // Both values are read only here, with 0 as the default, so a preference written after the
        // adapter is built is not seen until a new adapter is made.
        driverType = RangerContext.getInstance().getSharedPreferences().getInt("login_driver_type", 0);
        uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be attached before data arrives. For a
        // non-empty list the ternary returns size(), and for an empty one it returns 0.
        if (mListData == null) {
            return 0;
        }
        return mListData.size() > 0 ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no range or null guard here. The list is only asked for positions below
        // getCount.
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when orders are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it, because the ListView adds the row itself.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.fr_motorcade_order_all_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mOrderNumberTextView = (TextView) convertView.findViewById(R.id.order_number);
            viewHolder.mOrderStateTextView = (TextView) convertView.findViewById(R.id.order_state);
            viewHolder.mStartAddressTextView = (TextView) convertView.findViewById(R.id.start_address);
            viewHolder.mEndAddressTextView = (TextView) convertView.findViewById(R.id.end_address);
            viewHolder.mAddressTextView = (TextView) convertView.findViewById(R.id.address);
            viewHolder.mStartTimeTextView = (TextView) convertView.findViewById(R.id.start_time);
            viewHolder.mCarNoTextView = (TextView) convertView.findViewById(R.id.car_no_tv);
            viewHolder.mCollectMoneyTextView = (TextView) convertView.findViewById(R.id.collect_money_tv);
            viewHolder.mBtn = (TextView) convertView.findViewById(R.id.bt1);
            viewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.linear);
            // Storing the holder as the tag lets recycled rows skip findViewById on later binds.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderResult.ResultsBean mDataBean = mListData.get(position);
        // Each field is written in both branches so a recycled row never keeps the previous
        // order's text. Car number, state and route ends fall back to an empty string, while
        // address, time and payer fall back to " - ".
        if (!TextUtils.isEmpty(mDataBean.getCarno())) {
            viewHolder.mCarNoTextView.setText(mDataBean.getCarno());
        } else {
            viewHolder.mCarNoTextView.setText("");
        }

        if (!TextUtils.isEmpty(mDataBean.getTranno())) {
            viewHolder.mOrderNumberTextView.setText("运单号：" + mDataBean.getTranno());
        } else {
            viewHolder.mOrderNumberTextView.setText("运单号：");
        }

        if (!TextUtils.isEmpty(mDataBean.getStatecn())) {
            viewHolder.mOrderStateTextView.setText(mDataBean.getStatecn());
        } else {
            viewHolder.mOrderStateTextView.setText("");
        }

        if (!TextUtils.isEmpty(mDataBean.getT1())) {
            viewHolder.mStartAddressTextView.setText(mDataBean.getT1());
        } else {
            viewHolder.mStartAddressTextView.setText("");
        }


        if (!TextUtils.isEmpty(mDataBean.getT2())) {
            viewHolder.mEndAddressTextView.setText(mDataBean.getT2());
        } else {
            viewHolder.mEndAddressTextView.setText("");
        }

        if (!TextUtils.isEmpty(mDataBean.getFromaddress())) {
            viewHolder.mAddressTextView.setText(mDataBean.getFromaddress());
        } else {
            viewHolder.mAddressTextView.setText(" - ");
        }

        if (!TextUtils.isEmpty(mDataBean.getAccepttime())) {
            viewHolder.mStartTimeTextView.setText(mDataBean.getAccepttime());
        } else  {
            viewHolder.mStartTimeTextView.setText(" - ");
        }

        if (!TextUtils.isEmpty(mDataBean.getPayment_user_name())) {
            viewHolder.mCollectMoneyTextView.setText(mDataBean.getPayment_user_name());
        } else  {
            viewHolder.mCollectMoneyTextView.setText(" - ");
        }

        // This must run after the text binding because it can overwrite the state text that was
        // just set.
        setOrderLogicByState(position, viewHolder, mDataBean);

        // The listener is replaced on every bind so it captures this row's position, and it reads
        // the bean from the list at click time.
        viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", mListData.get(position).getId());
                intent.putExtra("orderState", mListData.get(position).getStatecn());
                intent.putExtra("driverId", mListData.get(position).getDriverid());
                intent.putExtra("isFromMotorcade", true);
                context.startActivity(intent);
                // The context must be an Activity. Otherwise this cast throws a ClassCastException
                // after the detail screen has already been started.
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });

        return convertView;
    }

    /**
     * 根据状态进行逻辑区分
     *
     * @param position
     */
    private void setOrderLogicByState(final int position, ViewHolder holder, OrderResult.ResultsBean mDataBean) {
        // Only state 1 with a non-null apply_end_status equal to 1 replaces the server's state
        // text. The null check keeps the unboxing comparison from throwing.
        if (mDataBean.getState() == 1 && mDataBean.getApply_end_status() != null && mDataBean.getApply_end_status() == 1) {
            holder.mOrderStateTextView.setText("申请终止");
        }

        // Colour and background are set in both branches, so a recycled row that once showed state
        // 6 does not stay grey.
        if (mDataBean.getState() == 6) {
            holder.mOrderStateTextView.setTextColor(context.getResources().getColor(R.color.ranger_color_grey));
            holder.mOrderStateTextView.setBackgroundResource(R.drawable.back_grey_stroke_shape);
        } else {
            holder.mOrderStateTextView.setTextColor(context.getResources().getColor(R.color.ranger_color_green));
            holder.mOrderStateTextView.setBackgroundResource(R.drawable.back_green_stroke_shape);
        }

        if (driverType == 102) {
            // 司机类型为 102 时不显示操作按钮
            holder.mBtn.setVisibility(View.GONE);
        }

    }


    /**
     * Holds the row's child views, found once at inflation, for reuse across binds.
     */
    private class ViewHolder {
        TextView mCarNoTextView;
        TextView mOrderNumberTextView;
        TextView mOrderStateTextView;
        TextView mStartAddressTextView;
        TextView mEndAddressTextView;
        TextView mAddressTextView;
        TextView mStartTimeTextView;

        TextView mCollectMoneyTextView;
        TextView mBtn;
        LinearLayout mLinearLayout;
    }


}
