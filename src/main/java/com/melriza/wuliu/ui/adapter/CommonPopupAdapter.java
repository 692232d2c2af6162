package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;

import java.util.Arrays;
import java.util.List;

/**
 * One text row per choice of a drop-down popup or a dialog list. The adapters of bean lists extend
 * it and give each row's text.
 */
public class CommonPopupAdapter extends BaseAdapter {
    private List<?> mListData;
    private LayoutInflater mLayoutInflater;

    public CommonPopupAdapter(Context context, String[] listData) {
        this(context, listData == null ? null : Arrays.asList(listData));
    }

    CommonPopupAdapter(Context context, List<?> listData) {
        this.mListData = listData;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The text of a row: the choice itself.
     */
    String getText(Object item) {
        return (String) item;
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
        ((TextView) convertView.findViewById(R.id.text1)).setText(getText(mListData.get(position)));
        return convertView;
    }
}
