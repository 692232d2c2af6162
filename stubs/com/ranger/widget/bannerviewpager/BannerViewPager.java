// Stand-in for the in-house com.ranger widget library: a banner of pages with a row of dots below.
package com.ranger.widget.bannerviewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class BannerViewPager extends FrameLayout {
    private final ViewPager mViewPager;
    private final Indicator mIndicator;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new Indicator(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(mIndicator, params);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setCurrent(position);
            }
        });
    }

    public Indicator getIndicator() {
        return mIndicator;
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        mIndicator.setCurrent(mViewPager.getCurrentItem());
    }

    /** One dot per page; the current page's dot is white, the others grey. */
    public static class Indicator extends LinearLayout {
        private int mCurrent;

        public Indicator(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        public void setItemCount(int count) {
            removeAllViews();
            int size = (int) (6 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LayoutParams params = new LayoutParams(size, size);
                params.leftMargin = size / 2;
                params.rightMargin = size / 2;
                addView(dot, params);
            }
            setCurrent(mCurrent);
        }

        void setCurrent(int position) {
            mCurrent = position;
            for (int i = 0; i < getChildCount(); i++) {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(i == position ? Color.WHITE : Color.GRAY);
                getChildAt(i).setBackground(dot);
            }
        }
    }
}
