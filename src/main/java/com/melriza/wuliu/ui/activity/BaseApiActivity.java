/*
 * Adapts Retrofit's Callback to activities by reposting onResponse and onFailure to the UI thread,
 * so subclass handlers may touch views directly. Every HTTP response, including error statuses,
 * reaches onCallApiSuccess; only calls that fail without a response reach onCallApiFailure.
 */
package com.melriza.wuliu.ui.activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseApiActivity<T> extends BaseActivity implements Callback<T> {
	public abstract void onCallApiFailure(Call<T> call, Throwable throwable);

	public abstract void onCallApiSuccess(Call<T> call, Response<T> response);

	@Override
	public void onResponse(final Call<T> call, final Response<T> response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onCallApiSuccess(call, response);
			}
		});
	}

	@Override
	public void onFailure(final Call<T> call, final Throwable throwable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onCallApiFailure(call, throwable);
			}
		});
	}

}
