/*
 * Turns fuel-card top-up records into rows built from fr_gas_charge_item. Each row gets a label
 * with the cash back, the signed amount and the time as the bean gives it. Views are reused when
 * offered, but they are looked up with findViewById on every bind.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.deprecated.GasChargeResult;

import java.util.List;

/**
 * Top-ups of the fuel card: "充值" with the cash back, "+amount元" and the time.
 */
public class GasChargeListAdapter extends BaseAdapter {
    private List<GasChargeResult.DataBean.RecordsBean> mListData;
    private LayoutInflater mLayoutInflater;

    public GasChargeListAdapter(Context context, List<GasChargeResult.DataBean.RecordsBean> listData) {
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
        // Values are joined as they come: a cash back of 5 and an amount of 100 give 充值（返现5元） and
        // +100元, with no rounding or formatting.
        GasChargeResult.DataBean.RecordsBean entity = mListData.get(position);
        ((TextView) convertView.findViewById(R.id.text1)).setText("充值（返现" + entity.getCashBack() + "元）");
        ((TextView) convertView.findViewById(R.id.text2)).setText("+" + entity.getAmount() + "元");
        ((TextView) convertView.findViewById(R.id.text3)).setText(entity.getCreateTime());
        return convertView;
    }
}
