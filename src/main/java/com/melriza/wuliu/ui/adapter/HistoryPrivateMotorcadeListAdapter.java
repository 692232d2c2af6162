/*
 * Lists history records for a private fleet's drivers in a ListView. Each row shows name, plate, a
 * time line, an optional status badge, a sex-based default avatar, a certification icon and a dial
 * button. The type passed to the constructor picks the mode: 101 shows add or delete times, 103
 * exit times, and 102 shows the badge and an invite time. Views are recycled through a holder, and
 * avatar loads are skipped when the view already holds the same image path.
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
import com.ranger.widget.AsyncImageView;
import com.ranger.widget.image.CircleImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.model.carmanage.HistoryRecordResult;

import java.util.List;

public class HistoryPrivateMotorcadeListAdapter extends BaseAdapter {

    private List<HistoryRecordResult.ResultBean> mListData;
    private Context context;
    private LayoutInflater mLayoutInflater;

    /**
     * This is the mode selector, and getView reacts only to 101, 102 and 103.
     */
    private int mType;

    public HistoryPrivateMotorcadeListAdapter(Context context, List<HistoryRecordResult.ResultBean> mList, int type) {
        this.mType = type;
        this.mListData = mList;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (null == mListData) {
            return 0;
        }
        // A null or empty list yields no rows.
        return mListData.size() > 0 ? mListData.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when none is offered for reuse; a reused view brings its holder
        // in the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.ac_history_private_list_item, parent, false);
            holder = new ViewHolder();
            holder.mTextView1 = convertView.findViewById(R.id.text1);
            holder.mTextView2 = convertView.findViewById(R.id.text2);
            holder.mTextView3 = convertView.findViewById(R.id.text3);
            holder.mTextView4 = convertView.findViewById(R.id.text4);
            holder.phoneAsyncImageView = convertView.findViewById(R.id.phone);
            holder.asyncImageView = convertView.findViewById(R.id.image);
            holder.certifyAsyncImageView = convertView.findViewById(R.id.if_certify_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HistoryRecordResult.ResultBean entity = mListData.get(position);
        if (!TextUtils.isEmpty(entity.getDriverName())) {
            holder.mTextView1.setText(entity.getDriverName());
        } else {
            holder.mTextView1.setText("");
        }

        if (!TextUtils.isEmpty(entity.getCarNo())) {
            holder.mTextView3.setText(entity.getCarNo());
        } else {
            holder.mTextView3.setText("");
        }

        // In mode 101 the label depends on the entry type: 101 gives 添加时间, 102 gives 删除时间, and
        // other entry types leave the field unchanged. Mode 103 labels every time 退出时间.
        if (!TextUtils.isEmpty(entity.getCreateTime())) {
            if (mType == 101) {
                if (entity.getType() == 101) {//添加
                    holder.mTextView2.setText("添加时间：" + entity.getCreateTime());
                } else if (entity.getType() == 102) {//删除
                    holder.mTextView2.setText("删除时间：" + entity.getCreateTime());
                }
            } else if (mType == 103) {
                holder.mTextView2.setText("退出时间：" + entity.getCreateTime());
            }
        } else {
            holder.mTextView2.setText("");
        }

        // Mode 102 rewrites the time line further down, so the time branch above has no effect in
        // that mode. Badge colours follow the status: 103 is red, 104 grey, any other green. Text
        // colour and background are both set, so a reused badge does not keep the old look.
        if (mType == 102) {
            if (!TextUtils.isEmpty(entity.getStatusName())) {
                holder.mTextView4.setVisibility(View.VISIBLE);
                if (entity.getStatus() == 103) {
                    holder.mTextView4.setTextColor(context.getResources().getColor(R.color.ranger_color_red));
                    holder.mTextView4.setBackgroundResource(R.drawable.back_red_stroke_shape);
                } else if (entity.getStatus() == 104) {
                    holder.mTextView4.setTextColor(context.getResources().getColor(R.color.ranger_color_grey));
                    holder.mTextView4.setBackgroundResource(R.drawable.back_grey_stroke_shape);
                } else {
                    holder.mTextView4.setTextColor(context.getResources().getColor(R.color.ranger_color_green));
                    holder.mTextView4.setBackgroundResource(R.drawable.back_green_stroke_shape);
                }
                holder.mTextView4.setText(entity.getStatusName());
            } else {
                holder.mTextView4.setText("");
            }

            // Statuses 101 and 104 show the creation time. Every other status shows the confirm
            // time; status 102, for example, uses getConfirmTime.
            if (entity.getStatus() == 101 || entity.getStatus() == 104) {
                holder.mTextView2.setText("邀请时间：" + entity.getCreateTime());
            } else {
                holder.mTextView2.setText("邀请时间：" + entity.getConfirmTime());
            }
        } else {
            // Every mode except 102 hides the badge, so a reused row does not show it.
            holder.mTextView4.setVisibility(View.GONE);
        }

        // Sex 0 gets the male default avatar as placeholder and error image, and any other value
        // the female one. The load path is the same in both branches.
        if (entity.getSex() == 0) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.default_man)
                    .error(R.mipmap.default_man)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // The image_key tag holds the last requested head image path, so rebinding with an
            // unchanged path skips Glide. A reused view that showed another driver starts a new
            // load.
            Object viewTag = holder.asyncImageView.getTag(R.id.image_key);
            if (null == viewTag || !viewTag.equals(entity.getHeadImg())) {
                holder.asyncImageView.setTag(R.id.image_key, entity.getHeadImg());
                Glide.with(context)
                        .load(Uri.parse("https://www.carrier.example/" + entity.getHeadImg()))
                        .apply(options)
                        .into(holder.asyncImageView);
            }
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.default_woman)
                    .error(R.mipmap.default_woman)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Object viewTag = holder.asyncImageView.getTag(R.id.image_key);
            if (null == viewTag || !viewTag.equals(entity.getHeadImg())) {
                holder.asyncImageView.setTag(R.id.image_key, entity.getHeadImg());
                Glide.with(context)
                        .load(Uri.parse("https://www.carrier.example/" + entity.getHeadImg()))
                        .apply(options)
                        .into(holder.asyncImageView);
            }
        }

        // A verified flag of 0 shows the failure icon, and any other value the success icon.
        if (entity.getVerifyedFlag() == 0) {
            holder.certifyAsyncImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_certify_faiture));
        } else {
            holder.certifyAsyncImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_certify_success));
        }

        // The listener is set again on each bind and captures this row's entity, so a reused view
        // dials the current driver.
        holder.phoneAsyncImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = entity.getDriverPhone();//执行拨号操作
                call(phoneNum);
            }
        });

        return convertView;
    }

    private void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets the activity start when the context is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Holds the row's children, found once at inflation. The avatar is a CircleImageView and the
     * dial button an AsyncImageView.
     */
    private class ViewHolder {
        TextView mTextView1;
        TextView mTextView2;
        TextView mTextView3;
        TextView mTextView4;
        CircleImageView asyncImageView;
        ImageView certifyAsyncImageView;
        AsyncImageView phoneAsyncImageView;

    }
}
