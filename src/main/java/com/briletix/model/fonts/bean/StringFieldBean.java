/*
 * Holds eight string values as a plain mutable holder, with one getter and one setter per field
 * and no validation, so every field stays null until its setter is called.
 */
package com.briletix.model.fonts.bean;

/**
 * Nothing in the class links one field to another or checks them against each other, and it
 * defines no equals or hashCode, so two instances holding the same values still compare as
 * different objects.
 */
public class StringFieldBean {
    private String appId;
    private String partnerId;
    private String deviceInfo;
    private String nonceStr;
    private String sign;
    private String resultCode;
    private String tradeType;
    private String prepayId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }
}
