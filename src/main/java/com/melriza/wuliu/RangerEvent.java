/*
 * Defines value holders, one nested static class per kind of event, that carry a few public fields
 * from the code that creates them to the code that reads them. Every holder has a private
 * constructor and a static obtain method with the same parameters, so an instance can only be made
 * through obtain. Fields are public and not final, so a receiver can read or change them directly.
 * No holder checks its arguments, so null values and out-of-range numbers pass through unchanged.
 */
package com.melriza.wuliu;

import com.melriza.wuliu.model.CommonPhotoEvent;
import com.melriza.wuliu.model.login.CerInfoBeanResult;

/**
 * The outer class has no fields or methods of its own; it only groups the nested holder types.
 */
public class RangerEvent {
    /**
     * Carries a single int flag chosen by the caller; no range is enforced.
     */
    public static class HomeMainEvent {
        public int flag;

        private HomeMainEvent(int flag) {
            this.flag = flag;
        }

        /**
         * Despite its name, obtain neither pools nor caches: each call returns a fresh instance,
         * and every holder below follows the same pattern.
         */
        public static HomeMainEvent obtain(int flag) {
            return new HomeMainEvent(flag);
        }
    }

/**
 * Pairs a boolean with an int tag, both stored exactly as given.
 */
public static class OrderFlushMainEvent {

    public boolean flash;
    public int tag;

    private OrderFlushMainEvent(boolean flash, int tag) {
        this.flash = flash;
        this.tag = tag;
    }

    public static OrderFlushMainEvent obtain(boolean flash, int tag) {
        return new OrderFlushMainEvent(flash, tag);
    }
}

/**
 * Stores the order result bean by reference, not as a copy, so later changes to that bean are
 * visible to whoever holds this event.
 */
public static class OrderBaseResultMainEvent {

    public com.melriza.wuliu.model.order.OrderBaseDetailResult.ResultBean entity;

    private OrderBaseResultMainEvent(com.melriza.wuliu.model.order.OrderBaseDetailResult.ResultBean entity) {
        this.entity = entity;
    }

    public static OrderBaseResultMainEvent obtain(com.melriza.wuliu.model.order.OrderBaseDetailResult.ResultBean entity) {
        return new OrderBaseResultMainEvent(entity);
    }
}

public static class PayAccountResultMainEvent {

    public com.melriza.wuliu.model.pay.PayAccountInfoResult.ResultBean entity;

    private PayAccountResultMainEvent(com.melriza.wuliu.model.pay.PayAccountInfoResult.ResultBean entity) {
        this.entity = entity;
    }

    public static PayAccountResultMainEvent obtain(com.melriza.wuliu.model.pay.PayAccountInfoResult.ResultBean entity) {
        return new PayAccountResultMainEvent(entity);
    }
}

/**
 * Like CertifyBank, RedVisible, RefreshPhoto, My, CommonPass and OrderRefuse below, this holder
 * carries a single boolean; these types differ only in class, so only the class tells them apart.
 */
public static class CommonFlushMainEvent {

    public boolean flash;

    private CommonFlushMainEvent(boolean flash) {
        this.flash = flash;
    }

    public static CommonFlushMainEvent obtain(boolean flash) {
        return new CommonFlushMainEvent(flash);
    }
}

public static class CertifyBankMainEvent {

    public boolean flash;

    private CertifyBankMainEvent(boolean flash) {
        this.flash = flash;
    }

    public static CertifyBankMainEvent obtain(boolean flash) {
        return new CertifyBankMainEvent(flash);
    }
}

public static class RedVisibleMainEvent {

    public boolean flash;

    private RedVisibleMainEvent(boolean flash) {
        this.flash = flash;
    }

    public static RedVisibleMainEvent obtain(boolean flash) {
        return new RedVisibleMainEvent(flash);
    }
}

/**
 * Holds the certification result object by reference, as passed in.
 */
public static class CertifyBeanMainEvent {

    public CerInfoBeanResult cerInfoBeanResult;

    private CertifyBeanMainEvent(CerInfoBeanResult cerInfoBeanResult) {
        this.cerInfoBeanResult = cerInfoBeanResult;
    }

    public static CertifyBeanMainEvent obtain(CerInfoBeanResult cerInfoBeanResult) {
        return new CertifyBeanMainEvent(cerInfoBeanResult);
    }
}

public static class CommonPhotoMainEvent {

    public CommonPhotoEvent commonPhotoEvent;

    private CommonPhotoMainEvent(CommonPhotoEvent commonPhotoEvent) {
        this.commonPhotoEvent = commonPhotoEvent;
    }

    public static CommonPhotoMainEvent obtain(CommonPhotoEvent commonPhotoEvent) {
        return new CommonPhotoMainEvent(commonPhotoEvent);
    }
}

public static class RefreshPhotoMainEvent {

    public boolean flush;

    private RefreshPhotoMainEvent(boolean flush) {
        this.flush = flush;
    }

    public static RefreshPhotoMainEvent obtain(boolean flush) {
        return new RefreshPhotoMainEvent(flush);
    }
}

/**
 * The ID card string is stored as given, with no format or length check.
 */
public static class IDCardMainEvent {

    public String idCard;

    private IDCardMainEvent(String idCard) {
        this.idCard = idCard;
    }

