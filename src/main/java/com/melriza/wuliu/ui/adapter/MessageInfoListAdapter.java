/*
 * Shows message rows from MessageInfoResult.ResultBean in a ListView, each with its creation time,
 * caption and an icon for read or unread. getView reuses row views through a ViewHolder kept in
 * the view tag, sets the colours and icon from the read flag, and attaches a click handler to the
 * row's LinearLayout. That handler chooses a target activity from the message type id and passes
 * the message's ids as extras. Taps are handled entirely by the adapter, so the
 * OnListClickListener set through setmOnListClickListener is not called.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.message.MessageInfoResult;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.ui.activity.my.MessageOperateActivity;

import java.util.List;

public class MessageInfoListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<MessageInfoResult.ResultBean>mListData;
    private OnListClickListener mOnListClickListener;
    private Context context;

    public MessageInfoListAdapter(Context context, List<MessageInfoResult.ResultBean>mListData) {
        this.mListData=mListData;
        this.context=context;
        mLayoutInflater=mLayoutInflater.from(context);
    }
	@Override
    public int getCount() {
        if (mListData==null)return 0;
        return mListData.size()>0?mListData.size() : 0;
    }
 
    @Override
    public Object getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row is inflated and its views are looked up once. Later binds take them back from
        // the tag.
        if (view==null)
        {
            view=mLayoutInflater.inflate(R.layout.ac_message_info_item,viewGroup,false);
            holder=new ViewHolder();
            holder.mTextView1=(TextView)view.findViewById(R.id.text1);
            holder.mTextView2=(TextView)view.findViewById(R.id.text2);
			holder.imageView=(ImageView) view.findViewById(R.id.image);
			holder.mLinearLayout=(LinearLayout)view.findViewById(R.id.linear);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        final MessageInfoResult.ResultBean entity=mListData.get(i);

		// A read flag of 101 shows red text and the unread icon, and any other value shows black
		// text and the read icon. Both branches set all three views, so recycled rows are reset.
		if(entity.getReadFlag()== 101)
		{
			holder.mTextView1.setTextColor(context.getResources().getColor(R.color.ranger_color_red));
			holder.mTextView2.setTextColor(context.getResources().getColor(R.color.ranger_color_red));
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.ac_unread_message));
		}else
		{
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.ac_read_message));
			holder.mTextView1.setTextColor(context.getResources().getColor(R.color.ranger_color_black));
			holder.mTextView2.setTextColor(context.getResources().getColor(R.color.ranger_color_black));
		}
		// Empty values are set to blank text so that a recycled row does not show the previous
		// message's time or caption.
		if(!TextUtils.isEmpty(entity.getCreateTime()))
		{
			holder.mTextView1.setText(entity.getCreateTime());
		}else
		{
			holder.mTextView1.setText("");

		}
		if(!TextUtils.isEmpty(entity.getCaption()))
		{
			holder.mTextView2.setText(entity.getCaption());
		}else
		{
			holder.mTextView2.setText("");
		}
		// The type id is read once at bind time, and the click handler uses that captured value.
		final int typeId=entity.getTypeId();
		holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				switch (typeId)
				{
					// Types 110 and 107 send the same three extras: the message id as orderId, the
					// data id as detailId, and the type as order_type.
					case 110:
						intent.setClass(context, MessageOperateActivity.class);
						intent.putExtra("orderId",entity.getId());
						intent.putExtra("detailId",entity.getDataId());
						intent.putExtra("order_type",entity.getTypeId());
						context.startActivity(intent);
						break;
					// Type 111 sends orderId and order_type only, with no detailId.
					case 111:
						intent.setClass(context, MessageOperateActivity.class);
						intent.putExtra("orderId",entity.getId());
						intent.putExtra("order_type",entity.getTypeId());
						context.startActivity(intent);
						break;
					case 107:
						intent.setClass(context, MessageOperateActivity.class);
						intent.putExtra("orderId",entity.getId());
						intent.putExtra("detailId",entity.getDataId());
						intent.putExtra("order_type",entity.getTypeId());
						context.startActivity(intent);
						break;
					// Type 101 opens CertifyActivity with no extras. Any type not listed here
					// leaves the tap without effect.
					case 101:
						intent.setClass(context, CertifyActivity.class);
						context.startActivity(intent);
						break;
				}
			}
		});
        return view;
    }
 

    private class ViewHolder{
        TextView mTextView1,mTextView2;
		ImageView imageView;
		LinearLayout mLinearLayout;
    }
    public void setmOnListClickListener(OnListClickListener mOnListClickListener1) {
        mOnListClickListener = mOnListClickListener1;
    }
    public interface OnListClickListener {
		void onButtonClick(View view, int position);
    }
}
