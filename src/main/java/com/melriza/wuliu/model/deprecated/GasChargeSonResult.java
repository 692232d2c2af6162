package com.melriza.wuliu.model.deprecated;

import com.melriza.wuliu.model.gas.GasManageInfoResult;

/**
 * The same query_oil_info reply as GasManageInfoResult, read by the old charge list.
 */
public class GasChargeSonResult extends GasManageInfoResult {
}
