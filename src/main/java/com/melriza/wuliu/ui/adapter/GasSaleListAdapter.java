/*
 * Lists GasSaleResult.DataBean.RecordsBean entries in the fr_gas_sale_item layout, showing the
 * company name, the amount as a negative yuan figure and the creation time. A fourth view appears
 * only for entries with no evaluation id. Tapping it reports the row position to a listener set
 * through setOnListClickListener. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.deprecated.GasSaleResult;

import java.util.List;

public class GasSaleListAdapter extends BaseAdapter {
    private Context context;
    private List<GasSaleResult.DataBean.RecordsBean> mListData;
    private LayoutInflater mLayoutInflater;
    /**
     * Uses the listener interface declared on InsertEmployMotorcadeListAdapter; it stays null
     * until setOnListClickListener is called.
     */
    private InsertEmployMotorcadeListAdapter.OnListClickListener mOnListClickListener;

    public GasSaleListAdapter(Context context, List<GasSaleResult.DataBean.RecordsBean> listData) {
        this.mListData = listData;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mListData == null) {
            return 0;
        } else {
            // A null list yields no rows; otherwise the count is the list size.
            return mListData.size() > 0 ? mListData.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.fr_gas_sale_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mTextView1 = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.mTextView2 = (TextView) convertView.findViewById(R.id.text2);
            viewHolder.mTextView3 = (TextView) convertView.findViewById(R.id.text3);
            viewHolder.mTextView4 = (TextView) convertView.findViewById(R.id.text4);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GasSaleResult.DataBean.RecordsBean entity = mListData.get(position);
        if (!TextUtils.isEmpty(entity.getCorpName())) {
            viewHolder.mTextView1.setText(entity.getCorpName());
        } else {
            viewHolder.mTextView1.setText("");
        }

        // The amount is always prefixed with a minus sign and suffixed with 元, e.g. an amount of
        // 50 shows as "-50元".
        viewHolder.mTextView2.setText("-"+entity.getAmount()+"元");

        if (!TextUtils.isEmpty(entity.getCreateTime())) {
            viewHolder.mTextView3.setText(entity.getCreateTime());
        } else {
            viewHolder.mTextView3.setText("");
        }
        // Visibility is set in both branches because rows are recycled: a row that once had an
        // evaluation must hide the view again.
        if (entity.getEvaluationId()==null) {
            viewHolder.mTextView4.setVisibility(View.VISIBLE);
            // The click handler captures this bind's final position, and a new one replaces it
            // each bind so recycled rows report their current position.
            viewHolder.mTextView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the rows are bound
                    // still receives clicks; without one, clicks do nothing.
                    if (mOnListClickListener != null) {
                        mOnListClickListener.onButtonClick(v, position);
                    }
                }
            });
        } else {
            viewHolder.mTextView4.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * May be called at any time; passing null turns the button clicks off.
     */
    public void setOnListClickListener(InsertEmployMotorcadeListAdapter.OnListClickListener onListClickListener) {
        this.mOnListClickListener = onListClickListener;
    }

    private class ViewHolder {
        TextView mTextView1, mTextView2, mTextView3, mTextView4;
    }

    public interface OnListClickListener {
        void onButtonClick(View v, int position);
    }
}
