/*
 * Binds each driver invitation into a row: name, plate and remark text, an avatar from a fixed
 * host plus the head image path, and a send button. The button's label, background and click
 * action depend on whether the invitation was already sent. A sent row answers taps with a toast,
 * while an unsent row forwards the tap and bound position to a listener of the type declared by
 * InviteMotorcadeListAdapter. The phone icon opens the dialer with the driver's phone through the
 * private call helper.
 */
package com.melriza.wuliu.ui.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ranger.widget.AsyncImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.model.carmanage.InviteMotoradeResult;
import com.melriza.wuliu.ui.adapter.InviteMotorcadeListAdapter;

import java.util.List;

public class InviteItemRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<InviteMotoradeResult.ResultBean> mListData;
    private LayoutInflater mLayoutInflater;
    /**
     * Typed by InviteMotorcadeListAdapter's interface, not the nested one declared at the end of
     * this class, so callers must pass that type to the setter.
     */
    private InviteMotorcadeListAdapter.OnListClickListener mOnListClickListener;

    public InviteItemRecyclerAdapter(Context context, List<InviteMotoradeResult.ResultBean> listData) {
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.ac_invite_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final InviteMotoradeResult.ResultBean entity = mListData.get(position);
        //姓名
        if (!TextUtils.isEmpty(entity.getDrName())) {
            viewHolder.mTextView1.setText(entity.getDrName());
        } else {
            viewHolder.mTextView1.setText("");
        }
        //车牌
        if (!TextUtils.isEmpty(entity.getCarNo())) {
            viewHolder.mTextView2.setText(entity.getCarNo());
        } else {
            viewHolder.mTextView2.setText("");
        }
        //备注
        if (!TextUtils.isEmpty(entity.getRemark())) {
            viewHolder.mTextView3.setText(entity.getRemark());
        } else {
            viewHolder.mTextView3.setText("");
        }
        //图片
        if (!TextUtils.isEmpty(entity.getHeadimg())) {
            // Only a non-empty path is turned into a URL; otherwise the default avatar branch
            // runs.
            viewHolder.asyncPhotoImageView.setResource(Uri.parse("https://www.cargo-app.example/" + entity.getHeadimg()));
        } else {
            // The resource is cleared and the default avatar set, so every branch writes the image
            // on a reused row.
            viewHolder.asyncPhotoImageView.setResource(null);
            viewHolder.asyncPhotoImageView.setImageResource(R.mipmap.default_man);
        }
        //phone
        viewHolder.asyncImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = entity.getDrPhone();
               // The number is read at tap time from the entity captured at bind.
               call(phone);
            }
        });
        //发送邀请状态
        if (entity.isSendStatus()) {
            //当前邀请已经发送
            viewHolder.mSendTextView.setText("已发送");
            // Both branches apply the same drawable: API 21 and above go through setBackground
            // with a loaded Drawable, older ones through setBackgroundResource.
            if (Build.VERSION.SDK_INT >= 21) {
                viewHolder.mSendTextView.setBackground(context.getResources().getDrawable(R.drawable.back_orange_shape));
            } else {
                viewHolder.mSendTextView.setBackgroundResource(R.drawable.back_orange_shape);
            }
            // The listener is replaced on each bind because a row reused from an unsent invitation
            // would otherwise still forward taps.
            viewHolder.mSendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "车队邀请已发送，请稍后再发", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            //当前邀请还未发送
            viewHolder.mSendTextView.setText("发送邀请");
            if (Build.VERSION.SDK_INT >= 21) {
                viewHolder.mSendTextView.setBackground(context.getResources().getDrawable(R.drawable.back_green_shape));
            } else {
                viewHolder.mSendTextView.setBackgroundResource(R.drawable.back_green_shape);
            }
            // Forwards the position captured at bind; taps do nothing until a listener is set.
            viewHolder.mSendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnListClickListener != null) {
                        mOnListClickListener.onButtonClick(v, position);
                    }
                }
            });
        }

    }

    /**
     * Can be called after binding, since each tap reads the field when it happens.
     */
    public void setmOnListClickListener(InviteMotorcadeListAdapter.OnListClickListener mOnListClickListener) {
        this.mOnListClickListener = mOnListClickListener;
    }

    /**
     * phone call
     */
    private void call(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; a null number gives "tel:null".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // NEW_TASK lets the start succeed when the stored context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView1, mTextView2, mTextView3;
        TextView mSendTextView;
        AsyncImageView asyncImageView;
        AsyncImageView asyncPhotoImageView;
        AsyncImageView verifyAsyncImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView1 = itemView.findViewById(R.id.text1);
            mTextView2 = itemView.findViewById(R.id.text2);
            mTextView3 = itemView.findViewById(R.id.text3);

            mSendTextView = itemView.findViewById(R.id.send_tv);

            asyncImageView = itemView.findViewById(R.id.phone);
            // Target for the driver's avatar; the phone icon above is a separate view.
            asyncPhotoImageView = itemView.findViewById(R.id.image);
            verifyAsyncImageView = itemView.findViewById(R.id.verify_img);
        }

    }

    public interface OnListClickListener {
        void onButtonClick(View view, int position);
    }

}
