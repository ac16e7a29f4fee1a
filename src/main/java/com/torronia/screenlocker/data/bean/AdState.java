/*
 * Holds an ad-state record: a flag string, a code and five integer settings. The five ints start
 * at -1 unless something assigns them, while cod starts at 0 and adnFlag at null.
 */
package com.torronia.screenlocker.data.bean;

public class AdState {

    private String adnFlag;
    private int cod;
    private int chIntNonUS = -1;
    private int chIntUS = -1;
    private int alIntUS = -1;
    private int alIntNonUS = -1;
    private int mpwpInt = -1;

    public int getAlIntUS() {
        return alIntUS;
    }

    public int getAlIntNonUS() {
        return alIntNonUS;
    }

    public int getChIntNonUS() {
        return chIntNonUS;
    }

    public int getChIntUS() {
        return chIntUS;
    }

    public int getCod() {
        return cod;
    }

    public int getMpwpInt() {
        return mpwpInt;
    }

    /**
     * Only mpwpInt and adnFlag have setters; the other fields can only be read here.
     */
    public void setMpwpInt(int mpwpInt) {
        this.mpwpInt = mpwpInt;
    }

    public String getAdnFlag() {
        return adnFlag;
    }

    public void setAdnFlag(String adnFlag) {
        this.adnFlag = adnFlag;
    }
}
