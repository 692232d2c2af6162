/*
 * Binds a list of gas station entries to RecyclerView rows showing name, price, unit, formatted
 * distance, an info line and a station image. The constructor's type decides the unit fallback and
 * which info line is built: type 1 shows rating and sales, type 3 sales only. onBindViewHolder
 * reads each entry again on every bind, so removeData and updateData only change the list and ask
 * for a rebind. Row taps go to the listener set through setOnListClickListener, together with the
 * position captured when that row was bound.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.image.CircleImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.model.gas.GasStationResult;

import java.util.List;

/**
 * 加油站列表适配器
 */
public class GasStationListAdapter1 extends RecyclerView.Adapter {

    /**
     * The adapter keeps the list it was given and edits it in place, so removals and distance
     * updates also show in the caller's list; a null list gives zero rows.
     */
    private List<GasStationResult.ResultBean> mListData;
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * 1 selects the litre unit fallback and the rating-and-sales line, 3 the sales-only line; any
     * other value sets no info text.
     */
    private int mType;

    ViewHolder viewHolder;//为了重设距离再次变量

    public GasStationListAdapter1(Context context, List<GasStationResult.ResultBean> mList, int type) {
        this.mListData = mList;
        this.context = context;
        this.mType = type;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 移除数据
     *
     * @param position item的位置
     */
    public void removeData(int position) {
        // The position must lie in 0..size-1, or List.remove throws. The full refresh after the
        // removal notice rebinds every row, so each click listener's captured position again
        // matches the shortened list.
        mListData.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * 刷新数据
     *
     * @param position item的位置
     * @param distance item的距离
     */
    public void updateData(int position, String distance) {
        // Stores the new distance on the shared entry itself, then asks for a rebind of that row
        // and of the whole list; the position must be in range.
        mListData.get(position).setDistance(distance);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }




    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing the
        // parent still lets the layout's params apply.
        View view = mLayoutInflater.inflate(R.layout.fr_gas_station_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Keeps the most recently bound holder in a field.
        viewHolder = (GasStationListAdapter1.ViewHolder) holder;

        GasStationResult.ResultBean entity = mListData.get(position);

        //加油站标题
        if (!TextUtils.isEmpty(entity.getTitle())) {
            viewHolder.mTextView1.setText(entity.getTitle());
        } else {
            viewHolder.mTextView1.setText("");
        }
        //加油站价格
        viewHolder.mTextView2.setText("" + entity.getPrice());


        // The distance text comes from preDistance, formatted by RangerUtils.getDistance. With no
        // value, a single space replaces any text left from a recycled row.
        if (!TextUtils.isEmpty(entity.getPreDistance())) {
            String distance = entity.getPreDistance();
            viewHolder.mTextView4.setText(RangerUtils.getDistance(distance));
        } else {
            viewHolder.mTextView4.setText(" ");
        }

        // A unit from the entry wins. Without one, type 1 falls back to 元/升 and every other type
        // to 元/条; a unit of 条 gives 元/条 in any mode.
        if (!TextUtils.isEmpty(entity.getUnit())) {
            viewHolder.mTextView5.setText("元/" + entity.getUnit());
        } else {
            if (mType == 1) {
                viewHolder.mTextView5.setText("元/升");
            } else
                viewHolder.mTextView5.setText("元/条");
        }

        // The level is halved for display, so a total level of 9 shows 评分 4.5. A level of 0 with a
        // known sales count, or no level at all, shows 5.0 instead. A missing sales count shows
        // 0单.
        if (mType == 1) {
            if (entity.getTotal_level() != null) {
                double fen = entity.getTotal_level() / 2.0;
                if (entity.getNum() != null) {
                    if (entity.getTotal_level() == 0)
                        viewHolder.mInfoTextVie.setText("评分 " + "5.0" + "  销量 " + entity.getNum() + "单");
                    else
                        viewHolder.mInfoTextVie.setText("评分 " + fen + "  销量 " + entity.getNum() + "单");
                } else {
                    viewHolder.mInfoTextVie.setText("评分 " + fen + "  销量 " + "0" + "单");
                }

            } else {
                if (entity.getNum() != null) {
                    viewHolder.mInfoTextVie.setText("评分 " + "5.0" + "  销量 " + entity.getNum() + "单");
                } else {
                    viewHolder.mInfoTextVie.setText("评分 " + "5.0" + "  销量 " + "0" + "单");
                }
            }
        } else if (mType == 3) {
            // Type 3 shows only the sales count, and 0单 when the count is null.
            if (entity.getNum() != null) {
                viewHolder.mInfoTextVie.setText("销量 " + entity.getNum() + "单");
            } else {
                viewHolder.mInfoTextVie.setText("销量 " + "0" + "单");
            }
        }

        setImageShow(viewHolder, entity, position);

        // The listener is replaced on each bind and captures this bind's position. A tap does
        // nothing until setOnListClickListener has been called.
        viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnListClickListener) {
                    mOnListClickListener.onButtonClick(v, position);
                }
            }
        });

    }

    /**
     * 设置图片展示
     *
     * @param holder   viewholder
     * @param entity   实体
     * @param position 位置
     */
    private void setImageShow(ViewHolder holder, GasStationResult.ResultBean entity, int position) {
        // The default station image stands in while loading and on failure, and Glide caches both
        // the source and the resized image on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_gas_station)
                .error(R.mipmap.default_gas_station)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // With no image path, any pending Glide load into this view is cancelled and the default
        // image is set directly.
        if (TextUtils.isEmpty(entity.getImg_location())) {
            Glide.with(context).clear(holder.mCircleImageView);
            holder.mCircleImageView.setImageResource(R.mipmap.default_gas_station);
            holder.mCircleImageView.setTag(R.id.image_key, position);
        }

        // The image_key tag records which path this view last requested, so rebinding a row with
        // the same path skips a new request. A recycled view that holds another path starts a
        // fresh load.
        Object viewTag = holder.mCircleImageView.getTag(R.id.image_key);
        if (null == viewTag || !viewTag.equals(entity.getImg_location())) {
            holder.mCircleImageView.setTag(R.id.image_key, entity.getImg_location());
            // Image paths are relative and are appended to the fixed host.
            Glide.with(context)
                    .load(Uri.parse("https://gas.carrier.example/" + entity.getImg_location()))
                    .apply(options)
                    .into(holder.mCircleImageView);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the id of an entry changes when rows above it are removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields no rows.
        if (null == mListData) {
            return 0;
        }
        return mListData.size() > 0 ? mListData.size() : 0;
    }


    /**
     * set距离
     *
     * @param mListData12 列表数据
     */
    public void setDistance(List<GasStationResult.ResultBean> mListData12) {
        // Rows read their distance from the list entries when bound, so every row is bound again.
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the view
     * tree again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView1;
        TextView mTextView2;
        TextView mTextView4;
        TextView mTextView5;
        TextView mInfoTextVie;
        CircleImageView mCircleImageView;
        LinearLayout mLinearLayout;

        public ViewHolder(View view) {
            super(view);
            mTextView1 = view.findViewById(R.id.text1);
            mTextView2 = view.findViewById(R.id.text2);
            mTextView4 = view.findViewById(R.id.text4);
            mTextView5 = view.findViewById(R.id.unit_tv);
            mInfoTextVie = view.findViewById(R.id.info_tv);
            mCircleImageView = view.findViewById(R.id.image);
            mLinearLayout = view.findViewById(R.id.linear);
        }
    }

    /**
     * Optional; while it is null, row taps are ignored.
     */
    private OnListClickListener mOnListClickListener;

    public void setOnListClickListener(OnListClickListener onListClickListener) {
        this.mOnListClickListener = onListClickListener;
    }

    /**
     * Receives the tapped row layout and the position captured when that row was last bound.
     */
    public interface OnListClickListener {
        public void onButtonClick(View view, int position);
    }


}
