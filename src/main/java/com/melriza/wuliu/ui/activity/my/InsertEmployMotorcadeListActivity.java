/*
 * Shows the joined hired-fleet list as two tabs in a ViewPager driven by a SlidingTabLayout: the
 * first tab holds WaitEmployMotorcadeListFragment and the second
 * AlreadyEmployMotorcadeListFragment. The toolbar's back arrow closes the screen through
 * finishAnimActivity, and the screen sends no requests of its own.
 */
package com.melriza.wuliu.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.activity.BaseActivity;
import com.melriza.wuliu.ui.adapter.BaseFragmentAdapter;
import com.melriza.wuliu.ui.fragment.motorcade.AlreadyEmployMotorcadeListFragment;
import com.melriza.wuliu.ui.fragment.motorcade.WaitEmployMotorcadeListFragment;

import java.util.ArrayList;
import java.util.List;

public class InsertEmployMotorcadeListActivity extends BaseActivity {

    /**
     * Captions pair by index with fragmentList, so both must keep the same order and length
     * whenever tabs are added, removed or moved.
     */
    private String[] mTitles = {"待审核", "已加入"};
    // viewpager 及 Fragment 列表
    List<Fragment> fragmentList = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_transport_sort);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        title.setText("我加入的外雇车队");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener((view) -> finishAnimActivity());
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.st_title_layout);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();

        fragmentList.add(new WaitEmployMotorcadeListFragment());
        fragmentList.add(new AlreadyEmployMotorcadeListFragment());
        // The adapter must be set on the pager before setViewPager, which builds its tabs from
        // that adapter and expects one title per page.
        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        tabLayout.setViewPager(mViewPager, mTitles);
    }
}
