/*
 * Feeds a dialog list with one text line per GasPeopleResult.ResultBean, showing the user name in
 * the common_list_dialog_item layout. Rows are recycled through a ViewHolder kept as the view's
 * tag.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.gas.GasPeopleResult;

import java.util.List;

public class GasPeopleListViewDialogAdapter extends BaseAdapter {
    private Context context;
    private List<GasPeopleResult.ResultBean> mListData;
    private LayoutInflater mLayoutInflater;

    public GasPeopleListViewDialogAdapter(Context context, List<GasPeopleResult.ResultBean> listData) {
        this.mListData = listData;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mListData == null) {
            return 0;
        } else {
            // A null list gives zero rows, otherwise the list size.
            return mListData.size() > 0 ? mListData.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is also re-inflated when the supplied view carries no tag, so the cast below never
        // meets a view that lacks this adapter's holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.common_list_dialog_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GasPeopleResult.ResultBean entity = mListData.get(position);
        // The user name is set directly with no empty check, replacing whatever the recycled row
        // showed.
        viewHolder.textView1.setText(entity.getUserName());
        return convertView;
    }

    private class ViewHolder {
        TextView textView1;
    }
}
