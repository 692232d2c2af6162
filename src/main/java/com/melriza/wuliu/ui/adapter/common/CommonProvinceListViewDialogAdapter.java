/*
 * Lists a JSONArray of objects as rows showing each object's "m" value, with one chosen row
 * highlighted. The caller marks that row with setSelection and then has to make the list rebind,
 * since the highlight is only applied inside getView. Rows are recycled through a tag-held
 * ViewHolder, so each bind writes both the highlighted and the plain colours to clear state left
 * from an earlier row. A null array gives zero rows, and JSON failures are printed and swallowed.
 */
package com.melriza.wuliu.ui.adapter.common;

import android.content.Context;
import android.os.Build;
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

public class CommonProvinceListViewDialogAdapter extends BaseAdapter{
    private LayoutInflater mLayoutInflater;
    private JSONArray mListData;
    private Context context;
    private int mType;
    /**
     * Position of the highlighted row; -1 matches no position, so nothing is highlighted until
     * setSelection is called.
     */
    private int mLastPosition = -1;

    public CommonProvinceListViewDialogAdapter(Context context, JSONArray data) {
        this.mListData = data;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }
    public CommonProvinceListViewDialogAdapter(Context context, JSONArray data, int type) {
        this.mListData = data;
        this.context = context;
        this.mType = type;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only records the position and does not redraw; rows already on screen keep their old colours
     * until getView runs for them again.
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
            mViewHolder.textView1.setText(""+jsonObject.get("m"));
            // Highlight colours are applied only on API 16 and above; on older versions rows keep
            // the colours from the row layout.
            if(Build.VERSION.SDK_INT>=16) {
                // Example: after setSelection(2), row 2 gets the grey background and green text,
                // while every other row gets a transparent background and black text.
                if (mLastPosition == position) {
                    mViewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.ranger_color_small_grey2_transparent));
                    mViewHolder.textView1.setTextColor(context.getResources().getColor(R.color.ranger_color_green));
                }else {
                    mViewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    mViewHolder.textView1.setTextColor(context.getResources().getColor(R.color.ranger_color_black));
                }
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