    public static IDCardMainEvent obtain(String idCard) {
        return new IDCardMainEvent(idCard);
    }
}

public static class MyMainEvent {

    public boolean flush;

    private MyMainEvent(boolean flush) {
        this.flush = flush;
    }

    public static MyMainEvent obtain(boolean flush) {
        return new MyMainEvent(flush);
    }
}

public static class CommonPassMainEvent {

    public boolean flash;

    private CommonPassMainEvent(boolean flash) {
        this.flash = flash;
    }

    public static CommonPassMainEvent obtain(boolean flash) {
        return new CommonPassMainEvent(flash);
    }
}

public static class OrderRefuseMainEvent {

    public boolean flash;

    private OrderRefuseMainEvent(boolean flash) {
        this.flash = flash;
    }

    public static OrderRefuseMainEvent obtain(boolean flash) {
        return new OrderRefuseMainEvent(flash);
    }
}

/**
 * Has the same shape as OrderFlushMainEvent, a boolean plus an int tag, but is a distinct type.
 */
public static class ServiceFlushMainEvent {

    public boolean flash;
    public int tag;

    private ServiceFlushMainEvent(boolean flash, int tag) {
        this.flash = flash;
        this.tag = tag;
    }

    public static ServiceFlushMainEvent obtain(boolean flash, int tag) {
        return new ServiceFlushMainEvent(flash, tag);
    }
}

/**
 * Fields are declared type first and flag second, but the constructor and obtain take flag first
 * and then type. Swapping the two int arguments still compiles; for example, obtain(2, 5, null,
 * null) gives flag 2 and type 5.
 */
public static class CommonTitleMainEvent {

    public int type;
    public int flag;
    /**
     * Both counts are boxed, so either may be null; unboxing a null one into an int would throw a
     * NullPointerException.
     */
    public Integer number;
    public Integer already_number;

    private CommonTitleMainEvent(int flag, int type, Integer number, Integer already_number) {
        this.type = type;
        this.flag = flag;
        this.number = number;
        this.already_number = already_number;
    }

    public static CommonTitleMainEvent obtain(int flag, int type, Integer number, Integer already_number) {
        return new CommonTitleMainEvent(flag, type, number, already_number);
    }
}

/**
 * The start and end times are kept as raw strings, with no parsing and no check that start comes
 * before end.
 */
public static class OrderSitfMainEvent {

    public int type;
    public String carNum;
    public String startTime;
    public String endTime;

    private OrderSitfMainEvent(int type, String carNum, String startTime, String endTime) {
        this.type = type;
        this.carNum = carNum;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public static OrderSitfMainEvent obtain(int type, String carNum, String startTime, String endTime) {
        return new OrderSitfMainEvent(type, carNum, startTime, endTime);
    }
}

/**
 * Takes eleven positional arguments. The six Integer IDs sit next to each other and share a type,
 * so the order from1, from2, from3, then to1, to2, to3 must be kept exactly; the compiler cannot
 * catch a swap.
 */
public static class GoodsSitfMainEvent {

    public String publishStartTime;
    public String publiEndTime;
    public String companyName;
    public Integer mFromId1, mFromId2, mFromId3, mToId1, mToId2, mToId3;
    public String mAdd1Info, mAdd2Info;

    private GoodsSitfMainEvent(String publishStartTime, String publiEndTime,
                               String companyName, Integer mFromId1, Integer mFromId2, Integer mFromId3,
                               Integer mToId1, Integer mToId2, Integer mToId3, String mAdd1Info, String mAdd2Info) {
        this.publishStartTime = publishStartTime;
        this.publiEndTime = publiEndTime;
        this.companyName = companyName;
        this.mFromId1 = mFromId1;
        this.mFromId2 = mFromId2;
        this.mFromId3 = mFromId3;
        this.mToId1 = mToId1;
        this.mToId2 = mToId2;
        this.mToId3 = mToId3;
        this.mAdd1Info = mAdd1Info;
        this.mAdd2Info = mAdd2Info;
    }

    public static GoodsSitfMainEvent obtain(String publishStartTime, String publiEndTime,
                                            String companyName, Integer mFromId1, Integer mFromId2, Integer mFromId3,
                                            Integer mToId1, Integer mToId2, Integer mToId3, String mAdd1Info, String mAdd2Info) {
        return new GoodsSitfMainEvent(publishStartTime, publiEndTime, companyName, mFromId1, mFromId2,
                mFromId3, mToId1, mToId2, mToId3, mAdd1Info, mAdd2Info);
    }
}

/**
 * The position is stored without validation, so negative values are accepted.
 */
public static class InviteInfoMainEvent {

    public boolean flash;
    public int position;

    private InviteInfoMainEvent(boolean flash, int position) {
        this.flash = flash;
        this.position = position;
    }

    public static InviteInfoMainEvent obtain(boolean flash, int position) {
        return new InviteInfoMainEvent(flash, position);
    }
}

/**
 * Holds the name and password as plain String fields on a publicly readable object.
 */
public static class RegisterMainEvent {

    public String name;
    public String password;

    private RegisterMainEvent(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public static RegisterMainEvent obtain(String name, String password) {
        return new RegisterMainEvent(name, password);
    }
}
}
