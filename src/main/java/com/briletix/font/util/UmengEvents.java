package com.briletix.font.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Thin wrappers over MobclickAgent so call sites never spell event IDs. Each ID is sent as the
 * literal here, so renaming one changes what the analytics backend receives.
 */
public class UmengEvents {
    /**
     * 点击登陆按钮
     */
    public static void trackLoginClick(Context context){
        sendEvent(context,"click_login_button");
    }

    /**
     * 点击搜索按钮
     */
    public static void trackSearchClick(Context context){
        sendEvent(context,"click_search_button");
    }

    /**
     * 点击详情按钮
     */
    public static void trackDetailClick(Context context){
        sendEvent(context,"click_to_detail");
    }

    /**
     * 字体使用次数
     */
    public static void trackFontUseCount(Context context){
        sendEvent(context,"use_font_times");
    }

    /**
     * 删除字体次数
     */
    public static void trackFontDeleteCount(Context context){
        sendEvent(context,"delete_font_times");
    }

    /**
     * 使用本地字库
     */
    public static void trackLocalFontUse(Context context){
        sendEvent(context,"use_local_font");
    }

    /**
     * 点击帮助按钮
     * @param context
     */
    public static void trackHelpClick(Context context){
        sendEvent(context,"use_help");
    }

    /**
     * A plain count event with no attributes.
     */
    private static void sendEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context,eventId);
    }

    /**
     * Wraps a single key/value attribute in a map and sends it with a numeric value; every caller
     * in this class passes 1.
     */
    private static void sendEventValue(Context context,String eventId, String key, String value,int num) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        MobclickAgent.onEventValue(context, eventId, map, num);
    }


    /**
     * 我的页面 在线
     * @param context
     */
    public static void trackOnlineView(Context context){
        sendEvent(context,"online_view");
    }

    /**
     * 我的页面 收藏
     * @param context
     */
    public static void trackStarView(Context context){
        sendEvent(context,"star_view");
    }

    /**
     * 我的页面 最新动态
     * @param context
     */
    public static void trackNewsView(Context context){
        sendEvent(context,"news_view");
    }
    /**
     * 我的页面 本地
     * @param context
     */
    public static void trackLocalView(Context context){
        sendEvent(context,"local_view");
    }

    /**
     * 我的页面
     * @param context
     */
    public static void trackMineView(Context context){
        sendEvent(context,"mine_view");
    }

    /**
     * 本地 添加字体 点击
     * @param context
     */
    public static void trackAddLocalFontClick(Context context){
        sendEvent(context,"add_local_font_click");
    }

    /**
     * 本地 添加字体 点击确认
     * @param context
     */
    public static void trackAddLocalFontConfirmClick(Context context){
        sendEvent(context,"add_local_font_click_confirm");
    }

    /**
     * 字体详情页
     * @param context
     * @param fontName
     */
    public static void trackFontInfoView(Context context,String fontName){
        // Several events share the attribute key "fontName" (info view, download, delete, use,
        // same font), so reports can group them by font.
        sendEventValue(context,"font_info_view","fontName",fontName,1);
    }

    /**
     * 全部分类页面
     * @param context
     * @param categoryName
     */
    public static void trackCategoryView(Context context,String categoryName){
        sendEventValue(context,"category_view","categoryName",categoryName,1);
    }

    /**
     * 本地字体添加字体名
     * @param context
     * @param fontName
     */
    public static void trackAddLocalFontConfirm(Context context,String fontName){
        sendEventValue(context,"add_local_font_confirm","fontName",fontName,1);
    }


    /**
     * 下载字体，传字体名称
     * @param context
     * @param fontName
     */
    public static void trackFontDownload(Context context,String fontName){
        sendEventValue(context,"font_download","fontName",fontName,1);
    }
    /**
     * 删除字体，传字体名称
     * @param context
     * @param fontName
     */
    public static void trackFontDelete(Context context,String fontName){
        sendEventValue(context,"font_delete","fontName",fontName,1);
    }


    /**
     * 使用字体
     * @param context
     * @param fontUses
     */
    public static void trackFontUse(Context context,String fontUses){
        // The attribute key is "fontName" even though the parameter is named fontUses, so it lands
        // in the same attribute as the other font events.
        sendEventValue(context,"font_use","fontName",fontUses,1);
    }

    /**
     * 登录
     * @param context
     * @param loginType  登录方式
     */
    public static void trackLogin(Context context,String loginType){
        sendEventValue(context,"login","loginType",loginType,1);
    }

    /**
     * 搜索
     * @param context
     * @param keyword
     */
    public static void trackSearch(Context context,String keyword){
        sendEventValue(context,"search","keyword",keyword,1);
    }


    /**
     * 相同字体
     * @param context
     * @param fontName 相同字体的名称
     */
    public static void trackSameFont(Context context,String fontName){
        sendEventValue(context,"same_font","fontName",fontName,1);
    }

    /**
     * 无法更换
     * @param context
     * @param mobileModel
     */
    public static void trackCannotSwitch(Context context,String mobileModel){
        // "mobileModel" is the shared key for the cannot-switch, how-to-switch and not-support
        // events.
        sendEventValue(context,"cannot_switch","mobileModel",mobileModel,1);
    }

    /**
     * 已经更换 如何更换
     * @param context
     * @param mobileModel  你的手机
     */
    public static void trackHowToSwitch(Context context,String mobileModel){
        sendEventValue(context,"how_to_switch","mobileModel",mobileModel,1);
    }


    /**
     * 生效是否相同
     * @param context
     * @param isLike  true  false
     */
    public static void trackLikeFontSwitch(Context context,String isLike){
        // isLike travels as a string, "true" or "false" per the doc above, not as a boolean.
        sendEventValue(context,"like_font_switch","isLike",isLike,1);
    }

    /**
     * 评论字体
     * @param context
     * @param fonName
     */
    public static void trackFontComment(Context context,String fonName){
        // The key is "fonName", exactly as written; any report on this attribute has to use the
        // same spelling.
        sendEventValue(context,"font_comment","fonName",fonName,1);
    }

    /**
     * 不支持手机
     * @param context
     * @param mobileModel
     */
    public static void trackNotSupport(Context context,String mobileModel){
        sendEventValue(context,"not_support","mobileModel",mobileModel,1);
    }
}
