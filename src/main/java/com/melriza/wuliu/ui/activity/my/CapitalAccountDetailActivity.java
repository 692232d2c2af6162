/*
 * Hosts two swipeable tabs of bill details, trades and recharge/withdrawal records, each backed by
 * its own fragment. When opened with an "account" extra it starts on the second tab. It also posts
 * a CommonFlushMainEvent when the user leaves by the toolbar arrow or the back key, so subscribers
 * such as CapitalAccountActivity reload their data. It sends no requests of its own.
 */
package com.melriza.wuliu.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.adapter.BaseFragmentAdapter;
import com.melriza.wuliu.ui.fragment.my.CapitalAccountChargeFragment;
import com.melriza.wuliu.ui.fragment.my.CapitalAccountSaleFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class CapitalAccountDetailActivity extends BaseApiActivity {

    /**
     * Titles are matched to the pages by position, so their order must follow the order of
     * fragmentList below.
     */
    private String[] mTitles = {"交易明细", "充值提现"};
    List<Fragment> fragmentList = null;

    /**
     * True only when the intent carries "account"; it decides whether leaving posts the refresh
     * event.
     */
    private boolean ifFlush = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_capital_account_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        mTitle.setText("账单明细");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);//设置导航图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before finishing so that the screen underneath already has
                // its refresh queued.
                if (ifFlush) {
                    RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));
                }
                finishAnimActivity();
            }
        });

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.st_title_layout);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();
        fragmentList.add(new CapitalAccountSaleFragment());
        fragmentList.add(new CapitalAccountChargeFragment());

        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        slidingTabLayout.setViewPager(mViewPager, mTitles);

        // Only the presence of the extra matters; its value is never read. Index 1 is the charge
        // fragment.
        if (getIntent() != null && getIntent().hasExtra("account")) {
            ifFlush = true;
            mViewPager.setCurrentItem(1);
        }

        // Registration is limited to this exact class; onDestroy unregisters under the same check.
        if("CapitalAccountDetailActivity".equals(getClass().getSimpleName())){
            if(!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(CapitalAccountDetailActivity.this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if("CapitalAccountDetailActivity".equals(getClass().getSimpleName())){
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * The back key follows the same path as the toolbar arrow. Returning false after finishing
     * skips the default back handling in super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ifFlush) {
                RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));
            }
            finishAnimActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * No call is enqueued here, so both callbacks are left empty.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }
}
