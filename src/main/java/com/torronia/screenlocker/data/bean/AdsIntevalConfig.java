/*
 * Holds four ad ID strings, three under the short keys am, ym and fb and one under AdUnit, each
 * starting from a built-in default string that its setter can replace; toString renders all four
 * on one line.
 */
package com.torronia.screenlocker.data.bean;

/**
 * @desc: 广告点击显示间隔
 */

public class AdsIntevalConfig {

    private String am="YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    private String ym="YOUR_YEAHMOBI_INTERSTITIAL_SLOT_ID";
    private String fb="YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    private String AdUnit= "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public String getAm() {
        return am;
    }

    public void setAm(String am) {
        this.am = am;
    }

    public String getYm() {
        return ym;
    }

    public void setYm(String ym) {
        this.ym = ym;
    }

    public String getFb() {
        return fb;
    }

    public void setFb(String fb) {
        this.fb = fb;
    }

    public String getAdUnit() {
        return AdUnit;
    }

    public void setAdUnit(String adUnit) {
        // The parameter differs from the field only in case, so the bare assignment reaches the
        // field, and a null argument is stored as is.
        AdUnit = adUnit;
    }

    @Override
    public String toString() {
        return "AdsIntevalConfig{" +
                "am='" + am + '\'' +
                ", ym='" + ym + '\'' +
                ", fb='" + fb + '\'' +
                ", AdUnit='" + AdUnit + '\'' +
                '}';
    }
}
