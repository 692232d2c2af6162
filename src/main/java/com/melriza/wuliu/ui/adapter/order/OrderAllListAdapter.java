/*
 * Shows a list of orders as rows with action buttons. getView fills the text views from the bean,
 * setOrderLogicByState picks the main button's label and which button areas show, and
 * setClickLogic decides what the buttons do. Both methods branch on the same bean fields (state,
 * isbackbill, apply_end_status), so display and click behaviour have to be changed together. A
 * button tap either opens OrderOperateActivity or OrderDetailActivity directly, or is passed with
 * the row position to the OnListClickListener the caller sets. driverType and uid come from shared
 * preferences once, and they hide the actions for rows held by another driver or for driver type
 * 102.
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
import com.melriza.wuliu.ui.activity.order.OrderOperateActivity;

import java.util.List;

/**
 * 全部订单
 */
public class OrderAllListAdapter extends BaseAdapter {
    private Context context;
    private List<OrderResult.ResultsBean> mListData;
    private Integer driverType;
    /**
     * Compared in setOrderLogicByState with each order's driverid to decide whether the actions
     * belong to this user.
     */
    private Integer uid;


    private LayoutInflater mLayoutInflater;

    /**
     * Keeps the caller's list itself rather than a copy, and reads the driver type and uid once,
     * both defaulting to 0.
     */
    public OrderAllListAdapter(Context context, List<OrderResult.ResultsBean> listData) {
        mListData = listData;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        driverType = RangerContext.getInstance().getSharedPreferences().getInt("login_driver_type", 0);
        uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows. Otherwise the ternary simply yields size().
        if (mListData == null) {
            return 0;
        }
        return mListData.size() > 0 ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.fr_order_all_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mOrderNumberTextView = (TextView) convertView.findViewById(R.id.order_number);
            viewHolder.mOrderStateTextView = (TextView) convertView.findViewById(R.id.order_state);
            viewHolder.mStartAddressTextView = (TextView) convertView.findViewById(R.id.start_address);
            viewHolder.mEndAddressTextView = (TextView) convertView.findViewById(R.id.end_address);
            viewHolder.mAddressTextView = (TextView) convertView.findViewById(R.id.address);
            viewHolder.mStartTimeTextView = (TextView) convertView.findViewById(R.id.start_time);
            viewHolder.mCarNoTextView = (TextView) convertView.findViewById(R.id.car_no_tv);

            viewHolder.mBtn = (TextView) convertView.findViewById(R.id.bt1);
            viewHolder.mMarkBtn = (TextView) convertView.findViewById(R.id.bt2);
            viewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.linear);
            viewHolder.mLinearLayout1 = (LinearLayout) convertView.findViewById(R.id.linear1);
            viewHolder.mLinearLayout2 = (LinearLayout) convertView.findViewById(R.id.linear2);

            viewHolder.mCollectMoneyTextView = (TextView) convertView.findViewById(R.id.collect_money_tv);

            // The holder rides on the row as its tag, so recycled rows skip the view lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each text field is set in both branches so recycled rows drop old text. The waybill
        // label keeps its prefix even when the number is empty.
        OrderResult.ResultsBean mDataBean = mListData.get(position);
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

        if (!TextUtils.isEmpty(mDataBean.getCarno())) {
            viewHolder.mCarNoTextView.setText(mDataBean.getCarno());
        } else {
            viewHolder.mCarNoTextView.setText("");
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
        } else {
            viewHolder.mStartTimeTextView.setText(" - ");
        }

        if (!TextUtils.isEmpty(mDataBean.getPayment_user_name())) {
            viewHolder.mCollectMoneyTextView.setText(mDataBean.getPayment_user_name());
        } else {
            viewHolder.mCollectMoneyTextView.setText(" - ");
        }

        // Runs after the text binding because state 1 with apply_end_status 1 overwrites the state
        // text. It also runs before setClickLogic, which reads the same fields.
        setOrderLogicByState(position, viewHolder, mDataBean);

