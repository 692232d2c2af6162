/*
 * Holds four values behind plain getters and setters: three Integer ids and a yzType string. None
 * is a primitive, so each stays null until set, and unboxing a null id into an int throws
 * NullPointerException.
 */
package com.melriza.wuliu.model;

public class ZxingResult {

    private Integer goodsId;
    private String yzType;
    private Integer id;
    private Integer ogUid;

    public Integer getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }

    public String getYzType() {
        return yzType;
    }

    public void setYzType(String yzType) {
        this.yzType = yzType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getOgUid() {
        return ogUid;
    }

    public void setOgUid(Integer ogUid) {
        this.ogUid = ogUid;
    }
}
