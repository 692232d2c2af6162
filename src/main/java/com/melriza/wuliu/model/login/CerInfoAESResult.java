/*
 * Pairs an int status code with one String result in public fields.
 */
package com.melriza.wuliu.model.login;

import java.io.Serializable;

/**
 * 获取认证信息加密实体
 */
public class CerInfoAESResult implements Serializable {
    public int statusCode;
    public String result;
}
