/*
 * Binds GasStationResult.ResultBean entries to fr_gas_station_item rows showing a title, price, a
 * price unit, a distance, an info line and a Glide-loaded station image. The type given to the
 * constructor chooses the default unit and the info line: type 1 shows a score and a sales count,
 * and type 3 shows only the sales count. Rows are reused through a ViewHolder kept as the view's
 * tag. setDistance only asks the list widget to rebind every row, so any change to the entries'
 * distances must already be in the list the adapter holds.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.image.CircleImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.model.gas.GasStationResult;

import java.util.List;

public class GasStationListAdapter extends BaseAdapter {
    private Context context;
    private List<GasStationResult.ResultBean> mListData;
    private LayoutInflater mLayoutInflater;
    /**
     * This holder field is overwritten on each getView call, so outside getView it refers only to
     * the last bound row.
     */
    ViewHolder viewHolder;
    /**
     * 1 selects the per-litre default unit and the score line; 3 selects the sales-only line.
     */
    private int mType;

    public GasStationListAdapter(Context context, List<GasStationResult.ResultBean> listData, int type) {
        this.mListData = listData;
        this.context = context;
        this.mType = type;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mListData == null) {
            return 0;
        } else {
            // A null list gives zero rows; otherwise the list size.
            return mListData.size() > 0 ? mListData.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change when entries move.
        return position;
    }

    /**
     * Rows read their distance from the list entries when bound, so every row is bound again.
     */
    public void setDistance(List<GasStationResult.ResultBean> mListData) {
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.fr_gas_station_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mTextView1 = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.mTextView2 = (TextView) convertView.findViewById(R.id.text2);
            viewHolder.mTextView4 = (TextView) convertView.findViewById(R.id.text4);
            viewHolder.mTextView5 = (TextView) convertView.findViewById(R.id.unit_tv);
            viewHolder.mInfoTextVie = (TextView) convertView.findViewById(R.id.info_tv);
            viewHolder.mCircleImageView = (CircleImageView) convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GasStationResult.ResultBean entity = mListData.get(position);
        if (!TextUtils.isEmpty(entity.getTitle())) {
            viewHolder.mTextView1.setText(entity.getTitle());
        } else {
            viewHolder.mTextView1.setText("");
        }

        // The price is converted to text by string concatenation, with no check for empty.
        viewHolder.mTextView2.setText(entity.getPrice() + "");

        // The raw distance string goes through RangerUtils.getDistance; when it is empty a single
        // space is written so recycled rows lose the old distance.
        if (!TextUtils.isEmpty(entity.getPreDistance())) {
            String distze = entity.getPreDistance();
            viewHolder.mTextView4.setText(RangerUtils.getDistance(distze));
        } else {
            viewHolder.mTextView4.setText(" ");
        }

        // A supplied unit is shown after 元/; without one, type 1 falls back to 元/升 and every other
        // type to 元/条.
        if (!TextUtils.isEmpty(entity.getUnit())) {
            viewHolder.mTextView5.setText("元/" + entity.getUnit());
        } else {
            if (mType == 1) {
                viewHolder.mTextView5.setText("元/升");
            } else {
                viewHolder.mTextView5.setText("元/条");
            }
        }

        if (mType == 1) {
            if (entity.getTotal_level() != null) {
                // The score is half the total level, e.g. a total level of 7 gives 3.5.
                double level = (double) entity.getTotal_level() / (double) 2;
                if (entity.getNum() != null) {
                    // A total level of 0 is shown as 5.0 only when a sales count exists.
                    if (entity.getTotal_level() == 0) {
                        viewHolder.mInfoTextVie.setText("评分 " + 5.0 + "  " + "销量 " + entity.getNum() + "单");
                    } else {
                        viewHolder.mInfoTextVie.setText("评分 " + level + "  " + "销量 " + entity.getNum() + "单");
                    }
                } else {
                    // Without a sales count the halved level is shown as is, so a total level of 0
                    // prints as 0.0 with 0单.
                    viewHolder.mInfoTextVie.setText("评分 " + level + "  " + "销量 " + "0单");
                }

            } else {
                if (entity.getNum() != null) {
                    // A missing total level falls back to the score 5.0, with the sales count or
                    // 0.
                    viewHolder.mInfoTextVie.setText("评分 " + 5.0 + "  " + "销量 " + entity.getNum() + "单");
                } else {
                    viewHolder.mInfoTextVie.setText("评分 " + 5.0 + "  " + "销量 " + 0 + "单");
                }

            }
        } else if (mType == 3) {
            // Type 3 rows show only the sales count, with 0单 when the count is null.
            if (entity.getNum() != null) {
                viewHolder.mInfoTextVie.setText("销量 " + entity.getNum() + "单");
            } else {
                viewHolder.mInfoTextVie.setText("销量 0单");
            }
        }
        // The station placeholder is used for both loading and error, with DiskCacheStrategy.ALL.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_gas_station)
                .error(R.mipmap.default_gas_station)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // The image_key tag holds the image path last requested for this view, so rebinding the
        // same station skips Glide; a different path or an untagged view starts a new load from
        // the fixed base URL.
        final Object objtag = viewHolder.mCircleImageView.getTag(R.id.image_key);
        if (objtag == null || !(objtag.equals(entity.getImg_location()))) {
            viewHolder.mCircleImageView.setTag(R.id.image_key, entity.getImg_location());
            Glide.with(context)
                    .load(Uri.parse("https://fuel.logistics.example/" + entity.getImg_location()))
                    .apply(options)
                    .into(viewHolder.mCircleImageView);
        }

        return convertView;
    }

    /**
     * Child views found once per inflated row; mTextView5 is the unit view and mInfoTextVie the
     * info line.
     */
    private class ViewHolder {
        TextView mTextView1, mTextView2, mTextView4, mTextView5;
        CircleImageView mCircleImageView;
        TextView mInfoTextVie;
    }
}
