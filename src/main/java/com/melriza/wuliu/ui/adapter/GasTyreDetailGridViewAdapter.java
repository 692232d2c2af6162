/*
 * Fills a grid of goods for a station detail, one cell per entry showing its name and price per
 * unit, and highlights one selected cell. The selection is a plain index that setSelection stores
 * and getView reads; the starting value -1 highlights nothing.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.gas.GasStationDetailResult;

import java.util.List;

public class GasTyreDetailGridViewAdapter extends BaseAdapter {

    private List<GasStationDetailResult.DataBean.GoodsOtherListBean> mListData;
    private Context context;
    private LayoutInflater mLayoutInflater;
    private int mLastPosition = -1;

    public GasTyreDetailGridViewAdapter(Context context, List<GasStationDetailResult.DataBean.GoodsOtherListBean> mList) {
        this.mListData = mList;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 设置选中position
     *
     * @param position 选中的位置
     */
    public void setSelection(int position) {
        // Only stores the index. Cells change their look on their next getView, so the caller must
        // refresh the grid, for example with notifyDataSetChanged.
        this.mLastPosition = position;
    }

    @Override
    public int getCount() {
        // A null or empty list yields no cells.
        if (null == mListData) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GasTyreDetailGridViewAdapter.ViewHolder holder;
        // A recycled view without a holder tag is inflated anew instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.ac_gas_detail_item, parent, false);
            holder = new GasTyreDetailGridViewAdapter.ViewHolder();
            holder.textView1 = convertView.findViewById(R.id.text1);
            holder.textView2 = convertView.findViewById(R.id.text2);
            holder.linearLayout = convertView.findViewById(R.id.back_ll);
            convertView.setTag(holder);
        } else {
            holder = (GasTyreDetailGridViewAdapter.ViewHolder) convertView.getTag();
        }

        holder.textView1.setText(mListData.get(position).getProductName());
        // Price and unit are joined as text, so 12.5 with 条 gives 12.5元/条.
        holder.textView2.setText(mListData.get(position).getCurrentPrice() + "元/" + mListData.get(position).getUnit());

        // Both branches set the background and both text colours, so a recycled cell never keeps
        // the previous cell's selected look. View.setBackground exists from API 16, and older
        // devices use setBackgroundResource.
        if (mLastPosition == position) {
            if (Build.VERSION.SDK_INT >= 16) {
                holder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.back_green_shape));
            } else {
                holder.linearLayout.setBackgroundResource(R.drawable.back_green_shape);
            }
            holder.textView1.setTextColor(context.getResources().getColor(R.color.ranger_color_white));
            holder.textView2.setTextColor(context.getResources().getColor(R.color.ranger_color_white));
        } else {
            if (Build.VERSION.SDK_INT >= 16) {
                holder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.back_green_stroke_shape));
            } else {
                holder.linearLayout.setBackgroundResource(R.drawable.back_green_stroke_shape);
            }
            holder.textView1.setTextColor(context.getResources().getColor(R.color.ranger_color_green));
            holder.textView2.setTextColor(context.getResources().getColor(R.color.ranger_color_red));
        }


        return convertView;
    }


    private class ViewHolder {
        TextView textView1;
        TextView textView2;
        /**
         * The back_ll view is held as a RelativeLayout, so the view with that id in the layout has
         * to be one, or the lookup cast fails.
         */
        RelativeLayout linearLayout;
    }
}
