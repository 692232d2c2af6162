package com.melriza.wuliu.ui.adapter;

import android.content.Context;

import com.melriza.wuliu.model.gas.DisGasDriverResult;

import java.util.List;

/**
 * Drivers found for a fuel card distribution: name and phone, one per row.
 */
public class DisListViewDialogAdapter extends CommonPopupAdapter {

    public DisListViewDialogAdapter(Context context, List<DisGasDriverResult.ResultsBean> listData) {
        super(context, listData);
    }

    @Override
    String getText(Object item) {
        DisGasDriverResult.ResultsBean entity = (DisGasDriverResult.ResultsBean) item;
        return entity.getUser_name() + " " + entity.getPhone();
    }
}
