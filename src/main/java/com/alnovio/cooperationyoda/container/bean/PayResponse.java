/*
 * Mutable result of a payment, holding the caller's trade number, the ssdkTradeNo and a notify
 * URL. All three start null and are filled through setters.
 */
package com.alnovio.cooperationyoda.container.bean;

public class PayResponse {

    private String cpTradeNo;
    private String ssdkTradeNo;
    private String notifyUrl;

    public String getCpTradeNo() {
        return cpTradeNo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getSsdkTradeNo() {
        return ssdkTradeNo;
    }

    public void setCpTradeNo(String cpTradeNo) {
        this.cpTradeNo = cpTradeNo;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setSsdkTradeNo(String ssdkTradeNo) {
        this.ssdkTradeNo = ssdkTradeNo;
    }
}
