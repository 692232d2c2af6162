package com.melriza.wuliu.ui.adapter;

import android.content.Context;

import com.melriza.wuliu.model.pay.SearchBankListResult;

import java.util.List;

/**
 * Bank branches found by the keyword search, one name a row.
 */
public class BankSearchListAdapter extends CommonPopupAdapter {

    public BankSearchListAdapter(Context context, List<SearchBankListResult.ResultBean> listData) {
        super(context, listData);
    }

    @Override
    String getText(Object item) {
        return ((SearchBankListResult.ResultBean) item).getBankname();
    }
}
