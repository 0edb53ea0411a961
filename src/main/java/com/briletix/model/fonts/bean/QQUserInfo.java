/*
 * Carries the nickname and a figure URL from QQ's profile answer. It has only getters and never
 * assigns its own fields.
 */
package com.briletix.model.fonts.bean;

import java.io.Serializable;

/**
 * The QQ profile that QQ connect's UserInfo returns.
 */
public class QQUserInfo implements Serializable {
    private String nickname;
    private String figureurl_qq_2;

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }
}
