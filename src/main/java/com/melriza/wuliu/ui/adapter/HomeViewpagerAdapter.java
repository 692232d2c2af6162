/*
 * Supplies ViewPager pages from an array of drawable resource ids, one new ImageView per id with
 * the drawable set as its background. Each page view serves as its own key object: it is added to
 * the container when created and removed when destroyed.
 */
package com.melriza.wuliu.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class HomeViewpagerAdapter extends PagerAdapter {

    public static final String TAG = "HomeViewpagerAdapter";
    /**
     * 背景图
     */
    private int[] imageUrls;

    private Context mContext;

    public HomeViewpagerAdapter(Context context, int[] urls) {
        this.imageUrls = urls;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null array yields no pages.
        if (imageUrls == null) {
            return 0;
        }
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView mImageView = new ImageView(mContext);
        // Context.getDrawable exists from API 21, so older devices go through
        // setBackgroundResource.
        if (Build.VERSION.SDK_INT >= 21) {
            mImageView.setBackground(mContext.getDrawable(imageUrls[position]));
        } else {
            mImageView.setBackgroundResource(imageUrls[position]);
        }
        container.addView(mImageView);
        return mImageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged,
        // instead of keeping existing page views.
        return POSITION_NONE;
    }
}