        // A tap on the row body always opens the detail page, without the isFromMotorcade extra
        // and whatever the state.
        viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", mListData.get(position).getId());
                intent.putExtra("orderState", mListData.get(position).getStatecn());
                intent.putExtra("driverId", mListData.get(position).getDriverid());
                context.startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity((Activity) context);
            }
        });

        // Listeners are set again on every bind, so they capture this row's position and bean
        // rather than those of a recycled row.
        setClickLogic(position, viewHolder, mDataBean);

        return convertView;
    }


    /**
     * Wires both buttons of one row. mMarkBtn always goes to the callback, while mBtn acts
     * according to the state of the bean captured at bind time.
     */
    private void setClickLogic(final int position, ViewHolder holder, OrderResult.ResultsBean entity) {
        holder.mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh intent per tap. Each branch sets its own target class and extras.
                Intent intent = new Intent();
                // Only states 0 and 1 act. Any other state does nothing, and setOrderLogicByState
                // hides mBtn for those states anyway.
                switch (entity.getState()) {
                    case 0: {
                        // With no listener set, a state-0 tap is ignored.
                        if (onListClickListener != null) {
                            onListClickListener.onButtonClick(v, position);
                        }
                    }
                    break;
                    // Three targets. If apply_end_status is 1 and confstation is 0, the tap opens
                    // OrderOperateActivity with order_type 110. With apply_end_status 1 and any
                    // other confstation, it falls to the isbackbill checks and opens the detail
                    // page, even though the button is labelled 操作 in both cases.
                    case 1: {
                        // 已申请终止时进入操作页
                        if (entity.getApply_end_status() != null && entity.getApply_end_status() == 1 && entity.getConfstation() == 0) {
                            intent.setClass(context, OrderOperateActivity.class);
                            intent.putExtra("orderId", mListData.get(position).getId());
                            intent.putExtra("orderState", mListData.get(position).getStatecn());
                            intent.putExtra("order_type", 110);
                            intent.putExtra("focus_down", true);
                            context.startActivity(intent);
                            RangerContext.getInstance().animRightToLeftActivity((Activity) context);
                        } else if (entity.getIsbackbill() != null) {
                            if (!entity.getIsbackbill()) {
                                intent.putExtra("focus_down", true);
                            }

                            intent.setClass(context, OrderDetailActivity.class);
                            intent.putExtra("orderId", mListData.get(position).getId());
                            intent.putExtra("driverId", mListData.get(position).getDriverid());
                            intent.putExtra("orderState", mListData.get(position).getStatecn());

                            context.startActivity(intent);
                            RangerContext.getInstance().animRightToLeftActivity((Activity) context);
                        } else {
                            // A null isbackbill is handled like false: detail page with focus_down
                            // true.
                            intent.setClass(context, OrderDetailActivity.class);
                            intent.putExtra("orderId", mListData.get(position).getId());
                            intent.putExtra("orderState", mListData.get(position).getStatecn());
                            intent.putExtra("driverId", mListData.get(position).getDriverid());
                            intent.putExtra("focus_down", true);

                            context.startActivity(intent);
                            RangerContext.getInstance().animRightToLeftActivity((Activity) context);
                        }
                    }
                    break;

                    default:
                        break;
                }

            }

        });

        // The mark button forwards every tap, in any state, to the same callback as state 0, so
        // the callback tells the two apart by the view it receives.
        holder.mMarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListClickListener != null) {
                    onListClickListener.onButtonClick(v, position);
                }
            }
        });
    }


    /**
     * 根据状态进行逻辑区分
     *
     * @param position
     */
    private void setOrderLogicByState(final int position, ViewHolder holder, OrderResult.ResultsBean mDataBean) {
        // Every branch sets the visibility of mBtn, mLinearLayout1 and mLinearLayout2, so a
        // recycled row never keeps another state's layout.
        int state = mDataBean.getState();
        switch (state) {
            case 0:
                holder.mBtn.setText("承运");
                holder.mLinearLayout1.setVisibility(View.VISIBLE);
                holder.mLinearLayout2.setVisibility(View.VISIBLE);
                holder.mBtn.setVisibility(View.VISIBLE);
                break;
            case 1:
                // isbackbill true hides the button and the first area. false or null both show the
                // 传磅单 button.
                if (mDataBean.getIsbackbill() != null) {
                    if (mDataBean.getIsbackbill()) {
                        holder.mLinearLayout1.setVisibility(View.GONE);
                        holder.mLinearLayout2.setVisibility(View.VISIBLE);
                        holder.mBtn.setVisibility(View.GONE);
                    } else {
                        holder.mBtn.setText("传磅单");
                        holder.mLinearLayout1.setVisibility(View.VISIBLE);
                        holder.mLinearLayout2.setVisibility(View.VISIBLE);
                        holder.mBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.mBtn.setText("传磅单");
                    holder.mLinearLayout1.setVisibility(View.VISIBLE);
                    holder.mLinearLayout2.setVisibility(View.VISIBLE);
                    holder.mBtn.setVisibility(View.VISIBLE);
                }

                // This step overrides the isbackbill result. For example, state 1 with isbackbill
                // true and apply_end_status 1 ends with both areas visible, a visible 操作 button,
                // and the state text replaced.
                if (mDataBean.getApply_end_status() != null && mDataBean.getApply_end_status() == 1) {
                    holder.mLinearLayout1.setVisibility(View.VISIBLE);
                    holder.mLinearLayout2.setVisibility(View.VISIBLE);
                    holder.mBtn.setText("操作");
                    holder.mBtn.setVisibility(View.VISIBLE);
                    holder.mOrderStateTextView.setText("申请终止");
                }

                break;
            default:
                // State 6 and any other value outside 0 and 1 keep only the second area.
                holder.mBtn.setVisibility(View.GONE);
                holder.mLinearLayout1.setVisibility(View.GONE);
                holder.mLinearLayout2.setVisibility(View.VISIBLE);
                break;
        }

        // 已被人接单了 直接隐藏掉操作按钮
        if (mListData.get(position).getDriverid() != null && !mListData.get(position).getDriverid().equals(uid)) {
            // Because this check follows the switch, it overrides every state branch. A row with a
            // null driverid keeps whatever the switch chose.
            holder.mBtn.setVisibility(View.GONE);
            holder.mLinearLayout1.setVisibility(View.GONE);
            holder.mLinearLayout2.setVisibility(View.GONE);
        }

        // Text colour and background are set in both branches so recycled rows do not stay grey.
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
            // As the last step this wins over everything above. It is also the only step in this
            // method that changes mMarkBtn.
            holder.mMarkBtn.setVisibility(View.GONE);
            holder.mLinearLayout1.setVisibility(View.GONE);
            holder.mLinearLayout2.setVisibility(View.GONE);
        }

    }


    /**
     * The row's child views, found once at inflation and reused on every bind.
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
        TextView mMarkBtn;
        LinearLayout mLinearLayout;
        LinearLayout mLinearLayout1;
        LinearLayout mLinearLayout2;

    }


    /**
     * Null until setOnListClickListener is called. Until then, taps that would be forwarded are
     * ignored.
     */
    private OnListClickListener onListClickListener;

    public void setOnListClickListener(OnListClickListener onListClickListener) {
        this.onListClickListener = onListClickListener;
    }

    /**
     * Receives the tapped view (mBtn in state 0, or mMarkBtn) and the row position, for the caller
     * to handle.
     */
    public interface OnListClickListener {
        void onButtonClick(View view, int positon);
    }


}
