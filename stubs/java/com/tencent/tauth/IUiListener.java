/*
 * Stand-in for the QQ connect SDK: no QQ app or server is reached here. The account that logs in
 * is the one the system property "qq.account" names as "openid:nickname"; with none named, a
 * login reports a cancel.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
