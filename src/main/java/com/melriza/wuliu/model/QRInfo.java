/*
 * Carries tranId and driverId as strings, both null until assigned.
 */
package com.melriza.wuliu.model;

public class QRInfo {

    public String tranId;
    public String driverId;

}
