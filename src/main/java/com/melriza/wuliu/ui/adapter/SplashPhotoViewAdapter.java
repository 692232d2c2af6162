/*
 * Pages a ViewPager through an array of drawable resource ids, building one ImageView per page
 * with that resource as its background. instantiateItem adds the view to the container and returns
 * the same view as the page key, so isViewFromObject compares by identity and destroyItem removes
 * exactly that view. Returning POSITION_NONE from getItemPosition makes every page be rebuilt when
 * notifyDataSetChanged is called.
 */
package com.melriza.wuliu.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SplashPhotoViewAdapter extends PagerAdapter {
    public static final String TAG = "SplashPhotoViewAdapter";

    private LayoutInflater mLayoutInflater;
    private int[] imageUrls;
    private Context mContext;

    public SplashPhotoViewAdapter(Context context, int[] images) {
        this.imageUrls = images;
        this.mContext = context;

        mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
         final ImageView imageView = new ImageView(mContext);
            // From API 21 the drawable is loaded through Context.getDrawable; older versions use
            // setBackgroundResource with the same resource id.
            if(Build.VERSION.SDK_INT>=21) {
                imageView.setBackground(mContext.getDrawable(imageUrls[position]));
            }else {
                imageView.setBackgroundResource(imageUrls[position]);
            }
            container.addView(imageView);
            return imageView;



    }

    @Override
    public int getItemPosition(Object object) {
        //使viewpager刷新子view
        return POSITION_NONE;
    }

}
