/*
 * Shows ActionItems as a list in a popup window. addAction and cleanAction change the shared item
 * list and refresh the adapter, and the adapter draws each item as a text row with its drawable. A
 * tap closes the popup, then reports the tapped item and its position to the listener set with
 * setItemOnClickListener.
 */
package com.melriza.wuliu.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melriza.wuliu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of ActionItems; a tap reports the item and closes the popup.
 */
public class TitlePopup extends PopupWindow {
    /**
     * Both the adapter and the click handler read this list, so positions in the list view equal
     * indexes here.
     */
    private List<ActionItem> mActionItems = new ArrayList<>();
    private OnItemOnClickListener mItemOnClickListener;
    private BaseAdapter mAdapter;

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

    public TitlePopup(final Context context, int width, int height) {
        super(width, height);
        setFocusable(true);
        // Together with the background drawable set next, this lets a touch outside the popup
        // dismiss it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.ranger_color_white)));
        ListView listView = new ListView(context);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mActionItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every row this adapter creates is a TextView, so a recycled row can be cast and
                // refilled.
                TextView textView = convertView == null ? new TextView(context) : (TextView) convertView;
                ActionItem item = mActionItems.get(position);
                // Padding is in raw pixels, so rows look smaller on denser screens.
                textView.setPadding(24, 16, 24, 16);
                textView.setText(item.mTitle);
                textView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
                return textView;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing first lets the listener open something else. With no listener, the tap
                // only closes the popup.
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
        setContentView(listView);
    }

    public void addAction(ActionItem action) {
        mActionItems.add(action);
        // Refreshes a list that is already on screen.
        mAdapter.notifyDataSetChanged();
    }

    public void cleanAction() {
        mActionItems.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        mItemOnClickListener = onItemOnClickListener;
    }
}
