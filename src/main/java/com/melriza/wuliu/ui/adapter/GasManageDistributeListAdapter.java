/*
 * Binds a list of GasManageInfoResult.ResultsBean entries to rows of the fr_gas_manage_sale_item
 * layout for a list widget. getView inflates a row once and keeps its child views in a ViewHolder
 * stored as the row's tag. On every call it rewrites each field it owns from the entry at that
 * position, so a recycled row does not keep another entry's text, badge, background or photo. The
 * avatar is loaded with Glide from a fixed base URL plus the entry's head image path, and the
 * phone icon dials the entry's phone through RangerUtils.call.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.AsyncImageView;
import com.ranger.widget.image.CircleImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.model.gas.GasManageInfoResult;

import java.util.List;

public class GasManageDistributeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference rather than copied, so callers that change it must call
     * notifyDataSetChanged; null means no rows.
     */
    private List<GasManageInfoResult.ResultsBean> mListData;
    private LayoutInflater mLayoutInflater;

    public GasManageDistributeListAdapter(Context context, List<GasManageInfoResult.ResultsBean> listData) {
        this.mListData = listData;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows; size() is never negative, so the other branch always
        // yields size().
        if (mListData == null) {
            return 0;
        } else {
            return mListData.size() > 0 ? mListData.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Valid only for positions below getCount; a null list or an out-of-range position throws
        // here.
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a slot rather than an entry and shifts when
        // entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and searched with findViewById; a recycled row reuses the
        // holder saved in its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.fr_gas_manage_sale_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mTextView1 = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.mTextView2 = (TextView) convertView.findViewById(R.id.text2);
            viewHolder.mTextView3 = (TextView) convertView.findViewById(R.id.text3);
            viewHolder.mTextView4 = (TextView) convertView.findViewById(R.id.text4);

            viewHolder.asyncImageView = (AsyncImageView) convertView.findViewById(R.id.phone);

            viewHolder.mPhotoImageView = (CircleImageView) convertView.findViewById(R.id.image);
            viewHolder.verifyImageView = (ImageView) convertView.findViewById(R.id.if_certify_img);
            viewHolder.mBackLL = (LinearLayout) convertView.findViewById(R.id.back_ll);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GasManageInfoResult.ResultsBean entity = mListData.get(position);
        if (!TextUtils.isEmpty(entity.getParentName())) {
            // Name and parent name are joined with no separator, e.g. "A" and "B" give "AB";
            // without a parent name only the name is shown.
            viewHolder.mTextView1.setText(entity.getName() + entity.getParentName());
        } else {
            viewHolder.mTextView1.setText("" + entity.getName());
        }

        // The blank branch matters because a recycled row would otherwise still show the previous
        // entry's card number.
        if (!TextUtils.isEmpty(entity.getCardNo())) {
            viewHolder.mTextView3.setText(entity.getCardNo());
        } else {
            viewHolder.mTextView3.setText("");
        }

        // The oil amount becomes text through String.valueOf and is then passed through
        // RangerUtils.subZeroAndDot before display.
        final String money = RangerUtils.subZeroAndDot(String.valueOf(entity.getOilMoney()));
        viewHolder.mTextView2.setText(money);

        // text4 is made visible on every bind; the sale adapter inflates this same layout and
        // never touches it.
        viewHolder.mTextView4.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(entity.getCreateTime())) {
            viewHolder.mTextView4.setText(entity.getCreateTime());
        } else {
            viewHolder.mTextView4.setText("");
        }
        // Only the exact string "1" selects the success badge; any other value, and an empty or
        // null flag, gets the failure badge.
        if (!TextUtils.isEmpty(entity.getVerifyedFlag())) {
            if ("1".equals(entity.getVerifyedFlag())) {
                viewHolder.verifyImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_certify_success));
            } else {
                viewHolder.verifyImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_certify_faiture));
            }

        } else {
            viewHolder.verifyImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_certify_faiture));
        }
        // Default Glide options use the male placeholder for both loading and error and cache with
        // DiskCacheStrategy.ALL.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_man)
                .error(R.mipmap.default_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Sex "1" switches to the female placeholder and the red background; any other value,
        // including empty, keeps the male placeholder and the blue background. Every branch sets a
        // background, so recycled rows are reset.
        if (!TextUtils.isEmpty(entity.getSex())) {
            if ("1".equals(entity.getSex())) {
                options = new RequestOptions()
                        .placeholder(R.mipmap.default_woman)
                        .error(R.mipmap.default_woman)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                viewHolder.mBackLL.setBackgroundResource(R.mipmap.gas_red_background);
            } else {
                viewHolder.mBackLL.setBackgroundResource(R.mipmap.gas_blue_background);
            }

        } else {
            viewHolder.mBackLL.setBackgroundResource(R.mipmap.gas_blue_background);
        }
        // The image_key tag records which head image path this view last requested, so rebinding
        // the same entry while scrolling skips a new Glide request. A null path leaves the tag
        // null, so such a row requests again on every bind.
        final Object objtag = viewHolder.mPhotoImageView.getTag(R.id.image_key);
        if (objtag == null || !(objtag.equals(entity.getHeadimg()))) {
            viewHolder.mPhotoImageView.setTag(R.id.image_key, entity.getHeadimg());
            Glide.with(context)
                    .load(Uri.parse("https://www.logistics.example/" + entity.getHeadimg()))
                    .apply(options)
                    .into(viewHolder.mPhotoImageView);
        }
        // A fresh listener replaces the old one on each bind, so a recycled row dials the phone of
        // the entry it now shows, captured in the final entity.
        viewHolder.asyncImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = entity.getPhone();
                RangerUtils.call(context,mobile);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView mTextView1, mTextView2, mTextView3, mTextView4;
        CircleImageView mPhotoImageView;
        ImageView verifyImageView;
        LinearLayout mBackLL;
        AsyncImageView asyncImageView;
    }
}
