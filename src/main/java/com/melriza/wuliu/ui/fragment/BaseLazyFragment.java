/*
 * Base fragment that holds back initData until its view exists and the fragment is shown, then
 * loads once per created view. onCreateView builds the view through initViews, marks it prepared
 * and tries lazyLoad. setUserVisibleHint and onHiddenChanged feed onVisible and onInvisible, which
 * try lazyLoad again. isPrepare, isFragmentVisible, isFirstLoad and forceLoad together decide
 * whether initData runs, and onDestroyView clears isPrepare so nothing loads without a view.
 */
package com.melriza.wuliu.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Fragment基类
 * 实现了Fragment懒加载
 */

public abstract class BaseLazyFragment extends BaseFragment {

    //这里描述的是Fragment是否已经创建  数据还没有加载的时候为True
    protected boolean isPrepare;

    protected Activity mActivity;

    protected ImmersionBar mImmersionBar;

    // Fragment是否第一次加载
    private boolean isFirstLoad = true;

    // Fragment是否可见，可见为True
    protected boolean isFragmentVisible;

    // 有些时候即使Fragment不可见，但也需要加载数据  就需要强制进行加载
    private boolean forceLoad = false; // 即使Fragment不可见但是依然加载数据

    protected boolean mIsImmersion;

    // 设置给子类去做有关View的初始化操作
    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);// 初始化View

    // 获取数据和更新UI
    // 于是就需要你在Fragment中进行判断Fragment是否已经初始化完毕以及当前Fragment是否是可见的
    protected abstract void initData();

    // 初始化事件中心
    protected abstract void initEventBus();

    // 在onCreate中接收传入的参数
    public void initVariables(Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other Context throws
        // ClassCastException here.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // args != null说明有传参数
        if (args != null && args.size() > 0) {
            initVariables(args);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resetting here means a recreated view loads its data again the next time it is visible.
        isFirstLoad = true;
        View rootView = initViews(inflater, container, savedInstanceState);
        // isPrepare is set only after initViews returns, so initData never runs before the views
        // exist; if the visibility hint arrived earlier, the lazyLoad call below is what finally
        // loads.
        isPrepare = true;
        // 初始化EventBus
        initEventBus();
        // 判断是否进行懒加载
        lazyLoad();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view is created only records visibility, because lazyLoad
        // then finds isPrepare false.
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepare = false;
    }

    // 视图变为可见时尝试加载数据
    protected void onVisible() {
        isFragmentVisible = true;
        lazyLoad();
        // This runs on every visible transition, so the immersion bar is set up again each time,
        // while lazyLoad above loads only once.
        onLazyLoad();
    }

    //视图变为不可见 在此做些不可见是执行的操作
    protected void onInvisible() {
        isFragmentVisible = false;
    }

    /**
     * Fragment数据懒加载
     * 进行懒加载的条件
     * 1、View已经初始化完毕了
     * 2、Fragment对用户可见
     * 3、判断数据是否第一次加载了 或者 是否需要强制刷新数据
     */
    protected void lazyLoad() {
        if (isPrepare() && isFragmentVisible()) {
            // Example: on first display, prepared, visible and firstLoad are all true, so initData
            // runs and firstLoad becomes false. A later hide and show skips initData unless
            // setForceLoad(true) was called, and that flag is used up here.
            if (forceLoad || isFirstLoad()) {
                forceLoad = false;
                // 将第一次加载数据标记置false
                isFirstLoad = false;
                initData();
            }
        }
    }


    /**
     * 进行懒加载
     */
    private void onLazyLoad() {
        // mIsImmersion is never set in this class, so immersion stays off unless a subclass turns
        // it on.
        if (isFragmentVisible && mIsImmersion) {
            if (isImmersionBarEnabled()) {
                initImmersionBar();
            }
        }
    }

    /**
     * 设置笨重的图片状态栏需要重写这个方法
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true)
                .navigationBarWithKitkatEnable(false)
                .init();
    }

    /**
     * 是否懒加载
     */
    protected boolean isLazyLoad() {
        return true;
    }

    /**
     * 设置强制加载
     *
     * @param forceLoad
     */
    public void setForceLoad(boolean forceLoad) {
        // Takes effect on the next lazyLoad, that is the next time the view is prepared and
        // visible; it does not load by itself.
        this.forceLoad = forceLoad;
    }

    /**
     * Fragment对用户可见为True 不可见为False
     *
     * @return
     */
    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    /**
     * 返回当前Fragment（View）的状态
     *
     * @return
     */
    public boolean isPrepare() {
        return isPrepare;
    }

    /**
     * Fragment是否是第一次加载数据，如果不是第一次加载则返回False
     *
     * @return
     */
    public boolean isFirstLoad() {
        return isFirstLoad;
    }

}
