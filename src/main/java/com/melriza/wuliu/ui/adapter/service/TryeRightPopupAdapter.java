/*
 * Fills a popup list of brands from BrandListBean records, showing each brand name with a check
 * image. When a selected code is given, the brand whose id equals it gets a visible image and
 * green text, and the others get a hidden image and black text. Rows are reused through a
 * ViewHolder stored in each view's tag. The selection is fixed at construction and may be null.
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
import com.melriza.wuliu.model.GasNumberNewResult;

import java.util.List;

/**
 * 右边布配置选择的Adapter  品牌
 *
 */
public class TryeRightPopupAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<GasNumberNewResult.ResultBean.BrandListBean> mListData;
    private Context context;
    /**
     * Nullable brand id. When null, getView skips the marking step entirely.
     */
    private Integer mSelectCode;

    public TryeRightPopupAdapter(Context context, List<GasNumberNewResult.ResultBean.BrandListBean> listData, Integer selectCode) {
        this.mListData = listData;
        this.mSelectCode = selectCode;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows; otherwise the list size is returned.
        return mListData == null ? 0 : mListData.size() > 0 ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position, not the brand id.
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

        holder.textView1.setText(mListData.get(i).getBrandName());

        // With no selection, a recycled row keeps the image visibility and text colour from its
        // last use.
        if (mSelectCode != null) {
            // intValue() turns this into a numeric comparison. Example: selected 12 marks the
            // brand whose getBrandId() is 12.
            if (mSelectCode.intValue() == mListData.get(i).getBrandId()) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.textView1.setTextColor(context.getResources().getColor(R.color.ranger_color_green));
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.textView1.setTextColor(context.getResources().getColor(R.color.ranger_color_black));
            }
        }


        return convertView;
    }


    private class ViewHolder {
        TextView textView1;
        ImageView imageView;
    }
}
