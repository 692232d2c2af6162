/*
 * Binds GasStationResult.ResultBean titles into fr_search_station_item rows of a RecyclerView.
 * RecyclerView calls onCreateViewHolder to build a holder that looks up its views once, then
 * onBindViewHolder to fill that holder for a position. A tap on a row's layout goes, with the
 * bound position, to the listener set through setOnListClickListener.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.gas.GasStationResult;

import java.util.List;

public class SearchStationListAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<GasStationResult.ResultBean> mListData;

    private LayoutInflater mLayoutInflater;

    private OnListClickListener mOnListClickListener;

    ViewHolder viewHolder;

    private int mType;

    public SearchStationListAdapter(Context context, List<GasStationResult.ResultBean> list) {
        this.mListData = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.fr_search_station_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Each holder comes from onCreateViewHolder in this adapter, so the cast always holds.
        viewHolder = (ViewHolder) holder;

        final GasStationResult.ResultBean entity = mListData.get(position);
        if (!TextUtils.isEmpty(entity.getTitle())) {
            viewHolder.mTextView1.setText(entity.getTitle());
        } else {
            viewHolder.mTextView1.setText("");
        }

        // A fresh listener per bind carries this position; with no listener set, the tap does
        // nothing.
        viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null)
                    mOnListClickListener.onButtonClick(v, position);
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mListData == null ? 0 : mListData.size() > 0 ? mListData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView1;
        LinearLayout mLinearLayout;

        /**
         * Looks up both child views once for each created holder, not on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mTextView1 = (TextView) itemView.findViewById(R.id.text1);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear);
        }
    }

    public interface OnListClickListener {
        void onButtonClick(View v, int position);
    }


    public void setOnListClickListener(OnListClickListener onListClickListener) {
        this.mOnListClickListener = onListClickListener;
    }

}
