/*
 * Binds each order from a shared list into an inflated row. Each text field gets the order's value
 * or an empty fallback. The numeric state picks the action button's label and which of two layouts
 * shows, and click handlers open the order detail screen or the contract screen. The driver type
 * is read once from shared preferences in the constructor; when it is 102, the action button is
 * hidden after all other visibility choices are made. Both handlers read the item again from the
 * list using the position captured at bind time, so the adapter's list must match what the view
 * shows.
 */
package com.melriza.wuliu.ui.adapter.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ranger.widget.SwipeMenuLayout;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.model.order.OrderResult;
import com.melriza.wuliu.ui.activity.order.OrderDetailActivity;
import com.melriza.wuliu.ui.activity.order.TranContractOrderActivity;

import java.util.List;

public class OrderCommonListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<OrderResult.ResultsBean> mListData;
    private LayoutInflater mLayoutInflater;
    /**
     * Boxed copy of the stored driver type, defaulting to 0 when the key is absent. It is read
     * only at construction, so a later change in preferences reaches rows only through a new
     * adapter.
     */
    private Integer driverType = null;

    public OrderCommonListAdapter(Context context, List<OrderResult.ResultsBean> listData) {
        this.mListData = listData;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);

        driverType = RangerContext.getInstance().getSharedPreferences()
                .getInt("login_driver_type", 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row its layout params
        // while leaving attachment to RecyclerView.
        View view = mLayoutInflater.inflate(R.layout.fr_order_common_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final OrderResult.ResultsBean entity = mListData.get(position);
        //运单号
        if (!TextUtils.isEmpty(entity.getTranno())) {
            viewHolder.mOrderNumberTextView.setText("运单号：" + entity.getTranno());
        } else {
            // Every field is set in both branches because row views are reused; skipping the else
            // would leave the previous order's text on screen.
            viewHolder.mOrderNumberTextView.setText("运单号：");
        }
        //订单状态
        if (!TextUtils.isEmpty(entity.getStatecn())) {
            viewHolder.mOrderStateTextView.setText(entity.getStatecn());
        } else {
            viewHolder.mOrderStateTextView.setText("");
        }
        //起始地
        if (!TextUtils.isEmpty(entity.getT1())) {
            viewHolder.mStartAddressTextView.setText(entity.getT1());
        } else {
            viewHolder.mStartAddressTextView.setText("");
        }
        //目标地
        if (!TextUtils.isEmpty(entity.getT2())) {
            viewHolder.mEndAddressTextView.setText(entity.getT2());
        } else {
            viewHolder.mEndAddressTextView.setText("");
        }
        //发货地址
        if (!TextUtils.isEmpty(entity.getFromaddress())) {
            viewHolder.mAddressTextView.setText(entity.getFromaddress());
        } else {
            viewHolder.mAddressTextView.setText("");
        }
        //时间
        if (!TextUtils.isEmpty(entity.getUptime())) {
            // Uptime feeds both this time field and the departure-time label below.
            viewHolder.mStartTimeTextView.setText(entity.getUptime());
        } else {
            viewHolder.mStartTimeTextView.setText("");
        }
        //接单时间
        if (!TextUtils.isEmpty(entity.getAccepttime())) {
            viewHolder.mTextView1.setText("接单时间：" + entity.getAccepttime());
        } else {
            viewHolder.mTextView1.setText("接单时间：");
        }
        //发车时间
        if (!TextUtils.isEmpty(entity.getUptime())) {
            viewHolder.mTextView2.setText("发车时间：" + entity.getUptime());
        } else {
            viewHolder.mTextView2.setText("发车时间：");
        }
        //按钮状态
        if (entity.getState() == 0) {
            // State 0 shows the carry button with the first layout; state 1 and any state of 2 or
            // more swap to the second layout.
            viewHolder.mBtn.setText("承运");
            viewHolder.mBtn.setVisibility(View.VISIBLE);
            viewHolder.mLinearLayout1.setVisibility(View.VISIBLE);
            viewHolder.mLinearLayout2.setVisibility(View.GONE);
        } else if (entity.getState() == 1) {
            viewHolder.mLinearLayout1.setVisibility(View.GONE);
            viewHolder.mLinearLayout2.setVisibility(View.VISIBLE);
            // In state 1 the button appears, relabelled, only while the back bill flag is false; a
            // true flag hides it.
            if (entity.getIsbackbill()) {
                viewHolder.mBtn.setVisibility(View.GONE);
            } else {
                viewHolder.mBtn.setText("传磅单");
                viewHolder.mBtn.setVisibility(View.VISIBLE);
            }
        } else if (entity.getState() >= 2) {
            viewHolder.mBtn.setVisibility(View.GONE);
            viewHolder.mLinearLayout1.setVisibility(View.GONE);
            viewHolder.mLinearLayout2.setVisibility(View.VISIBLE);
        }
        //item
        viewHolder.mLinearLayoutLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // Position is the value captured at bind, so the extras come from whatever item
                // sits at that index when the row is tapped.
                intent.putExtra("orderId", mListData.get(position).getId());
                intent.putExtra("driverId", mListData.get(position).getDriverid());
                intent.putExtra("orderState", mListData.get(position).getStatecn());
                context.startActivity(intent);
                // The cast requires the adapter's context to be an Activity; any other context
                // throws ClassCastException on tap.
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });
        //按钮
        viewHolder.mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branches on the entity captured at bind, matching the visibility rules above.
                // State 0 opens the contract screen, state 1 without a back bill opens the detail
                // screen, and every other case does nothing, since the button is hidden then.
                if (entity.getState() == 0) {
                    Intent intent = new Intent(context, TranContractOrderActivity.class);
                    intent.putExtra("intent_order_id", mListData.get(position).getId());
                    intent.putExtra("intent_order_tag", 1);
                    context.startActivity(intent);
                    RangerContext.getInstance().animRightToLeftActivity((Activity) context);
                } else if (entity.getState() == 1) {
                    if (!entity.getIsbackbill()) {
                        Intent intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra("orderId", mListData.get(position).getId());
                        intent.putExtra("orderState", mListData.get(position).getStatecn());
                        intent.putExtra("driverId", mListData.get(position).getDriverid());
                        context.startActivity(intent);
                        RangerContext.getInstance().animRightToLeftActivity((Activity) context);
                    }
                }
            }
        });
        //没有承运按钮
        if (driverType == 102) {
            viewHolder.mBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each row's views once at creation so binding avoids repeated findViewById calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView mOrderNumberTextView;
        TextView mOrderStateTextView;
        TextView mStartAddressTextView;
        TextView mEndAddressTextView;
        TextView mAddressTextView;
        TextView mStartTimeTextView;
        TextView mTextView1;
        TextView mTextView2;
        TextView mBtn;
        SwipeMenuLayout mLinearLayout;
        LinearLayout mLinearLayoutLL;
        LinearLayout mLinearLayout1;
        LinearLayout mLinearLayout2;

        public ViewHolder(View itemView) {
            super(itemView);
            mOrderNumberTextView = itemView.findViewById(R.id.order_number);
            mOrderStateTextView = itemView.findViewById(R.id.order_state);
            mStartAddressTextView = itemView.findViewById(R.id.start_address);
            mEndAddressTextView = itemView.findViewById(R.id.end_address);
            mAddressTextView = itemView.findViewById(R.id.address);
            mStartTimeTextView = itemView.findViewById(R.id.start_time);

            mTextView1 = itemView.findViewById(R.id.text1);
            mTextView2 = itemView.findViewById(R.id.text2);

            mBtn = itemView.findViewById(R.id.bt1);
            mLinearLayout = itemView.findViewById(R.id.linear);
            mLinearLayoutLL = itemView.findViewById(R.id.linear_ll);

            mLinearLayout1 = itemView.findViewById(R.id.linear1);
            mLinearLayout2 = itemView.findViewById(R.id.linear2);
        }

    }

    @Override
    public int getItemCount() {
        if (mListData == null) {
            return 0;
        }
        // The ternary yields the same value as size(), since size is never negative; a null list
        // gives 0 above.
        return mListData.size() > 0 ? mListData.size() : 0;
    }

}
