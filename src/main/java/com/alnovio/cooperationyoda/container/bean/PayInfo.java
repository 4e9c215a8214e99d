/*
 * Mutable bean carrying one payment request: role, trade number, fee, body and subject texts, pay
 * method, callback URL, extra info, server name and charge date. The no-argument constructor
 * leaves every reference field null and chargeDate at 0. Callers then fill each field one by one
 * through the setters and read them back through the getters.
 */
package com.alnovio.cooperationyoda.container.bean;

public class PayInfo {
    private String roleId;
    private String roleName;
    private String cpTradeNo;
    /**
     * Fee is held as a Number, so integral or fractional values can be stored. No unit, sign or
     * range is checked here.
     */
    private Number cpFee;
    private String body;
    private String subject;
    private String payMethod;
    private String cpCallbackUrl;
    private String exInfo;
    private String serverName;
    /**
     * Primitive long, so an unset charge date reads as 0 rather than null.
     */
    private long chargeDate;

    /**
     * Constant that getPayMethodAll also returns. Nothing in this class assigns it to payMethod,
     * so payMethod stays null unless a caller sets it.
     */
    public static final String PAY_METHOD_ALL = "ALL";

    public PayInfo() {

    }

    public static String getPayMethodAll() {
        return PAY_METHOD_ALL;
    }

    public String getBody() {
        return body;
    }

    public long getChargeDate() {
        return chargeDate;
    }

    public String getCpCallbackUrl() {
        return cpCallbackUrl;
    }

    public Number getCpFee() {
        return cpFee;
    }

    public String getCpTradeNo() {
        return cpTradeNo;
    }

    public String getExInfo() {
        return exInfo;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSubject() {
        return subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setChargeDate(long chargeDate) {
        this.chargeDate = chargeDate;
    }

    public void setCpCallbackUrl(String cpCallbackUrl) {
        this.cpCallbackUrl = cpCallbackUrl;
    }

    public void setCpFee(Number cpFee) {
        this.cpFee = cpFee;
    }

    public void setCpTradeNo(String cpTradeNo) {
        this.cpTradeNo = cpTradeNo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
