/*
 * Shows a static complaint screen. The toolbar gets a back icon that closes the activity with its
 * animated finish, and tapping the call text view passes a fixed number string to
 * RangerUtils.call. The activity starts no request, so both API callbacks are empty.
 */
package com.melriza.wuliu.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ranger.utils.RangerUtils;
import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.activity.BaseApiActivity;

import retrofit2.Call;
import retrofit2.Response;

public class ComplaintActivity extends BaseApiActivity {

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_complaint);
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        TextView mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // The toolbar's own title is blanked so that only the toolbar_title text view shows the
        // heading.
        mToolBar.setTitle("");
        mToolbarTitle.setText("投诉咨询");
        setSupportActionBar(mToolBar);
        mToolBar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finishAnimActivity();
            }
        });
        TextView callTv = (TextView) findViewById(R.id.call_tv);
        callTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                RangerUtils.call(ComplaintActivity.this, "4000000000");
            }
        });
    }

    /**
     * Left empty because nothing in this activity enqueues a call, so neither callback has a
     * response to handle.
     */
    @Override public void onCallApiSuccess(Call call, Response response) {

    }

    @Override public void onCallApiFailure(Call call, Throwable t) {

    }


}
