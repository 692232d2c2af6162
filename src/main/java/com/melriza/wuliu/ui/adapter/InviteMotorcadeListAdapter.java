/*
 * Binds InviteMotoradeResult.ResultBean rows to a ListView that shows the driver name, car number,
 * remark, avatar and a verified badge, each row with a send button and a phone icon. getView
 * reuses recycled rows through a ViewHolder kept in the view tag and resets every field on each
 * bind. The sendStatus flag decides what the send button does: rows that are already sent only
 * show a toast, and unsent rows pass the click and position to the OnListClickListener set through
 * setmOnListClickListener. The phone icon opens the dialer with the driver's number through call.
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
import android.widget.TextView;
import android.widget.Toast;

import com.ranger.widget.AsyncImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.model.carmanage.InviteMotoradeResult;

import java.util.List;

public class InviteMotorcadeListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<InviteMotoradeResult.ResultBean>mListData;
    private OnListClickListener mOnListClickListener;
    private Context context;

    public InviteMotorcadeListAdapter(Context context, List<InviteMotoradeResult.ResultBean>mListData) {
        // The list is kept by reference, so the caller can change it and then call
        // notifyDataSetChanged to refresh the rows.
        this.mListData=mListData;
        this.context=context;
        mLayoutInflater=mLayoutInflater.from(context);
    }
	@Override
    public int getCount() {
        // A null list is reported as zero rows, so no row is ever requested from it.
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
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        final ViewHolder holder;
        // Inflation and findViewById run only for a new row. A recycled row gets its views back
        // from the holder in its tag.
        if (view==null)
        {
            view=mLayoutInflater.inflate(R.layout.ac_invite_list_item,viewGroup,false);
            holder=new ViewHolder();
            holder.mTextView1=(TextView)view.findViewById(R.id.text1);
            holder.mTextView2=(TextView)view.findViewById(R.id.text2);
            holder.mTextView3=(TextView)view.findViewById(R.id.text3);
            holder.mSendTextView=(TextView)view.findViewById(R.id.send_tv);
            holder.asyncImageView=(AsyncImageView)view.findViewById(R.id.phone);
            holder.asyncPhotoImageView=(AsyncImageView)view.findViewById(R.id.image);
            holder.verifyAsyncImageView=(AsyncImageView)view.findViewById(R.id.verify_img);

            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        final InviteMotoradeResult.ResultBean entity=mListData.get(i);
   
		// The empty-string branches clear text that a recycled row would otherwise carry over from
		// another driver.
		if(!TextUtils.isEmpty(entity.getDrName()))
		{
			holder.mTextView1.setText(entity.getDrName());
		}else
		{
			holder.mTextView1.setText("");

		}
		if(!TextUtils.isEmpty(entity.getCarNo()))
		{
			holder.mTextView2.setText(entity.getCarNo());
		}else
		{
			holder.mTextView2.setText("");

		}
		if(!TextUtils.isEmpty(entity.getRemark()))
		{
			holder.mTextView3.setText(entity.getRemark());
		}else
		{
			holder.mTextView3.setText("");

		}
		// The avatar path is appended to a fixed base address. With no path, the async source is
		// cleared and the default picture is shown, so the row does not keep another row's avatar.
		if(!TextUtils.isEmpty(entity.getHeadimg()))
		{
			holder.asyncPhotoImageView.setResource(Uri.parse("https://www.logistics.example/"+entity.getHeadimg()));
		}else
		{
			holder.asyncPhotoImageView.setResource(null);
			holder.asyncPhotoImageView.setImageResource(R.mipmap.default_man);
		}
		// The driver phone is read from the entity captured for this bind when the icon is tapped.
		holder.asyncImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                final String phone=entity.getDrPhone();
                call(phone);
			}
		});
		// The verified flag is a nullable Boolean. Only true shows the badge, and both null and
		// false hide it.
		if(entity.getVerifyedFlag() != null)
		{
			if (entity.getVerifyedFlag() == true){
				holder.verifyAsyncImageView.setVisibility(View.VISIBLE);
			}else {
				holder.verifyAsyncImageView.setVisibility(View.GONE);
			}
		}else {
			holder.verifyAsyncImageView.setVisibility(View.GONE);
		}
        // Sent rows get the orange background and a toast-only listener. Unsent rows get the green
        // background and forward the click. Both branches replace the listener, so a recycled row
        // never keeps the other behaviour.
        if(entity.isSendStatus())
        {
            holder.mSendTextView.setText("已发送");
            // The same drawable is applied on both paths: setBackground with the loaded drawable
            // from Lollipop on, and setBackgroundResource below that.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                holder.mSendTextView.setBackground(context.getResources().getDrawable(R.drawable.back_orange_shape));
            }else{
                holder.mSendTextView.setBackgroundResource(R.drawable.back_orange_shape);
            }
            holder.mSendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context,"车队邀请已发送，请稍后再发", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            holder.mSendTextView.setText("发送邀请");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                holder.mSendTextView.setBackground(context.getResources().getDrawable(R.drawable.back_green_shape));
            }else {
                holder.mSendTextView.setBackgroundResource(R.drawable.back_green_shape);
            }
            holder.mSendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a listener set, tapping an unsent row does nothing.
                    if(mOnListClickListener !=null)
                    {
                        mOnListClickListener.onButtonClick(view,i);
                    }
                }
            });
        }
        return view;
    }
 

    private class ViewHolder{
        TextView mTextView1,mTextView2,mTextView3,mSendTextView;
        AsyncImageView asyncImageView,asyncPhotoImageView,verifyAsyncImageView;
    }
    public void setmOnListClickListener(OnListClickListener mOnListClickListener1) {
        mOnListClickListener = mOnListClickListener1;
    }
	private void call(String phone) {
		Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
    public interface OnListClickListener {
		void onButtonClick(View view, int position);
    }
}
