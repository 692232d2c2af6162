package com.melriza.wuliu.model;

/**
 * The push switch's reply (savePullFlag), in CommonResult's shape.
 */
public class MessageTypeResult extends CommonResult {
}
