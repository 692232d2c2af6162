/*
 * Lists a JSONArray of objects as rows showing each object's "name" value, with one row
 * highlighted in grey and green. The highlight position is set by setSelection and read only in
 * getView, so a caller has to trigger a rebind after changing it. Each row is recycled through a
 * tag-held ViewHolder, which is why the selected and unselected colours are both written on every
 * bind. A null array gives zero rows, and a failed JSON lookup is printed and swallowed.
 */
package com.melriza.wuliu.ui.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.wuliu.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonProvinceTwoListViewDialogAdapter extends BaseAdapter{
    private LayoutInflater mLayoutInflater;
    private JSONArray mListData;
    private Context context;
    private int mType;
    /**
     * -1 never equals a real position, so no row is highlighted at first.
     */
    private int mLastPosition = -1;

    public CommonProvinceTwoListViewDialogAdapter(Context context, JSONArray data) {
        this.mListData = data;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }
    public CommonProvinceTwoListViewDialogAdapter(Context context, JSONArray data, int type) {
        this.mListData = data;
        this.context = context;
        this.mType = type;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Any int is accepted; a position outside the array simply leaves every row unhighlighted.
     */
    public void setSelection(int position) {
        mLastPosition = position;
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
        try {
            // An out-of-range index or a null entry raises JSONException, which is printed and
            // turned into a null return.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null||convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.common_area_list_dialog_item,parent,false);
            mViewHolder = new ViewHolder();
            mViewHolder.textView1 = (TextView) convertView.findViewById(R.id.text1);
            mViewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject;
        try {
            jsonObject = mListData.getJSONObject(position);
            mViewHolder.textView1.setText(""+jsonObject.get("name"));
            // Example: with mLastPosition 0, row 0 is drawn grey with green text, and rows 1, 2
            // and onward get a transparent background and black text, undoing colours left on a
            // recycled view that was the selected row.
            if (mLastPosition == position) {
                //设置选中
                mViewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.ranger_color_small_grey2_transparent));
                mViewHolder.textView1.setTextColor(context.getResources().getColor(R.color.ranger_color_green));
            }else {
                mViewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                mViewHolder.textView1.setTextColor(context.getResources().getColor(R.color.ranger_color_black));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        TextView textView1;
        LinearLayout linearLayout;

    }
}
