/*
 * Shows fleet history as three swipeable list pages under a sliding tab strip with a
 * back-navigating toolbar. onCreate builds the three fragments once, hands them to
 * BaseFragmentAdapter on the ViewPager, and then binds the tab strip to the pager with mTitles as
 * labels. Labels are matched to pages by position, so the title array and the fragment list must
 * keep the same order and length.
 */
package com.melriza.wuliu.ui.activity.carmanage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.activity.BaseActivity;
import com.melriza.wuliu.ui.adapter.BaseFragmentAdapter;
import com.melriza.wuliu.ui.fragment.carmanage.ExitRecordListFragment;
import com.melriza.wuliu.ui.fragment.carmanage.InviteRecordListFragment;
import com.melriza.wuliu.ui.fragment.carmanage.PrivateMotorcadeListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 车队历史记录页面
 */
public class MotorcadeHistoryActivity extends BaseActivity {
    SlidingTabLayout slidingTabLayout;
    ViewPager mViewPager;
    /**
     * The tab labels, matched to fragmentList by index.
     */
    private String[] mTitles = {"自有车队", "邀请记录", "退出记录"};
    List<Fragment> fragmentList = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_motocated_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbar_title.setText("车队记录");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.st_title_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The order of adding sets the page index: 0 is the private fleet list, 1 the invite
        // records and 2 the exit records.
        fragmentList = new ArrayList<>();
        PrivateMotorcadeListFragment privateMotorcadeListFragment = new PrivateMotorcadeListFragment();
        fragmentList.add(privateMotorcadeListFragment);
        InviteRecordListFragment inviteRecordListFragment = new InviteRecordListFragment();
        fragmentList.add(inviteRecordListFragment);
        ExitRecordListFragment exitRecordListFragment = new ExitRecordListFragment();
        fragmentList.add(exitRecordListFragment);
        BaseFragmentAdapter fragmentAdapter = new BaseFragmentAdapter
                (getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(fragmentAdapter);

        // Called after setAdapter, because the tab strip builds its tabs from the pager and the
        // given titles.
        slidingTabLayout.setViewPager(mViewPager, mTitles);
    }
}
