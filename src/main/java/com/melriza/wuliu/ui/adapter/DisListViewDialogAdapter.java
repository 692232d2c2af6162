package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.gas.DisGasDriverResult;

import java.util.List;

/**
 * Drivers found for a fuel card distribution: name and phone, one per row.
 */
public class DisListViewDialogAdapter extends BaseAdapter {
    private List<DisGasDriverResult.ResultsBean> mListData;
    private LayoutInflater mLayoutInflater;

    public DisListViewDialogAdapter(Context context, List<DisGasDriverResult.ResultsBean> listData) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.common_list_dialog_item, parent, false);
        }
        DisGasDriverResult.ResultsBean entity = mListData.get(position);
        ((TextView) convertView.findViewById(R.id.text1)).setText(entity.getUser_name() + " " + entity.getPhone());
        return convertView;
    }
}
