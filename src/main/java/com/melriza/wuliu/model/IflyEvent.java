/*
 * A serializable holder of a current number and a read-complete flag, exposed through plain
 * getters and setters with no checks.
 */
package com.melriza.wuliu.model;

import java.io.Serializable;

public class IflyEvent implements Serializable {

    /**
     * Reads 0 until set. The setter accepts any int, including negatives.
     */
    private int currentNum;
    private boolean hasReadComplete;

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }


    public boolean isHasReadComplete() {
        return hasReadComplete;
    }

    public void setHasReadComplete(boolean hasReadComplete) {
        this.hasReadComplete = hasReadComplete;
    }
}
