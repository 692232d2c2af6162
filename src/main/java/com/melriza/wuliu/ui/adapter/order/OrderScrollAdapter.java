/*
 * Feeds a list widget with the fixed evaluation strings from Constants, reusing row views through
 * a tagged holder and painting green the one row whose index equals the stored selection.
 */
package com.melriza.wuliu.ui.adapter.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.wuliu.Constants;
import com.melriza.wuliu.R;

public class OrderScrollAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * -1 matches no position, so nothing is highlighted until setSeclection is called.
     */
    private int clickTemp = -1;

    public OrderScrollAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return Constants.ORDER_EVALUATION.length;
    }

    @Override
    public Object getItem(int position) {
        return Constants.ORDER_EVALUATION[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.fr_order_evaluation_item, null);
            holder.linear = convertView.findViewById(R.id.linear);
            holder.textView = convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (clickTemp == position) {
            holder.linear.setBackgroundResource(R.color.ranger_color_green);
        } else {
            // Zero clears the background to transparent, needed because a reused view may still
            // carry the green of a formerly selected row.
            holder.linear.setBackgroundColor(0);
        }
        holder.textView.setText(Constants.ORDER_EVALUATION[position]);
        return convertView;
    }

    public void setSeclection(int position) {
        // Only stores the index; the caller must call notifyDataSetChanged for the highlight to
        // move.
        clickTemp = position;
    }

    class ViewHolder {
        LinearLayout linear;
        TextView textView;
    }

}
