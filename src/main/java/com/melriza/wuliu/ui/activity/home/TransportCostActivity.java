/*
 * Freight management screen with three swipeable tabs. A ViewPager holds three payment-list
 * fragments, and a SlidingTabLayout labels them from mTitles by position. It uses the same
 * tab-and-pager layout as the quote screen and enqueues no calls itself, so both API callbacks are
 * empty.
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
import com.melriza.wuliu.ui.fragment.cost.CostAllFragment;
import com.melriza.wuliu.ui.fragment.cost.CostFinishFragment;
import com.melriza.wuliu.ui.fragment.cost.CostSendingFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TransportCostActivity extends BaseApiActivity {

    /**
     * Index i labels fragmentList page i: CostSendingFragment sits under 待收款, CostFinishFragment
     * under 待收款（现金） and CostAllFragment under 已收款. Reordering one array requires reordering the
     * other.
     */
    private String[] mTitles = {"待收款", "待收款（现金）", "已收款"};

    List<Fragment> fragmentList = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_transport_sort);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbarTitle.setText("运费管理");

        setSupportActionBar(toolbar);  // 将toolbar与actionbar关联
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        // The back icon closes the screen through finishAnimActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        SlidingTabLayout tabLayout_3 = (SlidingTabLayout) findViewById(R.id.st_title_layout);

        final ViewPager vp = (ViewPager) findViewById(R.id.viewpager);

        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new CostSendingFragment());
        fragmentList.add(new CostFinishFragment());
        fragmentList.add(new CostAllFragment());
        // The pager adapter receives the list in the order built above, which sets the page order.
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
}
