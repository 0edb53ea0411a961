/*
 * Reports named usage events to the Umeng MobclickAgent analytics SDK. Each public method ties one
 * user action to a fixed event id and passes it to one of two private helpers. onEvent sends a
 * plain count event. onEventValue wraps a single key/value attribute in a map and sends it with a
 * numeric value. Callers supply only a Context and, for attribute events, one string such as a
 * font name, login type or phone model. Every attribute event here passes the number 1, and the
 * class keeps no state between calls.
 */
package com.briletix.font.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: umeng calculation event
 */
public class MobclickAgentUtil {

    /**
     * 点击登录按钮
     */

    public static void onLoginButton(Context context) {
        onEvent(context, "click_login_button");
    }

    /**
     * 点击搜索按钮
     *
     * @param context
     */

    public static void onSearchButton(Context context) {
        onEvent(context, "click_search_button");
    }


    /**
     * 点击详情按钮跳转详情页
     *
     * @param context
     */

    public static void onToFontDetail(Context context) {
        onEvent(context, "click_to_detail");
    }


    /**
     * 使用字体次数计算
     *
     * @param context
     */
    public static void onUseFontCounts(Context context) {
        // This only counts uses; useFontCalculation records which font was used, under a separate
        // event id.
        onEvent(context, "use_font_times");
    }


    /**
     * 删除字体计算
     *
     * @param context
     */
    public static void onDeleteFontCounts(Context context) {
        // This only counts deletions; deleteFontCalculation sends font_delete with the font name.
        onEvent(context, "delete_font_times");
    }

    /**
     * 使用本地字体计算
     *
     * @param context
     */
    public static void onUseLocalFontCounts(Context context) {
        onEvent(context, "use_local_font");
    }

    /**
     * 使用帮助计算
     *
     * @param context
     */
    public static void onUseHelpCounts(Context context) {
        onEvent(context, "use_help");
    }


    /**
     * Every count-only method in this class goes through here, so changing this call changes all
     * of them at once.
     */
    private static void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    /**
     * Builds a new one-entry map on each call, so attributes never carry over between events; num
     * goes to the SDK as the event's numeric value.
     */
    private static void onEventValue(Context context, String event, String key, String value, int num) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEventValue(context, event, map, num);
    }


    /**
     * 推荐的点击页面次数
     */
    public static void RecomdViewCounts(Context context) {
        onEvent(context, "online_view");
    }

    /**
     * 相同的字体点击页面次数
     */
    public static void fontStarSameViewCounts(Context context) {
        onEvent(context, "star_view");
    }

    /**
     * 字体动态点击页面次数
     */
    public static void fontCircleViewCounts(Context context) {
        onEvent(context, "news_view");
    }

    /**
     * 本地的字体点击页面次数
     */
    public static void lcoalViewCounts(Context context) {
        onEvent(context, "local_view");
    }

    /**
     * 左侧的点击页面次数
     */
    public static void leftViewCounts(Context context) {
        onEvent(context, "mine_view");
    }

    /**
     * 本地添加字体按钮点击
     *
     * @param context
     */

    public static void addLaoclFontButtonCounts(Context context) {
        onEvent(context, "add_local_font_click");
    }

    /**
     * 本地添加字体对话框肯定按钮点击
     *
     * @param context
     */

    public static void clickLoaclFontAddYesButton(Context context) {
        // The id add_local_font_click_confirm differs from add_local_font_confirm used by
        // lcoalAddFontCalculation, so a confirm that calls both methods is counted under two
        // events.
        onEvent(context, "add_local_font_click_confirm");
    }

    /**
     * 字体详情页点击字体计算
     *
     * @param context
     * @param fontName
     */

    public static void fontDeatilFontCalculation(Context context, String fontName) {
        // Font events here mostly share the attribute key fontName, so each event can be broken
        // down per font in the same way.
        onEventValue(context, "font_info_view", "fontName", fontName, 1);
    }

    /**
     * 字体详情点击字体风格
     *
     * @param context
     * @param fontStyle
     */

    public static void fontDeatilFontStyleCalculation(Context context, String fontStyle) {
        onEventValue(context, "category_view", "categoryName", fontStyle, 1);
    }

    /**
     * 本地字体添加计算
     * @param context
     * @param value
     */

    public static void lcoalAddFontCalculation(Context context, String value) {
        onEventValue(context, "add_local_font_confirm", "fontName", value, 1);
    }

    /**
     * 字体下载计算
     * @param context
     * @param fontName
     */

    public static void downloadFontCalculation(Context context, String fontName) {
        onEventValue(context, "font_download", "fontName", fontName, 1);
    }

    /**
     * 字体删除计算
     *
     * @param context
     * @param fontName
     */

    public static void deleteFontCalculation(Context context, String fontName) {
        onEventValue(context, "font_delete", "fontName", fontName, 1);
    }

    /**
     * 点击使用按钮计算
     * @param context
     * @param fontName
     */

    public static void useFontCalculation(Context context, String fontName) {
        onEventValue(context, "font_use", "fontName", fontName, 1);
    }

    /**
     * 登录类型计算
     *
     * @param loginType
     */

    public static void loginCalculation(Context context, String loginType) {
        onEventValue(context, "login", "loginType", loginType, 1);
    }

    /**
     * 搜索字体类型计算
     *
     * @param context
     * @param fontName
     */

    public static void searchFontCalculation(Context context, String fontName) {
        onEventValue(context, "search", "keyword", fontName, 1);
    }

    /**
     * 查看相同页面点击类型计算
     *
     * @param context
     * @param fontName
     */

    public static void starSameFontCalculation(Context context, String fontName) {
        onEventValue(context, "same_font", "fontName", fontName, 1);
    }

    /**
     * 不能切换字体次数
     *
     * @param context
     * @param phoneModel
     */

    public static void canNotSwitch(Context context, String phoneModel) {
        // The phone-model events (cannot_switch, how_to_switch, not_support) all use the key
        // mobileModel, so they can be compared per device.
        onEventValue(context, "cannot_switch", "mobileModel", phoneModel, 1);
    }

    /**
     * 如何切换字体
     *
     * @param context
     * @param phoneModel
     */

    public static void howToSwitch(Context context, String phoneModel) {
        onEventValue(context, "how_to_switch", "mobileModel", phoneModel, 1);
    }

    /**
     * 相似字体点击
     *
     * @param context
     * @param likeFont
     */

    public static void likeFontSwitch(Context context, String likeFont) {
        // The like state goes in as a string under isLike, so callers must turn any boolean into
        // text first.
        onEventValue(context, "like_font_switch", "isLike", likeFont, 1);
    }

    /**
     * 进入评论页面
     *
     * @param context
     * @param fontName
     */

    public static void fontComment(Context context, String fontName) {
        onEventValue(context, "font_comment", "fonName", fontName, 1);
    }

    /**
     * 不支持字体切换情况
     *
     * @param context
     * @param phoneModel
     */

    public static void noSupptotSwitch(Context context, String phoneModel) {
        onEventValue(context, "not_support", "mobileModel", phoneModel, 1);
    }


}
