/*
 * Shows bid records in a ListView with time, duration, asked price and state text, and marks
 * failed bids in red. getCount caps the list at one row, so only the first record is displayed,
 * whatever the list size. Row views are recycled through a holder that also keeps the text colours
 * the layout started with.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.goods.GoodsPriceLogResult;

import java.util.List;

/**
 * 出价记录列表适配器
 */
public class GoodsPriceLogListAdapter extends BaseAdapter {

    private List<GoodsPriceLogResult.ResultBean> mListData;
    private Context context;
    private LayoutInflater mLayoutInflater;

    public GoodsPriceLogListAdapter(Context context, List<GoodsPriceLogResult.ResultBean> mList) {
        this.mListData = mList;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (null == mListData) {
            return 0;
        }
        // A list of five entries still yields 1. An empty or null list yields 0.
        return mListData.size() >= 1 ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no range check here: positions past the list size throw from List.get.
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.fr_goods_price_item, parent, false);
            holder = new ViewHolder();
            holder.mTextView1 = convertView.findViewById(R.id.text1);
            holder.mTextView2 = convertView.findViewById(R.id.text2);
            holder.mTextView3 = convertView.findViewById(R.id.text3);
            holder.mTextView4 = convertView.findViewById(R.id.text4);
            // The layout's original colours are saved once per inflated view, so that rows that
            // have not failed can return to them after the view is reused.
            holder.mColors3 = holder.mTextView3.getTextColors();
            holder.mColors4 = holder.mTextView4.getTextColors();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GoodsPriceLogResult.ResultBean entity = mListData.get(position);
        // Each empty field is set to blank text, so a reused row shows nothing from its previous
        // entry.
        if (!TextUtils.isEmpty(entity.getUptime())) {
            holder.mTextView1.setText(entity.getUptime() );
        } else {
            holder.mTextView1.setText("");
        }

        //时间
        if (!TextUtils.isEmpty(entity.getTimelong())) {
            holder.mTextView2.setText(entity.getTimelong() );
        } else {
            holder.mTextView2.setText("");
        }

        //出价
        if (!TextUtils.isEmpty(entity.getAskprice())) {
            holder.mTextView3.setText(entity.getAskprice() );
        } else {
            holder.mTextView3.setText("");
        }

        //状态
        if (!TextUtils.isEmpty(entity.getStatecn())) {
            holder.mTextView4.setText(entity.getStatecn() );
        } else {
            holder.mTextView4.setText("");
        }

        // State -1 turns the price and state text red. Any other state restores the saved colours,
        // which a recycled row needs if it was red before.
        if (entity.getState() == -1) {//已失败
            holder.mTextView3.setTextColor(context.getResources().getColor(R.color.ranger_color_red));
            holder.mTextView4.setTextColor(context.getResources().getColor(R.color.ranger_color_red));
        } else {
            holder.mTextView3.setTextColor(holder.mColors3);
            holder.mTextView4.setTextColor(holder.mColors4);
        }

        return convertView;
    }



    private class ViewHolder {
        TextView mTextView1;
        TextView mTextView2;
        TextView mTextView3;
        TextView mTextView4;
        ColorStateList mColors3;
        ColorStateList mColors4;

    }


}
