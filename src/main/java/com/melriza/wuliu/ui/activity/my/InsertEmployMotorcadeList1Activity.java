/*
 * Shows a screen with layout ac_transport_sort1, a toolbar carrying the same caption as the
 * two-tab joined-fleet list, and a back arrow that closes it through finishAnimActivity.
 */
package com.melriza.wuliu.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.activity.BaseActivity;

public class InsertEmployMotorcadeList1Activity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_transport_sort1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        title.setText("我加入的外雇车队");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener((view) -> finishAnimActivity());
    }
}
