/*
 * Feeds a station's goods list to a grid. New cells are inflated from ac_gas_detail_item, and
 * every bind sets the product name and a price-per-unit line. The whole cell is clickable, and
 * taps go to the OnListClickListener with the cell's position. The caller can map that position
 * back to the same goods list through getItem.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.gas.GasStationDetailResult;

import java.util.List;

/**
 * The goods of a station as grid cells: product name and price per unit. A tap on a cell reports
 * its position to the listener.
 */
public class GasDetailGridViewAdapter extends BaseAdapter {
    private List<GasStationDetailResult.DataBean.GoodsListBean> mListData;
    private LayoutInflater mLayoutInflater;
    private OnListClickListener mOnListClickListener;

    public GasDetailGridViewAdapter(Context context, List<GasStationDetailResult.DataBean.GoodsListBean> listData) {
        this.mListData = listData;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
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
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.ac_gas_detail_item, parent, false);
        }
        // The price line joins the current price and the unit, so 6.5 and L read 6.5元/L. The price
        // is printed exactly as the bean returns it.
        GasStationDetailResult.DataBean.GoodsListBean entity = mListData.get(position);
        ((TextView) convertView.findViewById(R.id.text1)).setText(entity.getProductName());
        ((TextView) convertView.findViewById(R.id.text2)).setText(entity.getCurrentPrice() + "元/" + entity.getUnit());
        // Replaced on each bind so the captured position matches the cell's current data. When no
        // listener is set, taps do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * The listener is read at tap time, so it can be set after the grid is already shown.
     */
    public void setOnListClickListener(OnListClickListener onListClickListener) {
        this.mOnListClickListener = onListClickListener;
    }

    public interface OnListClickListener {
        void onButtonClick(View v, int position);
    }
}
