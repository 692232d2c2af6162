/*
 * Shows quoted and won entries as two swipeable tabs. A ViewPager holds a submitted-quote fragment
 * and a won-bid fragment, and a SlidingTabLayout labels them from mTitles by position. The screen
 * enqueues no calls of its own, so its API callbacks are empty.
 */
package com.melriza.wuliu.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.adapter.BaseFragmentAdapter;
import com.melriza.wuliu.ui.fragment.home.PriceBioSubmitFragment;
import com.melriza.wuliu.ui.fragment.home.PriceBioSuccessFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PriceBioActivity extends BaseApiActivity {

    /**
     * Tab labels are paired with fragmentList by index, so both must keep the same order and
     * length.
     */
    private String[] mTitles = {"已报价", "已中标"};

    List<Fragment> fragmentList = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the freight screen, which supplies the toolbar, tab strip and
        // pager ids used below.
        setContentView(R.layout.ac_transport_sort);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");  // 默认不显示app的名称
        toolbarTitle.setText("报价/中标");

        setSupportActionBar(toolbar);  // 将toolbar与actionbar关联
        // 给左上角图标设置点击事件
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        SlidingTabLayout tabLayout_3 = (SlidingTabLayout) findViewById(R.id.st_title_layout);

        final ViewPager vp = (ViewPager) findViewById(R.id.viewpager);

        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new PriceBioSubmitFragment());
        fragmentList.add(new PriceBioSuccessFragment());
        // Page i of the pager shows fragmentList.get(i), built just above.
        vp.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), fragmentList));

        tabLayout_3.setViewPager(vp, mTitles);
    }

    /**
     * Empty because this screen enqueues no calls.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
