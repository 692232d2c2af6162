/*
 * Base class for the app's activities, tying each screen to shared services across its lifecycle.
 * It registers every instance with AppManager in onCreate and removes it in onDestroy. It reports
 * resume and pause to Baidu statistics. It tints the status bar whenever a layout resource is set.
 * Subclasses should use finishAnimActivity and startAnimActivity instead of finish and
 * startActivity so that RangerContext's slide transitions apply, and setContentView(int) so that
 * the tint is applied.
 */
package com.melriza.wuliu.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.gyf.barlibrary.ImmersionBar;
import com.jaeger.library.StatusBarUtil;
import com.ranger.utils.AppManager;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;

public class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The tint runs after the layout is inflated. Only this int overload is overridden, so
		// setContentView(View) leaves the status bar untouched.
		setStatusBar();
	}

	/**
	 * Subclasses can override this to change or skip the status bar colour; it runs on every
	 * setContentView(int) call.
	 */
	protected void setStatusBar() {
		StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.actionbar_bg), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计activity停留时间
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume above, so the time between the two calls is what gets
		// counted for this page.
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	public void toast(String text) {
		Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here without calling super, so the default back handling does
		// not run; closing goes through finishAnimActivity to get the exit animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishAnimActivity();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void finishAnimActivity() {
		finish();

		// If RangerContext is absent the activity still finishes, only without the left-to-right
		// transition.
		if (RangerContext.getInstance() != null) {
			RangerContext.getInstance().animLeftToRightActivity(BaseActivity.this);
		}
	}

	public void startAnimActivity(@Nullable Intent intent) {
		// A null intent starts nothing, but the right-to-left transition is still requested when
		// RangerContext exists.
		if (intent != null) {
			startActivity(intent);
		}

		if (RangerContext.getInstance() != null) {
			RangerContext.getInstance().animRightToLeftActivity(BaseActivity.this);
		}
	}

	public void setSlidrAttach() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reapplies ImmersionBar when the activity handles a configuration change itself, such as
		// rotation, because it is not recreated in that case.
		ImmersionBar.with(this).init();
	}

}
