/*
 * Plain AppCompatActivity, not a BaseActivity subclass, so it gets no status-bar tint, statistics
 * or AppManager tracking; onCreate calls initDate, initViews, then initEvent, in that order.
 */
package com.melriza.wuliu.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class DecoratorActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initDate();
		initViews();
		initEvent();
	}

	private void initDate() {

	}

	private void initViews() {

	}

	private void initEvent() {

	}

}
