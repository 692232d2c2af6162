package com.melriza.wuliu.database;

/**
 * A station picked in the station search, kept as search history (table HISTORY_INFO).
 */
public class HistoryInfo {

    private Long id;
    private int sysId;
    private String title;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSysId() {
        return sysId;
    }

    public void setSysId(int sysId) {
        this.sysId = sysId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
