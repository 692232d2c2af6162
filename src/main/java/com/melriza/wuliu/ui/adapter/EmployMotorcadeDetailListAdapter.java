/*
 * Binds each driver bean of a hired fleet into a row whose views are cached in a ViewHolder, and
 * wires two actions. The remove control reports the row to an OnListClickListener. The phone icon
 * opens the dialer itself, using the Context kept at construction. The listener can be set at any
 * time because it is read when the control is tapped, and the adapter never edits its own list.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.carmanage.EmployDetailListResult;

import java.util.List;

/**
 * Drivers of one hired fleet: name, plate, remark, certified badge and a dial icon, with a remove
 * button (R.id.cancel_tv) reported to the OnListClickListener with the row position.
 */
public class EmployMotorcadeDetailListAdapter extends BaseAdapter {
    /**
     * Kept in order to start the dial activity, which the inflater alone cannot do.
     */
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<EmployDetailListResult.ResultBean> mListData;
    private OnListClickListener mOnListClickListener;

    public EmployMotorcadeDetailListAdapter(Context context, List<EmployDetailListResult.ResultBean> list) {
        this.context = context;
        mListData = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // The seven views are looked up once per inflated row and stored as the tag; recycled rows
        // read them back.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.ac_employ_detail_list_item, parent, false);
            holder = new ViewHolder();
            holder.mTextView1 = (TextView) view.findViewById(R.id.text1);
            holder.mTextView2 = (TextView) view.findViewById(R.id.text2);
            holder.mTextView3 = (TextView) view.findViewById(R.id.text3);
            holder.mCancelTextView = (TextView) view.findViewById(R.id.cancel_tv);
            holder.mImageView = (ImageView) view.findViewById(R.id.image);
            holder.mCertifyImageView = (ImageView) view.findViewById(R.id.if_certify_img);
            holder.mPhoneImageView = (ImageView) view.findViewById(R.id.phone);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final EmployDetailListResult.ResultBean entity = mListData.get(position);
        holder.mTextView1.setText(entity.getDrName());
        holder.mTextView2.setText(entity.getCarNo());
        holder.mTextView3.setText(entity.getRemark());
        // A sex value of 1 selects the woman avatar; null or any other value falls back to the man
        // avatar. The null check comes first because getSex returns a boxed value, and unboxing
        // null for the == 1 comparison would throw.
        holder.mImageView.setImageResource(entity.getSex() != null && entity.getSex() == 1
                ? R.mipmap.default_woman : R.mipmap.default_man);
        // The badge is hidden with GONE when the driver is not verified, so it takes up no space
        // in the row.
        holder.mCertifyImageView.setVisibility(entity.isVerifyedFlag() ? View.VISIBLE : View.GONE);
        // Both listeners are replaced on every bind so they capture this call's position and
        // entity, not those of an earlier row that used this view.
        holder.mCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        });
        holder.mPhoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tel: URI is built from the driver's phone number as stored. ACTION_DIAL only
                // fills in the dialer; the user still has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getDrPhone()));
                // NEW_TASK lets startActivity work when the stored Context is not an Activity,
                // such as an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return view;
    }

    public void setOnListClickListener(OnListClickListener onListClickListener) {
        mOnListClickListener = onListClickListener;
    }

    private class ViewHolder {
        TextView mTextView1, mTextView2, mTextView3, mCancelTextView;
        ImageView mImageView, mCertifyImageView, mPhoneImageView;
    }

    public interface OnListClickListener {
        void onButtonClick(View view, int position);
    }
}
