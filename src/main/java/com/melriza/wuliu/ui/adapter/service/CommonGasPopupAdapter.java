/*
 * Fills a popup list from a string array of labels and an int array of codes matched by index. The
 * row whose code equals the selected code shows the check image and green text; every other row
 * hides the image and uses black text. Rows are reused through a ViewHolder stored in each view's
 * tag. Example: labels {"A","B"}, codes {3,5}, selected 5 marks row 1 only.
 */
package com.melriza.wuliu.ui.adapter.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.wuliu.R;

/**
 * 共同配置选择的Adapter
 *
 */
public class CommonGasPopupAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private String[] mListData;
    /**
     * Matched to mListData by index. It needs at least as many entries as there are labels, or
     * getView throws on the missing index.
     */
    private int[] mGasSelectCode;
    private Context context;
    private int mSelectCode;

    public CommonGasPopupAdapter(Context context, String[] listData, int[] gasSelectCode, int selectCode) {
        this.mGasSelectCode = gasSelectCode;
        this.mListData = listData;
        this.mSelectCode = selectCode;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count comes from the label array alone; a null array gives 0.
        return mListData == null ? 0 : mListData.length > 0 ? mListData.length : 0;
    }

    @Override
    public Object getItem(int i) {
        return mListData[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // A new view is inflated when there is none, or when the view has no holder tag; otherwise
        // the stored holder is reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.common_gas_list_dialog_item, viewGroup, false);
            holder = new ViewHolder();
            holder.textView1 = (TextView) convertView.findViewById(R.id.text1);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView1.setText(mListData[i]);

        // Both branches set visibility and colour, so a recycled row always matches its current
        // code.
        if (mSelectCode == mGasSelectCode[i]) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView1.setTextColor(context.getResources().getColor(R.color.ranger_color_green));
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.textView1.setTextColor(context.getResources().getColor(R.color.ranger_color_black));
        }

        return convertView;
    }


    private class ViewHolder {
        TextView textView1;
        ImageView imageView;
    }
}
