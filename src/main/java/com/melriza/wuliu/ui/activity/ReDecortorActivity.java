/*
 * Subclass of DecoratorActivity that adds no behaviour of its own.
 */
package com.melriza.wuliu.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class ReDecortorActivity extends DecoratorActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
