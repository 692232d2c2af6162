/*
 * Shows subscribed routes in a dialog list, one row per bean with its getT1 text. Taps on each
 * row's delete control go to an IOnClick callback set through setmOnClick. The adapter removes
 * nothing itself: the callback receives the position and must handle any change to the list and
 * the refresh that follows.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.goods.SubsribeLineResult;

import java.util.List;

/**
 * List adapter for the subscribed routes dialog: the route's text and a delete control per row.
 */
public class CommonListViewDeleteDialogAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<SubsribeLineResult.ResultsBean> mListData;
    private IOnClick mOnClick;

    /**
     * Callback for the delete control. The view argument is the tapped control, and position is
     * the row's index in the list.
     */
    public interface IOnClick {
        void onViewClick(View view, int position);
    }

    public CommonListViewDeleteDialogAdapter(Context context, List<SubsribeLineResult.ResultsBean> data) {
        mListData = data;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Can be called before or after rows are drawn, because each click reads the field at tap
     * time. Passing null turns the callback off.
     */
    public void setmOnClick(IOnClick onClick) {
        mOnClick = onClick;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.common_list_delete_dialog_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text1)).setText(mListData.get(position).getT1());
        // A new listener is set on every bind, so a recycled row reports its current position and
        // not the one it was first built for.
        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClick != null) {
                    mOnClick.onViewClick(v, position);
                }
            }
        });
        return convertView;
    }
}
