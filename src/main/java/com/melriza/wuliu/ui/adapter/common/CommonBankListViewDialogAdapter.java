/*
 * Feeds a list of BankListResult entries to a ListView, one row per entry showing only its name.
 * getView inflates the dialog row layout once per recycled view and keeps its text view in a
 * tag-held holder, so later binds only reset the text. A null list reports zero rows, while
 * getItem and getView index the list directly and expect an in-range position.
 */
package com.melriza.wuliu.ui.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.pay.BankListResult;

import java.util.ArrayList;

public class CommonBankListViewDialogAdapter extends BaseAdapter{
    private LayoutInflater mLayoutInflater;
    private ArrayList<BankListResult> mListData;
    private Context context;

    public CommonBankListViewDialogAdapter(Context context, ArrayList<BankListResult> data) {
        this.mListData = data;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mListData == null) {
            return 0;
        }
        // size() is never negative, so this is just the list size, zero for an empty list.
        return mListData.size() > 0 ? mListData.size() : 0;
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
        ViewHolder mViewHolder = null;
        // A recycled view without a tag is inflated afresh like a null one, so the cast in the
        // else branch only meets views this adapter tagged.
        if (convertView == null||convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.common_list_dialog_item,parent,false);
            mViewHolder = new ViewHolder();
            mViewHolder.textView1 = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.textView1.setText(mListData.get(position).getName());

        return convertView;
    }

    private class ViewHolder {
        TextView textView1;
    }
}
