/*
 * Compile-time string constants for the app's Bmob, WeChat and Tencent integrations, plus the
 * broadcast action name under which WeChat payment results are sent.
 */
package com.briletix.model.fonts.utils;

public class Constants {

	public static final String BMOB_APP_KEY_RELEASE = "YOUR_BMOB_APP_KEY";
	public static final String BMOB_APP_KEY_DEBUG = "YOUR_BMOB_APP_KEY";

	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
	public static final String WEIXIN_MCH_ID = "YOUR_WEIXIN_MCH_ID";

	public static final String WEIXIN_API_KEY = "YOUR_WEIXIN_API_KEY";

	public final static String TENCENT_APPID = "YOUR_TENCENT_APPID";

	public final static String WECHAT_PAY_RESULT_ACTION = "com.wechat.pay.result";

}
