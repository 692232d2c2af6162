/*
 * Fills each payment-log row from one bean. The row's three text views are cached in a ViewHolder
 * when the row is first inflated, so recycled rows skip findViewById. Each field falls back to an
 * empty string when its value is missing, so a recycled row never keeps the previous entry's text.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ranger.utils.DateUtil;
import com.ranger.utils.RangerUtils;
import com.melriza.wuliu.R;
import com.melriza.wuliu.model.CapitalAccountChargeResult;

import java.util.List;

/**
 * Rows of the capital account's payment log: type, time (epoch milliseconds) and amount.
 */
public class CapitalAccountChargeListAdapter extends BaseAdapter {
    private List<CapitalAccountChargeResult.ResultBean.ResultsBean> mListData;
    private LayoutInflater mLayoutInflater;

    public CapitalAccountChargeListAdapter(Context context, List<CapitalAccountChargeResult.ResultBean.ResultsBean> listData) {
        this.mListData = listData;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows instead of throwing.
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
        ViewHolder viewHolder;
        // On first use of this row view, inflate it and store the holder as its tag; later reuses
        // read the holder back from the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.capital_account_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mTextView1 = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.mTextView2 = (TextView) convertView.findViewById(R.id.text2);
            viewHolder.mTextView3 = (TextView) convertView.findViewById(R.id.text3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CapitalAccountChargeResult.ResultBean.ResultsBean entity = mListData.get(position);
        // A null type name shows as empty rather than the text "null", and it overwrites whatever
        // a recycled row showed.
        viewHolder.mTextView1.setText(entity.getTypeName() == null ? "" : entity.getTypeName());
        // Day and seconds are both read from the same stamp and joined by a space; an empty or
        // null stamp clears the field.
        if (!TextUtils.isEmpty(entity.getCreateTime())) {
            viewHolder.mTextView2.setText(DateUtil.stampToDateDay(entity.getCreateTime()) + " "
                    + DateUtil.stampToSecond(entity.getCreateTime()));
        } else {
            viewHolder.mTextView2.setText("");
        }
        // The amount is turned into a string, passed through RangerUtils.subZeroAndDot and given
        // the 元 suffix; a null amount leaves the field blank.
        viewHolder.mTextView3.setText(entity.getAmount() == null ? ""
                : RangerUtils.subZeroAndDot(String.valueOf(entity.getAmount())) + "元");
        return convertView;
    }

    private class ViewHolder {
        TextView mTextView1, mTextView2, mTextView3;
    }
}
