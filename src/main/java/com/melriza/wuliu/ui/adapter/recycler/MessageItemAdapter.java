/*
 * Binds message records to RecyclerView rows that show an unread marker, a round avatar loaded
 * with Glide, a sender name, a time and the content text. Each holder's views are looked up once,
 * and onBindViewHolder refills them for whatever record now sits at that position. On bind it also
 * attaches a click listener that picks a target screen from the record's type id, starts it, sets
 * that record's read flag to 102 in the shared list and asks RecyclerView to redraw the row. The
 * list is kept by reference, so the caller's later changes appear only after a notify call.
 */
package com.melriza.wuliu.ui.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ranger.widget.image.CircleImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.model.message.MessageInfoResult;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.ui.activity.my.MessageOperateActivity;

import java.util.List;

public class MessageItemAdapter extends RecyclerView.Adapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Backing records. getItemCount treats null as empty, and the click handler changes read flags
     * inside this same list.
     */
    private List<MessageInfoResult.ResultBean> mListData;
    private Context context;

    public MessageItemAdapter(Context context, List<MessageInfoResult.ResultBean> list) {
        this.mListData = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Gives 0 for a null or empty list and the size otherwise. The inner size() > 0 test gives
        // the same value as size() alone.
        return mListData == null ? 0 : mListData.size() > 0 ? mListData.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = mLayoutInflater.inflate(R.layout.ac_message_info_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        // Made final so the click listener below can capture it.
        final MessageInfoResult.ResultBean entity = mListData.get(i);

        //未读需要红点提示
        if (entity.getReadFlag() == 101) {
            holder.mIconImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mIconImageView.setVisibility(View.GONE);
        }


        // One image serves as both placeholder and error image. DiskCacheStrategy.ALL caches both
        // the source data and the transformed result.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.default_system)
                .error(R.mipmap.default_system)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The tag under R.id.image_key records the avatar path this view last requested. If a
        // recycled view already holds the same path, no new Glide request starts, so the avatar is
        // not reloaded. A fresh view or a changed path stores the new path first, then loads the
        // fixed base address with the path appended.
        Object obj = holder.imageView.getTag(R.id.image_key);
        if (obj == null || !obj.equals(entity.getHeadimg())) {
            holder.imageView.setTag(R.id.image_key, entity.getHeadimg());
            Glide.with(context).load(Uri.parse("https://www.app.example/" + entity.getHeadimg() + "")).apply(requestOptions).into(holder.imageView);

        }

        // Each text field is cleared when its value is empty, so a recycled row never shows the
        // previous record's text.
        if(!TextUtils.isEmpty(entity.getSendName())){
            holder.textView1.setText(entity.getSendName());
        }else{
            holder.textView1.setText("");
        }
        if(!TextUtils.isEmpty(entity.getCreateTimeForZm())){
            holder.textView2.setText(entity.getCreateTimeForZm());
        }else{
            holder.textView2.setText("");
        }
        if(!TextUtils.isEmpty(entity.getContent())){
            holder.textView3.setText(entity.getContent());
        }else{
            holder.textView3.setText("");
        }

        // The routing switch reads this captured value, while the extras read entity.getTypeId()
        // again at click time.
        final int typeId = entity.getTypeId();

        // Each bind sets a new listener that replaces the old one, so a click always acts on the
        // record bound last.
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                // Type 101 opens CertifyActivity with from_message set to true. Types 107 and 110
                // open MessageOperateActivity and also pass detailId from getDataId(). Type 111
                // and every other type open MessageOperateActivity with only orderId and
                // order_type.
                switch (typeId) {
                    case 101://认证用操作页面
                        intent.setClass(context, CertifyActivity.class);
                        intent.putExtra("orderId", entity.getId());
                        intent.putExtra("order_type", entity.getTypeId());
                        intent.putExtra("from_message", true);
                        context.startActivity(intent);
                        break;
                    case 107:
                        intent.setClass(context, MessageOperateActivity.class);
                        intent.putExtra("orderId", entity.getId());
                        intent.putExtra("detailId", entity.getDataId());
                        intent.putExtra("order_type", entity.getTypeId());
                        context.startActivity(intent);
                        break;
                    case 110:
                        intent.setClass(context, MessageOperateActivity.class);
                        intent.putExtra("orderId", entity.getId());
                        intent.putExtra("detailId", entity.getDataId());
                        intent.putExtra("order_type", entity.getTypeId());
                        context.startActivity(intent);
                        break;
                    case 111:
                        intent.setClass(context, MessageOperateActivity.class);
                        intent.putExtra("orderId", entity.getId());
                        intent.putExtra("order_type", entity.getTypeId());
                        context.startActivity(intent);
                        break;
                    default:  //跳到MessageOperateActivity
                        intent.setClass(context, MessageOperateActivity.class);
                        intent.putExtra("orderId", entity.getId());
                        intent.putExtra("order_type", entity.getTypeId());
                        context.startActivity(intent);
                        break;
                }
                //点击后标记为已读
                mListData.get(i).setReadFlag(102);
                // The adapter does not override the payload version of onBindViewHolder, so the
                // payload is passed to the two-argument bind, which rebinds the row in full. With
                // the flag now 102, that rebind hides the marker.
                notifyItemChanged(i,"elion");
            }
        });

    }


    /**
     * Caches the row's child views, which the constructor looks up once when the row is inflated.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView1;//标题
        TextView textView2;//时间
        TextView textView3;//内容
        CircleImageView imageView;//头像
        /**
         * Root of the row that receives the click listener.
         */
        LinearLayout mLinearLayout;
        ImageView mIconImageView;//未读

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every id must exist in ac_message_info_item; otherwise the field stays null and
            // binding fails.
            textView1 = (TextView) itemView.findViewById(R.id.title_tv);
            textView2 = (TextView) itemView.findViewById(R.id.time_tv);
            textView3 = (TextView) itemView.findViewById(R.id.content_tv);
            imageView = (CircleImageView) itemView.findViewById(R.id.image);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear);
            mIconImageView= (ImageView) itemView.findViewById(R.id.if_certify_img);
        }
    }
}
