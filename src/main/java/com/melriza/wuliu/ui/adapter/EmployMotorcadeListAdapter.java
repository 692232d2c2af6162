/*
 * Binds hired-fleet beans into rows whose views are cached in a ViewHolder, showing the fleet name
 * and its driver count. A single listener made per bind serves both the invite control and the
 * delete control. The OnListClickListener registered with setmOnListClickListener must therefore
 * tell them apart by the view it receives, for example by its id. The adapter never changes the
 * list itself.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.carmanage.EmployListResult;

import java.util.List;

/**
 * Rows of the hired fleets: name and driver count, with an invite button (R.id.invite) and a
 * delete button (R.id.cancel) reported to the OnListClickListener with the row position.
 */
public class EmployMotorcadeListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<EmployListResult.ResultBean> mListData;
    private OnListClickListener mOnListClickListener;

    public EmployMotorcadeListAdapter(Context context, List<EmployListResult.ResultBean> list) {
        mListData = list;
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // The first inflation caches the four text views in a holder tag; reused rows skip the
        // lookups.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.ac_employ_list_item, parent, false);
            holder = new ViewHolder();
            holder.mNameTextView = (TextView) view.findViewById(R.id.text1);
            holder.mNumTextView = (TextView) view.findViewById(R.id.text2);
            holder.mInviteTextView = (TextView) view.findViewById(R.id.invite);
            holder.mCancelTextView = (TextView) view.findViewById(R.id.cancel);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        EmployListResult.ResultBean entity = mListData.get(position);
        holder.mNameTextView.setText(entity.getCarTeamName());
        // The count is wrapped as 共N车: a driver count of 3 makes the row read 共3车.
        holder.mNumTextView.setText("共" + entity.getDriverNum() + "车");
        // Created fresh on each bind so it captures this row's final position.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        };
        // Both controls share this listener, so the callback's view argument is the only way to
        // know which one was tapped.
        holder.mInviteTextView.setOnClickListener(listener);
        holder.mCancelTextView.setOnClickListener(listener);
        return view;
    }

    public void setmOnListClickListener(OnListClickListener onListClickListener) {
        mOnListClickListener = onListClickListener;
    }

    private class ViewHolder {
        TextView mNameTextView, mNumTextView, mInviteTextView, mCancelTextView;
    }

    public interface OnListClickListener {
        void onButtonClick(View v, int position);
    }
}
