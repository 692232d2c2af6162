package com.melriza.wuliu.model;

/**
 * The same payment log reply (queryPayAppLog_list) as CapitalAccountChargeResult, read by the sale tab.
 */
public class CapitalAccountSaleResult extends CapitalAccountChargeResult {
}
