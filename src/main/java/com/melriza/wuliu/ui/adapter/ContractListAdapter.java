/*
 * Binds contract beans into ac_contract_item rows: the contract number goes in text1, the sign
 * time in text2, and a bt1 button is added whose visibility depends on the bean. Button taps go to
 * the single listener set by setOnListClickListener. The listener receives the row position, so
 * the caller can look the contract up in the same list.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.ContractListResult;

import java.util.List;

/**
 * The driver's contracts: number and sign time per row. A row with a second file (contractfile2)
 * gets a button that reports its position to the listener.
 */
public class ContractListAdapter extends BaseAdapter {

    private List<ContractListResult.ResultsBean> mListData;

    private LayoutInflater mLayoutInflater;

    private OnListClickListener mOnListClickListener;

    public ContractListAdapter(Context context, List<ContractListResult.ResultsBean> list) {
        mListData = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list means no rows.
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
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.ac_contract_item, parent, false);
        }
        ContractListResult.ResultsBean entity = mListData.get(position);
        ((TextView) view.findViewById(R.id.text1)).setText(entity.getContractNo());
        ((TextView) view.findViewById(R.id.text2)).setText(entity.getCreateTimeForZm());
        // Visibility is reset on every bind. A recycled row that showed the button hides it again
        // when the new contract has no second file.
        View button = view.findViewById(R.id.bt1);
        button.setVisibility(TextUtils.isEmpty(entity.getContractfile2()) ? View.GONE : View.VISIBLE);
        // Rebound on each call so the reported position matches the current row. The null check
        // makes taps do nothing until a listener is set.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        });
        return view;
    }

    public void setOnListClickListener(OnListClickListener listener) {
        mOnListClickListener = listener;
    }

    public interface OnListClickListener {
        void onButtonClick(View view, int position);
    }
}
