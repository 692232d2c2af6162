/*
 * Backs the popup list with ETC service-point beans. It inflates etc_popup_item only when no
 * recycled view is offered, then writes the point's website name and address into the row's two
 * text views. Positions double as item ids.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.home.ETCAddressResult;

import java.util.List;

/**
 * The ETC service points of the pick-up popup: name and address per row. A null list shows no rows.
 */
public class CommonETCPopupAdapter extends BaseAdapter {

    private List<ETCAddressResult.ResultBean> mListData;

    private LayoutInflater mLayoutInflater;

    public CommonETCPopupAdapter(Context context, List<ETCAddressResult.ResultBean> list) {
        mListData = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, so a caller handling a tapped position can cast it back to
        // ETCAddressResult.ResultBean.
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.etc_popup_item, parent, false);
        }
        // Both fields are rewritten on every call, so a reused view never keeps the previous
        // point's text. Because no holder is cached, findViewById runs on each bind.
        ETCAddressResult.ResultBean entity = mListData.get(position);
        ((TextView) view.findViewById(R.id.text1)).setText(entity.getWebsiteName());
        ((TextView) view.findViewById(R.id.text2)).setText(entity.getWebsiteAddress());
        return view;
    }
}
