package com.melriza.wuliu.ui.adapter;

import android.content.Context;

/**
 * The text rows of a popup list: the same rows as the dialog lists.
 */
public class CommonPopupAdapter extends CommonArrayListViewDialogAdapter {

    public CommonPopupAdapter(Context context, String[] data) {
        super(context, data);
    }
}
