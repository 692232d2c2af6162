package com.melriza.wuliu.ui.adapter;

import android.content.Context;

import com.melriza.wuliu.model.gas.GasNumberResult;

import java.util.List;

/**
 * List adapter for a dialog that shows one text row per fuel goods entry, using its name.
 */
public class CommonListViewDialogAdapter extends CommonPopupAdapter {

    public CommonListViewDialogAdapter(Context context, List<GasNumberResult.ResultBean> data) {
        super(context, data);
    }

    @Override
    String getText(Object item) {
        return ((GasNumberResult.ResultBean) item).getName();
    }
}
