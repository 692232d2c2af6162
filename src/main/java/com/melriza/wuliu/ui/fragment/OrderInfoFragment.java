/*
 * Hosts the order screen: a pager of order lists, two header tabs kept in step with it, and a
 * filter button. The pages depend on the stored "if_son_account" flag, read once when the view is
 * created. Page 0 is always OrderFragment, and MotorcadeOrderFragment is added as page 1 only when
 * the flag is false. Tab clicks move the pager and page selections restyle the tabs, so both paths
 * end with the same tab highlighted as the page shown.
 */
package com.melriza.wuliu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ranger.widget.NoScrollViewPager;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.ui.activity.order.OrderSiftActivity;
import com.melriza.wuliu.ui.adapter.BaseFragmentAdapter;
import com.melriza.wuliu.ui.fragment.order.MotorcadeOrderFragment;
import com.melriza.wuliu.ui.fragment.order.OrderFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class OrderInfoFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG = OrderInfoFragment.class.getSimpleName();

    /**
     * Tab for page 0; it gets green text while page 0 is current and white text otherwise.
     */
    TextView mGasTextView;
    /**
     * Tab for page 1, styled as the mirror image of the page-0 tab.
     */
    TextView mTyreTextView;
    NoScrollViewPager mViewPager;

    /**
     * Pages in pager order, built in onViewCreated: one entry for a son account, two otherwise.
     */
    List<Fragment> fragmentList = null;

    /**
     * Copy of the "if_son_account" preference, false when the key is absent.
     */
    boolean isSonAccount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_order_up, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGasTextView = view.findViewById(R.id.service_gas_tv);
        mTyreTextView = view.findViewById(R.id.service_tyre_tv);
        mViewPager = view.findViewById(R.id.viewpager);
        RelativeLayout rightShareView = view.findViewById(R.id.right_share);
        TextView right_text = view.findViewById(R.id.right_text);
        right_text.setText("筛选");
        rightShareView.setVisibility(View.VISIBLE);
        LinearLayout no_son = view.findViewById(R.id.no_son_ll);
        LinearLayout son = view.findViewById(R.id.son_ll);
        // The one flag picks both the page list and which of the son_ll / no_son_ll header layouts
        // is visible, so the two always agree.
        isSonAccount = RangerContext.getInstance().getSharedPreferences().getBoolean("if_son_account", false);
        fragmentList = new ArrayList<>();
        fragmentList.add(new OrderFragment());
        if (isSonAccount) {
            son.setVisibility(View.VISIBLE);
            no_son.setVisibility(View.GONE);
        } else {
            // 个人帐号
            fragmentList.add(new MotorcadeOrderFragment());
            son.setVisibility(View.GONE);
            no_son.setVisibility(View.VISIBLE);
        }
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        // Starts on page 0 with no scroll animation.
        mViewPager.setCurrentItem(0, false);
        rightShareView.setOnClickListener(this);
        mGasTextView.setOnClickListener(this);
        mTyreTextView.setOnClickListener(this);
        // Registered after the start page is set, so this listener is not notified for that
        // initial selection.
        mViewPager.setOnPageChangeListener(this);

    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }

    /**
     * Handles the filter button and both tabs. The filter screen receives the current page index
     * under "current_item", for example 1 when the second page is showing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_share:
                Intent intent = new Intent(getActivity(), OrderSiftActivity.class);
                intent.putExtra("current_item", mViewPager.getCurrentItem());
                startAnimActivity(intent);
                break;
            // Swaps the text colours and background drawables so the page-0 tab is the green one,
            // then shows page 0.
            case R.id.service_gas_tv:
                mGasTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_green));
                mTyreTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_white));
                mGasTextView.setBackgroundResource(R.drawable.left_white_shape);
                mTyreTextView.setBackgroundResource(R.drawable.right_white_rectangle_shape);
                mViewPager.setCurrentItem(0);
                break;

            // Mirror of the case above, for page 1.
            case R.id.service_tyre_tv:
                mGasTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_white));
                mTyreTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_green));
                mGasTextView.setBackgroundResource(R.drawable.left_white_rectangle_shape);
                mTyreTextView.setBackgroundResource(R.drawable.right_white_shape);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Repeats the tab styling from onClick for the selected page, so page changes that don't come
     * from a tab click still leave the header matching. Positions other than 0 and 1 change
     * nothing.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            mGasTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_green));
            mTyreTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_white));
            mGasTextView.setBackgroundResource(R.drawable.left_white_shape);
            mTyreTextView.setBackgroundResource(R.drawable.right_white_rectangle_shape);
            mViewPager.setCurrentItem(0);
        } else if (position == 1) {
            mGasTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_white));
            mTyreTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_green));
            mGasTextView.setBackgroundResource(R.drawable.left_white_rectangle_shape);
            mTyreTextView.setBackgroundResource(R.drawable.right_white_shape);
            mViewPager.setCurrentItem(1);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
