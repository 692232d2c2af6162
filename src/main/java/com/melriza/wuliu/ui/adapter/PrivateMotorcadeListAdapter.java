/*
 * Shows PrivateMotorcadeListResult.ResultBean records as ac_private_list_item rows in a
 * BaseAdapter that reuses rows through a tagged ViewHolder. Each bind fills the driver name, car
 * number, remark and team mark, and loads the avatar with Glide using a placeholder chosen by
 * getSex(). It shows a verified badge from isVerifyedFlag() and picks the action label from
 * whether getWcarTeamId() is empty. Taps on the action text go to the OnListClickListener with the
 * row position, and taps on the phone icon open the dialer through call with getDrPhone().
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ranger.widget.image.CircleImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.model.carmanage.PrivateMotorcadeListResult;

import java.util.List;

public class PrivateMotorcadeListAdapter extends BaseAdapter {

    private Context context;

    private List<PrivateMotorcadeListResult.ResultBean> mListData;

    private LayoutInflater mLayoutInflater;

    private OnListClickListener mOnListClickListener;

    public PrivateMotorcadeListAdapter(Context context, List<PrivateMotorcadeListResult.ResultBean> list) {
        this.mListData = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size() > 0 ? mListData.size() : 0;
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
        ViewHolder viewHolder;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.ac_private_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mTextView1 = (TextView) view.findViewById(R.id.text1);
            viewHolder.mTextView2 = (TextView) view.findViewById(R.id.text2);
            viewHolder.mTextView3 = (TextView) view.findViewById(R.id.text3);
            viewHolder.mTextView4 = (TextView) view.findViewById(R.id.text4);
            viewHolder.mCancelTextView = (TextView) view.findViewById(R.id.cancel);
            viewHolder.phoneImageView = (ImageView) view.findViewById(R.id.phone);
            viewHolder.asyncImageView1 = (CircleImageView) view.findViewById(R.id.image);
            viewHolder.verifyAsyncImageView = (ImageView) view.findViewById(R.id.if_certify_img);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        // Every text view is written on both branches, empty when the value is empty, so recycled
        // rows show no stale text.
        final PrivateMotorcadeListResult.ResultBean entity = mListData.get(position);
        if (!TextUtils.isEmpty(entity.getDrName())) {
            viewHolder.mTextView1.setText(entity.getDrName());
        } else {
            viewHolder.mTextView1.setText("");
        }
        if (!TextUtils.isEmpty(entity.getCarNo())) {
            viewHolder.mTextView2.setText(entity.getCarNo());
        } else {
            viewHolder.mTextView2.setText("");
        }
        if (!TextUtils.isEmpty(entity.getRemark())) {
            viewHolder.mTextView3.setText(entity.getRemark());
        } else {
            viewHolder.mTextView3.setText("");
        }

        if (!TextUtils.isEmpty(entity.getCarTeamMark())) {
            viewHolder.mTextView4.setText(entity.getCarTeamMark());
        } else {
            viewHolder.mTextView4.setText("");
        }


        // The default options use the male image and are replaced below only when sex is 1; a null
        // sex or any other value keeps the default.
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.mipmap.default_man)//占位图片
                .error(R.mipmap.default_man)//错误显示图片
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        if (entity.getSex() != null) {
            if (1 == entity.getSex()) {
                myOptions = new RequestOptions()
                        .placeholder(R.mipmap.default_woman)//占位图片
                        .error(R.mipmap.default_woman)//错误显示图片
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
            }
        }


        // The image_key tag holds the headimg last requested for this view, and Glide loads only
        // when it differs, so rebinding the same record does not restart the request.
        Object viewTag = viewHolder.asyncImageView1.getTag(R.id.image_key);
        if (viewTag == null || !viewTag.equals(entity.getHeadimg())) {
            viewHolder.asyncImageView1.setTag(R.id.image_key, entity.getHeadimg());
            Glide.with(context).load(Uri.parse("https://www.app-host.example/" + entity.getHeadimg()))
                    .apply(myOptions)
                    .into(viewHolder.asyncImageView1);
        }

        // A non-empty team id selects one fixed label and an empty id selects the other. Both
        // branches set the same white color, and the click passes only the position, so the
        // listener reads the record to tell the cases apart.
        if (!TextUtils.isEmpty(entity.getWcarTeamId())) {
            viewHolder.mCancelTextView.setTextColor(context.getResources().getColor(R.color.ranger_color_white));
            viewHolder.mCancelTextView.setText("退出");
        } else {
            viewHolder.mCancelTextView.setTextColor(context.getResources().getColor(R.color.ranger_color_white));
            viewHolder.mCancelTextView.setText("删除");
        }


        // Visibility is set on both branches, so a recycled row drops the badge left by a
        // previously shown verified record.
        if (entity.isVerifyedFlag()) {
            viewHolder.verifyAsyncImageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.verifyAsyncImageView.setVisibility(View.GONE);
        }

        // Reset on every bind so the tap carries this row's position; with no listener registered,
        // the tap is ignored.
        viewHolder.mCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnListClickListener != null) {
                    mOnListClickListener.onButtonClick(v, position);
                }

            }
        });

        // Captures this row's entity, so the dialer opens with the number of the record now shown.
        viewHolder.phoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String tel = entity.getDrPhone();
                call(tel);
            }
        });


        return view;
    }

    public OnListClickListener getmOnListClickListener() {
        return mOnListClickListener;
    }

    /**
     * Handlers read the field at tap time, so replacing it affects rows already on screen.
     */
    public void setmOnListClickListener(OnListClickListener onListClickListener) {
        mOnListClickListener = onListClickListener;
    }

    private class ViewHolder {

        TextView mTextView1;
        TextView mTextView2;
        TextView mTextView3;
        TextView mTextView4;
        TextView mCancelTextView;
        ImageView phoneImageView;
        CircleImageView asyncImageView1;
        ImageView verifyAsyncImageView;
    }

    public interface OnListClickListener {
        void onButtonClick(View v, int position);
    }

    /**
     * Opens the dialer prefilled with the number rather than placing the call.
     * FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity context.
     */
    private void call(String phone) {
        Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        tel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(tel);
    }
}
