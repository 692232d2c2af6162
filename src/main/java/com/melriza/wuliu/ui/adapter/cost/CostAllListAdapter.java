/*
 * Binds a list of order results to rows showing waybill number, route endpoints, pickup address,
 * freight, accept time, state text and car number, and opens the order detail screen when a row is
 * tapped. getView inflates the row once per recycled view and caches its views in a tag holder;
 * each bind then writes every field, using an empty string for empty values so a recycled row
 * never shows a previous order's data. A tap sends the order id, state text and driver id as
 * extras and runs a transition that casts the context to Activity.
 */
package com.melriza.wuliu.ui.adapter.cost;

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

import com.ranger.utils.RangerUtils;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.model.order.OrderResult;
import com.melriza.wuliu.ui.activity.order.OrderDetailActivity;

import java.util.List;

public class CostAllListAdapter extends BaseAdapter{
    private LayoutInflater mLayoutInflater;
    private List<OrderResult.ResultsBean> mListData;
    private Context context;

    public CostAllListAdapter(Context context, List<OrderResult.ResultsBean> data) {
        this.mListData = data;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mListData == null) {
            return 0;
        }
        // size() is never negative, so this is simply the list size; a null list gives zero rows.
        return mListData.size() > 0 ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // Only a null convertView triggers inflation here; any non-null view is assumed to carry
        // this adapter's ViewHolder tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.fr_cost_all_item,parent,false);
            mViewHolder = new ViewHolder();
            mViewHolder.mOrderNumberTextView = (TextView) convertView.findViewById(R.id.order_number);
            mViewHolder.mOrderStateTextView = (TextView) convertView.findViewById(R.id.order_state);
            mViewHolder.mStartAddressTextView = (TextView) convertView.findViewById(R.id.start_address);
            mViewHolder.mEndAddressTextView = (TextView) convertView.findViewById(R.id.end_address);
            mViewHolder.mAddressTextView = (TextView) convertView.findViewById(R.id.address);
            mViewHolder.mStartTimeTextView = (TextView) convertView.findViewById(R.id.start_time);
            mViewHolder.mMoneyTextView = (TextView) convertView.findViewById(R.id.money);
            mViewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.linear);
            mViewHolder.mCarNoTextView = (TextView) convertView.findViewById(R.id.car_no_tv);



            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        OrderResult.ResultsBean dataBean = mListData.get(position);
        // TextUtils.isEmpty covers both null and "", so a missing waybill number still shows the
        // bare label.
        if (!TextUtils.isEmpty(dataBean.getTranno())){
            mViewHolder.mOrderNumberTextView.setText("运单号："+dataBean.getTranno());
        }else {
            mViewHolder.mOrderNumberTextView.setText("运单号："+"");
        }
        if (!TextUtils.isEmpty(dataBean.getT1())){
            mViewHolder.mStartAddressTextView.setText(dataBean.getT1());
        }else {
            mViewHolder.mStartAddressTextView.setText("");
        }if (!TextUtils.isEmpty(dataBean.getT2())){
            mViewHolder.mEndAddressTextView.setText(dataBean.getT2());
        }else {
            mViewHolder.mEndAddressTextView.setText("");
        }if (!TextUtils.isEmpty(dataBean.getFromaddress())){
            mViewHolder.mAddressTextView.setText(dataBean.getFromaddress());
        }else {
            mViewHolder.mAddressTextView.setText("");
        }

        // A null freight leaves the money field blank; otherwise the value is turned into a
        // string, passed through RangerUtils.subZeroAndDot, and "元" is appended.
        if (dataBean.getPayfreight() != null) {
            String s = RangerUtils.subZeroAndDot(String.valueOf(dataBean.getPayfreight()));
            mViewHolder.mMoneyTextView.setText(s+"元");

        }else {
            mViewHolder.mMoneyTextView.setText("");
        }  if (!TextUtils.isEmpty(dataBean.getAccepttime())){
            mViewHolder.mStartTimeTextView.setText(dataBean.getAccepttime());
        }else {
            mViewHolder.mStartTimeTextView.setText("");
        }  if (!TextUtils.isEmpty(dataBean.getStatecn())){
            mViewHolder.mOrderStateTextView.setText(dataBean.getStatecn());
        }else {
            mViewHolder.mOrderStateTextView.setText("");
        }if (!TextUtils.isEmpty(dataBean.getCarno())){
            mViewHolder.mCarNoTextView.setText(dataBean.getCarno());
        }else {
            mViewHolder.mCarNoTextView.setText("");
        }
        // State 6 gets the grey stroke badge and every other state, unknown values included, gets
        // green. Text colour and background are set in both branches so a recycled row never keeps
        // the other style.
        if (dataBean.getState() == 6){
            mViewHolder.mOrderStateTextView.setTextColor(context.getResources().getColor(R.color.ranger_color_grey));
            mViewHolder.mOrderStateTextView.setBackgroundResource(R.drawable.back_grey_stroke_shape);
        }else {
            mViewHolder.mOrderStateTextView.setTextColor(context.getResources().getColor(R.color.ranger_color_green));
            mViewHolder.mOrderStateTextView.setBackgroundResource(R.drawable.back_green_stroke_shape);
        }
        // Every bind attaches a new listener that replaces the one from the row's previous
        // position. It reads mListData at tap time by the captured position, so if the list
        // changed after binding, the extras come from whatever entry now sits at that index.
        mViewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId",mListData.get(position).getId());
                intent.putExtra("orderState",mListData.get(position).getStatecn());
                intent.putExtra("driverId",mListData.get(position).getDriverid());
                context.startActivity(intent);
                // Throws ClassCastException if the adapter was built with a Context that is not an
                // Activity.
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView mOrderNumberTextView, mOrderStateTextView, mAddressTextView, mMoneyTextView, mStartAddressTextView, mEndAddressTextView, mStartTimeTextView ,mCarNoTextView;
        LinearLayout mLinearLayout;
    }
}
