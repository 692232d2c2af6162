package com.melriza.wuliu.model;

/**
 * The openPositionDetail reply: result names the order in transport, empty when there is none.
 */
public class UploadDataResult extends Common1Result {
}
