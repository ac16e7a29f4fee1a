/*
 * Holds a result code and a long latest value from a last-update response, with plain accessors.
 */
package com.torronia.screenlocker.data.bean;

/**
 * 服务器请求最后更新时间返回JSON
 */
public class LastUpdateBean {
    private int cod;
    private long latest;

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public long getLatest() {
        return latest;
    }

    public void setLatest(long latest) {
        this.latest = latest;
    }
}
