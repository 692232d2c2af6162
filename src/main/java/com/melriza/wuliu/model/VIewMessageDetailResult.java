package com.melriza.wuliu.model;

/**
 * The same viewMessageDetail reply as ViewMessageInforesult, read by the order message screen.
 */
public class VIewMessageDetailResult extends ViewMessageInforesult {
}
