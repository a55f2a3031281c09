/*
 * Holds the prompt texts for anti-addiction dialogs, one string per situation. These cover payment
 * limits by age band, per purchase and per month, a missing real name, guest time that is nearly
 * or fully used up, and under-age restrictions. Every field is read-only except agreement, which
 * alone can be overwritten after loading. Missing entries stay null.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 防沉迷提示文案
 */
public class RealNameTextBean {
    private String chargeLimitTip;
    private String chargeLimitTipsAge12_16Single;
    private String chargeLimitTipsAge12_16Month;
    private String chargeLimitTipsAge16_18Month;
    private String chargeLimitTipsAge16_18Single;
    private String chargeLimitTipsNoRealName;
    private String chargeLimitTipsUnder12Age;
    private String noRealNameTips;
    private String noRealNameTipsExpires;
    private String noRealNameTipsRemaining10Minutes;
    private String realNameTips;
    private String realNameTipsUnderAge;
    private String underAgeExpires;
    private String agreement;
    private String underAgeNonGameHours;

    public String getChargeLimitTip() {
        return chargeLimitTip;
    }

    public String getChargeLimitTipsAge12_16Single() {
        return chargeLimitTipsAge12_16Single;
    }

    public String getChargeLimitTipsAge12_16Month() {
        return chargeLimitTipsAge12_16Month;
    }

    public String getChargeLimitTipsAge16_18Month() {
        return chargeLimitTipsAge16_18Month;
    }

    public String getChargeLimitTipsAge16_18Single() {
        return chargeLimitTipsAge16_18Single;
    }

    public String getChargeLimitTipsNoRealName() {
        return chargeLimitTipsNoRealName;
    }

    public String getChargeLimitTipsUnder12Age() {
        return chargeLimitTipsUnder12Age;
    }

    public String getNoRealNameTips() {
        return noRealNameTips;
    }

    public String getNoRealNameTipsExpires() {
        return noRealNameTipsExpires;
    }

    public String getNoRealNameTipsRemaining10Minutes() {
        return noRealNameTipsRemaining10Minutes;
    }

    public String getRealNameTips() {
        return realNameTips;
    }

    public String getRealNameTipsUnderAge() {
        return realNameTipsUnderAge;
    }

    public String getUnderAgeExpires() {
        return underAgeExpires;
    }

    public String getAgreement() {
        return agreement;
    }

    public String getUnderAgeNonGameHours() {
        return underAgeNonGameHours;
    }

    /**
     * This is the only mutator, so agreement is the one text that can differ from what was loaded
     * with the rest.
     */
    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }
}
