package com.briletix.font.event;

/**
 * desc  ：微信登录成功发送事件
 *
 */

public class WxLoginEvent {
}
