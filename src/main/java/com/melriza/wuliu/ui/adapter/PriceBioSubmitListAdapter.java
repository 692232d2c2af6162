/*
 * Fills fr_price_submit_item rows from PriceBioSubmitResult.ResultsBean records through a
 * BaseAdapter that caches a ViewHolder per inflated row. getView sets the name, registration time,
 * both addresses and the info text, and chooses a state icon from getState(). It loads the avatar
 * with Glide from a fixed base URL joined to getHeadimg(). The phone view hands the record's
 * contact phone to RangerUtils.call. The adapter only reads the list it was given.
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
import com.ranger.utils.RangerUtils;
import com.ranger.widget.AsyncImageView;
import com.ranger.widget.image.CircleImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.model.home.PriceBioSubmitResult;

import java.util.List;

public class PriceBioSubmitListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference; a null list gives zero rows in getCount.
     */
    private List<PriceBioSubmitResult.ResultsBean> mListData;

    private LayoutInflater mLayoutInflater;

    public PriceBioSubmitListAdapter(Context context, List<PriceBioSubmitResult.ResultsBean> list) {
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and child lookups happen only for a fresh row; recycled rows get their holder
        // back from the tag.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.fr_price_submit_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mTextView1 = (TextView) view.findViewById(R.id.text1);
            viewHolder.mTextView3 = (TextView) view.findViewById(R.id.text3);
            viewHolder.mStartAddressTextView = (TextView) view.findViewById(R.id.start_address_tv);
            viewHolder.mEndAddressTextView = (TextView) view.findViewById(R.id.end_address_tv);
            viewHolder.mStartTimeTextView = (TextView) view.findViewById(R.id.start_time_tv);
            viewHolder.mContextTextView = (TextView) view.findViewById(R.id.context_tv);
            viewHolder.StateImageView = (ImageView) view.findViewById(R.id.state_iv);
            viewHolder.asyncImageView = (CircleImageView) view.findViewById(R.id.image);
            viewHolder.asyncImageView1 = (AsyncImageView) view.findViewById(R.id.phone);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        // Each text view is set to empty when its value is empty, so a recycled row never keeps
        // the previous record's text.
        final PriceBioSubmitResult.ResultsBean entity = mListData.get(position);

        if (!TextUtils.isEmpty(entity.getCername())) {
            viewHolder.mTextView1.setText(entity.getCername());
        } else {
            viewHolder.mTextView1.setText("");
        }


        // The registration time fills two views: mTextView3 as is, and mStartTimeTextView below
        // with a leading space.
        if (!TextUtils.isEmpty(entity.getRegTimeForZm())) {
            viewHolder.mTextView3.setText(entity.getRegTimeForZm());
        } else {
            viewHolder.mTextView3.setText("");
        }

        // Addresses and info get one leading space before the value, and an empty value leaves the
        // view fully empty, without the space.
        if (!TextUtils.isEmpty(entity.getT1ForZm())) {
            viewHolder.mStartAddressTextView.setText(" " + entity.getT1ForZm());
        } else {
            viewHolder.mStartAddressTextView.setText("");
        }

        if (!TextUtils.isEmpty(entity.getT2ForZm())) {
            viewHolder.mEndAddressTextView.setText(" " + entity.getT2ForZm());
        } else {
            viewHolder.mEndAddressTextView.setText("");
        }


        if (!TextUtils.isEmpty(entity.getRegTimeForZm())) {
            viewHolder.mStartTimeTextView.setText(" " + entity.getRegTimeForZm());
        } else {
            viewHolder.mStartTimeTextView.setText("");
        }

        if (!TextUtils.isEmpty(entity.getInfoForZm())) {
            viewHolder.mContextTextView.setText(" " + entity.getInfoForZm());
        } else {
            viewHolder.mContextTextView.setText("");
        }


        // Only states 0, 1 and -1 set an icon. Any other state clears the icon.
        if (entity.getState() == 0) {
            viewHolder.StateImageView.setImageResource(R.mipmap.order_um01);
        } else if (entity.getState() == 1) {
            viewHolder.StateImageView.setImageResource(R.mipmap.order_um03);
        } else if (entity.getState() == -1) {
            viewHolder.StateImageView.setImageResource(R.mipmap.order_um02);
        } else {
            // Clearing the drawable stops a recycled row from keeping the previous record's icon.
            viewHolder.StateImageView.setImageDrawable(null);
        }

        // The same default image serves as the placeholder while loading and as the image on
        // error. DiskCacheStrategy.ALL caches both the source and the transformed image on disk.
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.mipmap.default_wuliu)//占位图片
                .error(R.mipmap.default_wuliu)//错误显示图片
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // The image_key tag records which headimg this view was last given, and Glide is called
        // only when it differs. For example, a view tagged a.jpg bound to b.jpg reloads, while one
        // bound to a.jpg again does not.
        Object viewTag = viewHolder.asyncImageView.getTag(R.id.image_key);
        if (viewTag == null || !viewTag.equals(entity.getHeadimg())) {
            viewHolder.asyncImageView.setTag(R.id.image_key, entity.getHeadimg());
            Glide.with(context).load(Uri.parse("https://www.app-host.example/" + entity.getHeadimg()))
                    .apply(myOptions)

                    .into(viewHolder.asyncImageView);
        }

        // A new listener per bind captures this row's entity, so a tap uses the phone of the
        // record now shown.
        viewHolder.asyncImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String tel = entity.getContact_phone();
                RangerUtils.call(context, tel);
            }
        });


        return view;
    }

    /**
     * Opens the dialer with a prefilled tel: URI rather than placing a call.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
     */
    private void call(String phone) {
        Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        tel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(tel);
    }

    /**
     * Child views of one row, found once and stored as that row's tag.
     */
    private class ViewHolder {

        TextView mTextView1;
        TextView mTextView3;
        TextView mStartAddressTextView;
        TextView mEndAddressTextView;
        TextView mStartTimeTextView;
        TextView mContextTextView;
        ImageView StateImageView;
        CircleImageView asyncImageView;
        AsyncImageView asyncImageView1;
    }
}
