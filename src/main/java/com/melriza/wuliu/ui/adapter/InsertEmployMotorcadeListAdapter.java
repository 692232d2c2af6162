/*
 * Binds a list of WaitEmpolyResult.ResultBean rows to a ListView, filling in the car number,
 * remark, phone and invite time, and showing a set of action buttons chosen by the type fixed at
 * construction. getView inflates a row only once, keeps its views in a ViewHolder stored as the
 * view tag, and rebinds that holder each time the row is recycled. Insert, refuse and quit clicks
 * go to the OnListClickListener with the row position, and the phone icon opens the dialer through
 * call.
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

import com.ranger.widget.AsyncImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.model.carmanage.WaitEmpolyResult;

import java.util.List;

public class InsertEmployMotorcadeListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<WaitEmpolyResult.ResultBean>mListData;
    private OnListClickListener mOnListClickListener;
    private Context context;
    /**
     * Type code from the caller that picks the button group: getView handles 101 and 102.
     */
    private int mType;
    public InsertEmployMotorcadeListAdapter(Context context, List<WaitEmpolyResult.ResultBean>mListData,int type) {
       mType=type;
		this.mListData=mListData;
        this.context=context;
        mLayoutInflater=mLayoutInflater.from(context);
    }
	@Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and getItem and getView
        // never read a null list.
        if (mListData==null)return 0;
        return mListData.size()>0?mListData.size() : 0;
    }
 
    @Override
    public Object getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is also the id, so an id follows the slot and not the data, and it shifts
        // when rows are added or removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null view means there is no recycled row to use. Otherwise the holder saved in the tag
        // is reused, which skips the findViewById lookups.
        if (view==null)
        {
            view=mLayoutInflater.inflate(R.layout.ac_insert_employ_list_item,viewGroup,false);
            holder=new ViewHolder();
            holder.mCarNumTextView=(TextView)view.findViewById(R.id.team_car_num_tv);
            holder.mTeamLeaderTextView=(TextView)view.findViewById(R.id.team_leader_tv);
            holder.mPhoneTextView=(TextView)view.findViewById(R.id.phone_tv);
            holder.mTimeTextView=(TextView)view.findViewById(R.id.time_tv);
			holder.mInsertTextView=(TextView)view.findViewById(R.id.insert_tv);
			holder.mRefuseTextView=(TextView)view.findViewById(R.id.refuse_tv);
			holder.mQuitTextView=(TextView)view.findViewById(R.id.quit_tv);
            holder.mAsyncImageView=(AsyncImageView)view.findViewById(R.id.image);
			holder.mPhoneAsyncImageView=(AsyncImageView)view.findViewById(R.id.phone);

            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        final WaitEmpolyResult.ResultBean entity=mListData.get(i);
   
		// Each field sets an empty text in its else branch, because a recycled row would otherwise
		// keep the previous row's value.
		if(!TextUtils.isEmpty(entity.getCarNo()))
		{
			holder.mCarNumTextView.setText(entity.getCarNo());
		}else
		{
			holder.mCarNumTextView.setText("");

		}
		if(!TextUtils.isEmpty(entity.getRemark()))
		{
			holder.mTeamLeaderTextView.setText(""+entity.getRemark()+"");
		}else
		{
			holder.mTeamLeaderTextView.setText("");

		}
		if(!TextUtils.isEmpty(entity.getChiefDriverphone()))
		{
			holder.mPhoneTextView.setText("联系电话："+entity.getChiefDriverphone());
		}else
		{
			holder.mPhoneTextView.setText("联系电话：");
		}
		if(!TextUtils.isEmpty(entity.getCreateTime()))
		{
			holder.mTimeTextView.setText("邀请时间："+entity.getCreateTime());
		}else
		{
			holder.mTimeTextView.setText("邀请时间：");
		}
		// Type 101 shows only quit, and 102 shows insert and refuse. Any other value leaves the
		// three buttons as they were inflated or last bound.
		if(mType==101)
		{
			holder.mInsertTextView.setVisibility(View.GONE);
			holder.mRefuseTextView.setVisibility(View.GONE);
			holder.mQuitTextView.setVisibility(View.VISIBLE);
		}else if(mType==102)
		{
			holder.mInsertTextView.setVisibility(View.VISIBLE);
			holder.mRefuseTextView.setVisibility(View.VISIBLE);
			holder.mQuitTextView.setVisibility(View.GONE);
		}
		// Listeners are reattached on every bind so that a recycled row reports its current
		// position i. All three buttons call the same callback, so the receiver tells them apart
		// by the clicked view.
		holder.mInsertTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mOnListClickListener !=null)
				{
					mOnListClickListener.onButtonClick(view,i);
				}
			}
		});
		holder.mRefuseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mOnListClickListener !=null)
				{
					mOnListClickListener.onButtonClick(view,i);
				}
			}
		});
		holder.mQuitTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mOnListClickListener !=null)
				{
					mOnListClickListener.onButtonClick(view,i);
				}
			}
		});
		holder.mPhoneAsyncImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String phone= entity.getChiefDriverphone();
				call(phone);
			}
		});
        return view;
    }
 

    private class ViewHolder{
        TextView mCarNumTextView,mTeamLeaderTextView,mPhoneTextView,mTimeTextView,mInsertTextView,mRefuseTextView,mQuitTextView;
        AsyncImageView mAsyncImageView,mPhoneAsyncImageView;
    }
    public void setOnListClickListener(OnListClickListener mOnListClickListener1) {
        mOnListClickListener = mOnListClickListener1;
    }
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
	 * FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity. A
	 * null phone becomes the text tel:null through string concatenation.
	 */
	private void call(String phone) {
		Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
    public interface OnListClickListener {
		void onButtonClick(View view, int position);

    }
}
