package com.melriza.wuliu.ui.adapter;

import android.content.Context;

/**
 * The text rows of a dialog list: the same rows as the popup lists.
 */
public class CommonArrayListViewDialogAdapter extends CommonPopupAdapter {

    public CommonArrayListViewDialogAdapter(Context context, String[] data) {
        super(context, data);
    }
}
