/*
 * Supplies tag views for a FlowLayout from a list of HistoryInfo entries, inflating one
 * search_text view per entry to show its title.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.database.HistoryInfo;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class SearchTagAdapter extends TagAdapter {

    private Context context;

    private List<HistoryInfo> mListData;

    private LayoutInflater mLayoutInflater;

    public SearchTagAdapter(Context context, List<HistoryInfo> list) {
        super(list);
        this.mListData = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        View v = mLayoutInflater.inflate(R.layout.search_text, parent, false);
        TextView textView = (TextView) v.findViewById(R.id.text1);
        textView.setText(mListData.get(position).getTitle());
        return textView;
    }
}
