package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.gas.GasNumberResult;

import java.util.List;

/**
 * List adapter for a dialog that shows one text row per fuel goods entry, using its name.
 */
public class CommonListViewDialogAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<GasNumberResult.ResultBean> mListData;

    public CommonListViewDialogAdapter(Context context, List<GasNumberResult.ResultBean> data) {
        mListData = data;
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
        ((TextView) convertView.findViewById(R.id.text1)).setText(mListData.get(position).getName());
        return convertView;
    }
}
