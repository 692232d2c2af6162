/*
 * Binds each goods listing into a row. The row shows the name, a start line joining T1 with the
 * from-address, an end line joining T2 with the to-address, the goods info and the process time.
 * It also shows an avatar loaded with Glide from a fixed host plus the head image path. Tapping
 * the phone icon passes the listing's contact phone to RangerUtils.call, and tapping the row hands
 * the view and bound position to an optional listener set through setOnListClickListener.
 */
package com.melriza.wuliu.ui.adapter.recycler;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.AsyncImageView;
import com.ranger.widget.image.CircleImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.model.goods.FindGoodsResult;

import java.util.List;

public class FindGoodsItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FindGoodsResult.ResultsBean> mListData;
    private LayoutInflater mLayoutInflater;
    /**
     * Optional; while it is null, row taps are ignored.
     */
    private OnListClickListener mOnListClickListener;

    public interface OnListClickListener {
        void onButtonClick(View view, int position);
    }

    public FindGoodsItemAdapter(Context context, List<FindGoodsResult.ResultsBean> listData) {
        this.mListData = listData;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        if (mListData == null) {
            return 0;
        }
        // Same as size(); a null list yields 0 above.
        return mListData.size() > 0 ? mListData.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.fr_find_goods_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final FindGoodsResult.ResultsBean entity = mListData.get(position);
        //name
        if (!TextUtils.isEmpty(entity.getCername())) {
            viewHolder.mNameTextView.setText(entity.getCername());
        } else {
            viewHolder.mNameTextView.setText("");
        }
        //起点
        String text;
        if (!TextUtils.isEmpty(entity.getT1())) {
            text = entity.getT1();
        } else {
            text = "";
        }
        if (!TextUtils.isEmpty(entity.getFromaddress())) {
            // Joins with a space only when an address exists. T1 "A" with address "B" gives "A B",
            // T1 empty with "B" gives " B", and T1 "A" with no address stays "A".
            text = text + " " + entity.getFromaddress();
        }
        viewHolder.mTextView1.setText(text);
        //终点
        String text2;
        if (!TextUtils.isEmpty(entity.getT2())) {
            text2 = entity.getT2();
        } else {
            text2 = "";
        }
        if (!TextUtils.isEmpty(entity.getToaddress())) {
            // Built the same way as the start line, e.g. T2 "C" and to-address "D" give "C D".
            text2 = text2 + " " + entity.getToaddress();
        }
        viewHolder.mTextView2.setText(text2);
        //货物信息
        if (!TextUtils.isEmpty(entity.getInfo())) {
            viewHolder.mTextView3.setText(entity.getInfo());
        } else {
            viewHolder.mTextView3.setText("");
        }
        //发货时间
        if (!TextUtils.isEmpty(entity.getProcessTime())) {
            viewHolder.mTextView5.setText(entity.getProcessTime());
        } else {
            viewHolder.mTextView5.setText("");
        }
        //图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_man)
                .error(R.mipmap.default_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The head image path last requested for this view is kept as a tag under image_key,
        // letting a rebind of the same avatar skip a new Glide request.
        Object imgTag = viewHolder.asyncImageView.getTag(R.id.image_key);
        // A null tag means the view has never loaded, and a differing path means the view was
        // reused for another listing, so the tag is updated before loading. If both tag and path
        // are null, equals is not reached and the load runs on every bind.
        if (imgTag == null || !imgTag.equals(entity.getHeadimg())) {
            viewHolder.asyncImageView.setTag(R.id.image_key, entity.getHeadimg());
            Glide.with(context)
                    .load(Uri.parse("https://www.cargo-app.example/" + entity.getHeadimg()))
                    .apply(options)
                    .into(viewHolder.asyncImageView);
        }
        //phone
        viewHolder.asyncImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time from the entity captured at bind.
                String phone = entity.getContact_phone();
                RangerUtils.call(context, phone);
            }
        });
        //item
        viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListClickListener != null) {
                    // Passes the position captured at bind, not the holder's current adapter
                    // position.
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        });
    }

    public void setOnListClickListener(OnListClickListener onListClickListener) {
        this.mOnListClickListener = onListClickListener;
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses this only when stable ids are enabled on the adapter.
        return position;
    }

    /**
     * viewholder
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row root that receives the item click.
         */
        LinearLayout mLinearLayout;

        TextView mNameTextView;

        TextView mTextView1;
        TextView mTextView2;
        TextView mTextView3;
        TextView mTextView5;

        Button mBtn;

        /**
         * Circular avatar target for the Glide request.
         */
        CircleImageView asyncImageView;
        AsyncImageView asyncImageView1;


        public ViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = itemView.findViewById(R.id.linear);
            mNameTextView = itemView.findViewById(R.id.name_tv);

            mTextView1 = itemView.findViewById(R.id.text1);
            mTextView2 = itemView.findViewById(R.id.text2);
            mTextView3 = itemView.findViewById(R.id.text3);
            mTextView5 = itemView.findViewById(R.id.text5);

            mBtn = itemView.findViewById(R.id.bt1);

            asyncImageView = itemView.findViewById(R.id.image);
            asyncImageView1 = itemView.findViewById(R.id.phone);
        }

    }
}
