/*
 * Base fragment that is also its own Retrofit callback. When a request finishes, the result is
 * dropped if the fragment is no longer attached to an activity. Otherwise it goes to the
 * subclass's onCallApiSuccess or onCallApiFailure on the UI thread. It also offers helpers that
 * start an activity and then apply a RangerContext transition.
 */
package com.melriza.wuliu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.melriza.wuliu.RangerContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseFragment<T> extends Fragment implements Callback<T> {

    /**
     * 当Retrofit2请求成功时执行
     *
     * @param call     请求call
     * @param response 返回数据
     */
    @Override
    public void onResponse(final Call<T> call, final Response<T> response) {
        // getActivity() is null once the fragment is detached, so a late response is dropped
        // instead of reaching a missing activity.
        if (getActivity() == null){
            return;
        }
        // runOnUiThread runs the hook at once when already on the UI thread and posts it
        // otherwise, so subclasses may touch views directly.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCallApiSuccess(call, response);
            }
        });
    }

    /**
     * 当Retrofit2请求失败时执行
     *
     * @param call     请求call
     * @param throwable 返回异常失败信息
     */
    @Override
    public void onFailure(final Call<T> call, final Throwable throwable) {
        if (getActivity() == null){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCallApiFailure(call, throwable);
            }
        });
    }

    public abstract void onCallApiSuccess(Call<T> call, Response<T> response);

    public abstract void onCallApiFailure(Call<T> call, Throwable throwable);

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both helpers start the intent first and then apply the transition to the current activity;
     * they differ only in which RangerContext animation they call.
     */
    public void startAnimActivity(Intent intent) {
        startActivity(intent);
        RangerContext.getInstance().animRightToLeftActivity(getActivity());
    }

    public void quitAnimActivity(Intent intent) {
        startActivity(intent);
        RangerContext.getInstance().animLeftToRightActivity(getActivity());
    }

    @Deprecated
    private void toast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty reload hook; FindGoodsFragment overrides it to reload page one.
     */
    public void getData(Context context){}

}
