/*
 * Full-screen intro pager showing the three images in images, with a row of dot indicators that
 * follows the selected page. Tapping text1 opens LoginActivity and finishes this screen, so Back
 * does not return to it. handleMessage, onPageScrolled and onPageScrollStateChanged do nothing.
 */
package com.melriza.wuliu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ranger.widget.PhotoViewPager;
import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.adapter.SplashPhotoViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 导航页面
 */

public class NavigationActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, Handler.Callback {
    /**
     * Feeds both the adapter and the dot count, so each image gets one dot.
     */
    public static int[] images = new int[]{
            R.mipmap.splash1, R.mipmap.splash2, R.mipmap.splash3};
    private LinearLayout mLinearLayout;
    List<ImageView> mDotList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ac_splash);
        PhotoViewPager vp = (PhotoViewPager) findViewById(R.id.viewpager);
        TextView text = (TextView) findViewById(R.id.text1);
        mLinearLayout = (LinearLayout) findViewById(R.id.linear);

        SplashPhotoViewAdapter adapter = new SplashPhotoViewAdapter(this, images);
        vp.setAdapter(adapter);
        text.setOnClickListener(this);

        addDots();
        vp.setCurrentItem(0);
        vp.addOnPageChangeListener(this);
    }

    /**
     * 圆点
     */
    private void addDots() {
        mDotList = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            // Dot i stands for page i; white_dot marks the selected page and white_solid_dot the
            // others.
            ImageView img = new ImageView(this);
            // 第一个点启动为高亮状态
            if (i == 0)
                img.setImageResource(R.drawable.white_dot);
            else
                img.setImageResource(R.drawable.white_solid_dot);

            // Sizes and margins are raw pixels, not dp, so the dots look smaller on denser
            // screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    28, 28);//圆的大小
            params.setMargins(10, 0, 10, 0);//左右之间的间距

            mLinearLayout.addView(img, params);
            mDotList.add(img);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.text1:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        for (int j = 0; j < images.length; j++) {
            // The modulo keeps the index in range if the pager reports more pages than images;
            // with 3 images, page 4 lights dot 1.
            if (i % images.length == j) {
                mDotList.get(j).setImageResource(R.drawable.white_dot);
            } else {
                mDotList.get(j).setImageResource(R.drawable.white_solid_dot);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
