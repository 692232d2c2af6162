package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;

/**
 * One text row per choice of a drop-down popup.
 */
public class CommonPopupAdapter extends BaseAdapter {
    private String[] mListData;
    private LayoutInflater mLayoutInflater;

    public CommonPopupAdapter(Context context, String[] listData) {
        this.mListData = listData;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.length;
    }

    @Override
    public Object getItem(int position) {
        return mListData[position];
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
        ((TextView) convertView.findViewById(R.id.text1)).setText(mListData[position]);
        return convertView;
    }
}
