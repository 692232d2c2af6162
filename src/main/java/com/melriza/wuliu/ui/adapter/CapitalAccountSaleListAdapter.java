package com.melriza.wuliu.ui.adapter;

import android.content.Context;

import com.melriza.wuliu.model.CapitalAccountSaleResult;

import java.util.List;

/**
 * The trade tab's rows: the same payment log rows as CapitalAccountChargeListAdapter.
 */
public class CapitalAccountSaleListAdapter extends CapitalAccountChargeListAdapter {

    public CapitalAccountSaleListAdapter(Context context, List<CapitalAccountSaleResult.ResultBean.ResultsBean> listData) {
        super(context, listData);
    }
}
