/*
 * Shows a JSONArray of objects as list rows, each displaying the object's "name" value in the area
 * dialog row layout. Rows are recycled through a tag-held ViewHolder, so each getView call only
 * rebinds the text. A null array reports zero rows. JSON lookups that fail in getItem or getView
 * are printed and swallowed; getItem then returns null and the row keeps whatever text it showed
 * before.
 */
package com.melriza.wuliu.ui.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonNoCityListViewDialogAdapter extends BaseAdapter{
    private LayoutInflater mLayoutInflater;
    private JSONArray mListData;
    private Context context;

    public CommonNoCityListViewDialogAdapter(Context context, JSONArray data) {
        this.mListData = data;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mListData == null) {
            return 0;
        }
        return mListData.length() > 0 ? mListData.length() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range index or a null entry raises JSONException here, which ends in the null
        // return below.
        try {
            return mListData.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null||convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.common_area_list_dialog_item,parent,false);
            mViewHolder = new ViewHolder();
            mViewHolder.textView1 = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject;
        try {
            jsonObject = mListData.getJSONObject(position);
            // Concatenating with "" turns a string or numeric value into text; a missing "name"
            // key throws and setText is skipped.
            mViewHolder.textView1.setText(""+jsonObject.get("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return convertView;
    }

    private class ViewHolder {
        TextView textView1;
    }
}
