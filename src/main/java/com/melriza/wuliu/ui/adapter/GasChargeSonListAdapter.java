/*
 * Lists the fuel money a sub-account received, one row per record, reusing the fr_gas_charge_item
 * layout of the top-up list. text1 names the parent account, text2 shows the credited amount and
 * text3 shows the time as given. A reused view is refilled completely on every bind, so no stale
 * text remains.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.deprecated.GasChargeSonResult;

import java.util.List;

/**
 * Money a sub-account's fuel card received from its fleet: the giver, "+oilMoney元" and the time.
 */
public class GasChargeSonListAdapter extends BaseAdapter {
    private List<GasChargeSonResult.ResultsBean> mListData;
    private LayoutInflater mLayoutInflater;

    public GasChargeSonListAdapter(Context context, List<GasChargeSonResult.ResultsBean> listData) {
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
            convertView = mLayoutInflater.inflate(R.layout.fr_gas_charge_item, parent, false);
        }
        // With a parent name of 车队A and oil money of 200, the row reads 分配自车队A and +200元; values
        // are joined exactly as returned, without formatting or rounding.
        GasChargeSonResult.ResultsBean entity = mListData.get(position);
        ((TextView) convertView.findViewById(R.id.text1)).setText("分配自" + entity.getParentName());
        ((TextView) convertView.findViewById(R.id.text2)).setText("+" + entity.getOilMoney() + "元");
        ((TextView) convertView.findViewById(R.id.text3)).setText(entity.getCreateTime());
        return convertView;
    }
}
