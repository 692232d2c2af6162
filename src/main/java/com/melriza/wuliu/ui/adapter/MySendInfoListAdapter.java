/*
 * Binds a list of MySendInfoResult.ResultsBean records into rows of a BaseAdapter. Each row is
 * inflated from ac_send_info_item only when no recycled row is offered, and its child views are
 * cached in a ViewHolder kept as the row's tag. getView fills the route, vehicle, weight and date
 * text from the record. It then picks the row background and cancel controls from getState(), and
 * from whether the record's getUid() matches the uid read from shared preferences at construction.
 * Taps on the cancel text go, with the row position, to the OnListClickListener set through
 * setmOnListClickListener.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.model.MySendInfoResult;

import java.util.List;

public class MySendInfoListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference, not copied, so callers that change it must call notifyDataSetChanged for
     * getCount and getView to see the change; a null list counts as empty.
     */
    private List<MySendInfoResult.ResultsBean> mListData;

    private LayoutInflater mLayoutInflater;

    private OnListClickListener mOnListClickListener;
    /**
     * Read once in the constructor from the elion_uid preference, with 0 when that key is absent,
     * so a later change to the preference is not seen by this instance.
     */
    private int uid;

    public MySendInfoListAdapter(Context context, List<MySendInfoResult.ResultsBean> list) {
        this.mListData = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView never asks getView for a row when no data
        // is set.
        return mListData == null ? 0 : mListData.size() > 0 ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, and
        // NullPointerException when the list is null.
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null view means no row can be reused. The row is inflated with attachToRoot false so
        // the ListView attaches it, and each child is looked up once; recycled rows get their
        // holder back from the tag.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.ac_send_info_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mFrom1TextView = (TextView) view.findViewById(R.id.from1_tv);
            viewHolder.mFrom2TextView = (TextView) view.findViewById(R.id.from2_tv);
            viewHolder.mTo1TextView = (TextView) view.findViewById(R.id.to1_tv);
            viewHolder.mTo2TextView = (TextView) view.findViewById(R.id.to2_tv);
            viewHolder.mCardNumTextView = (TextView) view.findViewById(R.id.card_num_tv);
            viewHolder.mCarTypeTextView = (TextView) view.findViewById(R.id.car_type_tv);
            viewHolder.mCarLengthTextView = (TextView) view.findViewById(R.id.car_length_tv);
            viewHolder.mCarIdTextView = (TextView) view.findViewById(R.id.car_id_tv);
            viewHolder.mSendCarTimeTextView = (TextView) view.findViewById(R.id.send_car_time_tv);
            viewHolder.mEndCarTimeTextView = (TextView) view.findViewById(R.id.end_car_time_tv);
            viewHolder.mCancelTextView = (TextView) view.findViewById(R.id.cancel);
            viewHolder.mBackLinearLayout = (LinearLayout) view.findViewById(R.id.linear_back_ll);
            viewHolder.mCancelImageView = (ImageView) view.findViewById(R.id.cancel_iv);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        // Every field below is written on both branches, with empty text when the value is empty,
        // because a recycled row keeps the previous record's text until it is overwritten.
        final MySendInfoResult.ResultsBean entity = mListData.get(position);

        if (!TextUtils.isEmpty(entity.getFrom1ForZm())) {
            viewHolder.mFrom1TextView.setText(entity.getFrom1ForZm());
        } else {
            viewHolder.mFrom1TextView.setText("");
        }


        if (!TextUtils.isEmpty(entity.getTo1ForZm())) {
            viewHolder.mTo1TextView.setText(entity.getTo1ForZm());
        } else {
            viewHolder.mTo1TextView.setText("");
        }

        // From2 and From3 are joined with a spaced hyphen, so values A and B show "A - B". A From3
        // value with an empty From2 shows nothing.
        if (!TextUtils.isEmpty(entity.getFrom2ForZm())) {
            if (!TextUtils.isEmpty(entity.getFrom3ForZm())) {
                viewHolder.mFrom2TextView.setText(entity.getFrom2ForZm() + " - " + entity.getFrom3ForZm());
            } else {
                viewHolder.mFrom2TextView.setText(entity.getFrom2ForZm());
            }
        } else {
            viewHolder.mFrom2TextView.setText("");
        }

        // Same joining rule as the origin: To2 alone shows as is, and To3 appears only after a
        // non-empty To2.
        if (!TextUtils.isEmpty(entity.getTo2ForZm())) {
            if (!TextUtils.isEmpty(entity.getTo3ForZm())) {
                viewHolder.mTo2TextView.setText(entity.getTo2ForZm() + " - " + entity.getTo3ForZm());
            } else {
                viewHolder.mTo2TextView.setText(entity.getTo2ForZm());
            }
        } else {
            viewHolder.mTo2TextView.setText("");
        }


        if (!TextUtils.isEmpty(entity.getCarno())) {
            viewHolder.mCardNumTextView.setText(entity.getCarno());
        } else {
            viewHolder.mCardNumTextView.setText("");
        }

        if (!TextUtils.isEmpty(entity.getCartypeForZM())) {
            viewHolder.mCarTypeTextView.setText(entity.getCartypeForZM());
        } else {
            viewHolder.mCarTypeTextView.setText("");
        }

        if (!TextUtils.isEmpty(entity.getCarlengthForzm())) {
            viewHolder.mCarLengthTextView.setText(entity.getCarlengthForzm());
        } else {
            viewHolder.mCarLengthTextView.setText("");
        }

        // The goods weight value is shown in the view held as mCarIdTextView.
        if (!TextUtils.isEmpty(entity.getGoodsweightForZm())) {
            viewHolder.mCarIdTextView.setText(entity.getGoodsweightForZm());
        } else {
            viewHolder.mCarIdTextView.setText("");
        }

        // The fixed label prefix is written even when the date is empty, so both date rows always
        // show their labels.
        if (!TextUtils.isEmpty(entity.getStartdateForZm())) {
            viewHolder.mSendCarTimeTextView.setText("发车日期：" + entity.getStartdateForZm());
        } else {
            viewHolder.mSendCarTimeTextView.setText("发车日期：");
        }

        if (!TextUtils.isEmpty(entity.getEnddateForZm())) {
            viewHolder.mEndCarTimeTextView.setText("结束日期：" + entity.getEnddateForZm());
        } else {
            viewHolder.mEndCarTimeTextView.setText("结束日期：");
        }


        // State 1 gets the yellow background and a cancel text that may be visible. Every other
        // state gets the grey background, hides the cancel text and shows the cancel image.
        if (entity.getState() == 1) {
            // The text is hidden only when the record carries a uid that differs from the stored
            // one. With stored uid 5, record uid 7 hides it, while record uid 5 or null shows it.
            if (entity.getUid() != null && uid != entity.getUid()) {//不是发布人，没有取消按钮
                viewHolder.mCancelTextView.setVisibility(View.GONE);
                viewHolder.mCancelImageView.setVisibility(View.GONE);
            } else {
                viewHolder.mCancelTextView.setVisibility(View.VISIBLE);
                viewHolder.mCancelImageView.setVisibility(View.GONE);
            }
            viewHolder.mBackLinearLayout.setBackgroundResource(R.mipmap.ac_send_car_yellow_back);
            viewHolder.mCancelTextView.setBackgroundResource(R.drawable.back_green_shape);

            // The listener is replaced on each bind so it reports this row's position, not the one
            // the recycled view showed before. In other states the text is GONE, so an old
            // listener cannot fire.
            viewHolder.mCancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnListClickListener != null)
                        mOnListClickListener.onButtonClick(v, position);
                }
            });
        } else {
            viewHolder.mBackLinearLayout.setBackgroundResource(R.mipmap.ac_send_car_grey_back);
            viewHolder.mCancelTextView.setVisibility(View.GONE);
            viewHolder.mCancelImageView.setVisibility(View.VISIBLE);
        }


        return view;
    }

    /**
     * Child views of one inflated row, found once and reused on every later bind of that view.
     */
    private class ViewHolder {

        TextView mFrom1TextView;
        TextView mFrom2TextView;
        TextView mTo1TextView;
        TextView mTo2TextView;
        TextView mCardNumTextView;
        TextView mCarTypeTextView;
        TextView mCarLengthTextView;
        TextView mCarIdTextView;
        TextView mSendCarTimeTextView;
        TextView mEndCarTimeTextView;
        TextView mCancelTextView;
        LinearLayout mBackLinearLayout;
        ImageView mCancelImageView;
    }

    /**
     * position is the adapter position captured when the row was last bound.
     */
    public interface OnListClickListener {
        void onButtonClick(View v, int position);
    }

    /**
     * Handlers read the field at tap time, so a new listener applies to rows already shown, and
     * null disables the callback.
     */
    public void setmOnListClickListener(OnListClickListener mOnListClickListener) {
        this.mOnListClickListener = mOnListClickListener;
    }
}
