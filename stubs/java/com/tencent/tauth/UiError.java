/*
 * Stand-in for the QQ connect SDK: no QQ app or server is reached here. The account that logs in
 * is the one the system property "qq.account" names as "openid:nickname"; with none named, a
 * login reports a cancel.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
