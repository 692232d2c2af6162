package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.pay.SearchBankListResult;

import java.util.List;

/**
 * Bank branches found by the keyword search, one name a row.
 */
public class BankSearchListAdapter extends BaseAdapter {
    private List<SearchBankListResult.ResultBean> mListData;
    private LayoutInflater mLayoutInflater;

    public BankSearchListAdapter(Context context, List<SearchBankListResult.ResultBean> listData) {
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
        ((TextView) convertView.findViewById(R.id.text1)).setText(mListData.get(position).getBankname());
        return convertView;
    }
}
