/*
 * Gathers static helpers for the font app. They format dates, read the stored login back as a
 * UserInfo, build a two-button dialog, and open the system or vendor font and theme screens on
 * Samsung, EMUI, Gionee and OPPO phones. They also pick a ROM-specific download file and download
 * id for a FontTable, and share a link through Umeng. The comment-like helpers work together
 * through shared preferences. commentIfIsToday stores a per-comment date and turns the comment's
 * "good" flag back to true when the day changes. isCanComGoodClick reads that flag, and
 * updateItemView raises the visible like count and asks Comment to increment it.
 */
package com.briletix.font.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.briletix.font.R;
import com.briletix.font.adapter.AdapterComment;
import com.briletix.font.bean.Comment;
import com.briletix.font.bean.UserInfo;
import com.briletix.font.callback.DialogClickListener;
import com.briletix.font.dialog.DialogNomal;
import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.config.CacheConfig;
import com.briletix.model.fonts.utils.RomUtils;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description: all useful tool function
 */
public class MyUtil {


    /**
     * 获取系统当前时间
     *
     * @return 时间
     */


    public static String getNowDate(String dateStyle) {

        // Builds a new SimpleDateFormat on each call, so no formatter is shared between threads;
        // an invalid pattern throws IllegalArgumentException. The pattern yyyy-MM-dd gives a
        // ten-character year-month-day string.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(dateStyle);
        String strDate = sdf.format(date);

        return strDate;
    }


    /**
     * 格式化String类型的时间，月 日 时：分
     *
     * @param date String
     * @return
     */


    public static String formatStringTime(String date) {

        // Stays null when date is null or cannot be parsed, so callers must handle a null result.
        String strDate = null;

        if (date != null) {
            // Input must be in the form yyyy-MM-dd HH:mm:ss; the output drops the year and seconds
            // and keeps MM-dd HH:mm.
            SimpleDateFormat sdfSource = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            try {
                Date datee = sdfSource.parse(date);
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                strDate = sdf.format(datee);
            } catch (ParseException e) {
                // A parse failure is only printed, and the method returns null.
                e.printStackTrace();
            }
        }

        return strDate;
    }


    /**
     * 检测是哪种登录方式
     *
     * @param context
     * @return
     */

    public static UserInfo checkLoginType(Context context) {
        // Returns null when nothing is stored under userInfo or the stored string is empty.
        UserInfo userInfo = null;

        String userInfoStr = SharedPreferencesUtils.getString(context, "userInfo");

        if (!TextUtils.isEmpty(userInfoStr)) {

            Gson gson = new Gson();
            // Gson throws JsonSyntaxException if the stored text is not valid JSON for UserInfo.
            userInfo = gson.fromJson(userInfoStr, new TypeToken<UserInfo>() {
            }.getType());

        }

        return userInfo;
    }


    /**
     * dialogClickListener must not be null, because both button callbacks call it with no check.
     */
    public static void showDialog(Context context, int title, int left, int right, int Content, final DialogClickListener dialogClickListener) {


        final DialogNomal dialog = new DialogNomal(context);

        dialog.setOpTitle(title).setLeft(left).setRight(right);


        dialog.addTextContentView(Content);
        // Each callback receives the dialog itself so the listener can dismiss it; the text passed
        // to right is dropped.
        dialog.addOnClick(new DialogNomal.OnClick() {

            @Override
            public void left() {

                dialogClickListener.onLeftClick(dialog);
            }

            @Override
            public void right(String content) {

                dialogClickListener.onRightClick(dialog);

            }
        });

        dialog.show();

    }


    public static void showSamsungPreivew(final Context context) {

        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.FontPreview");


        Intent intent = new Intent();
        intent.setComponent(comp);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.resolveActivity(context.getPackageManager());

        // The intent names an explicit Settings component, and it is started only when a matching
        // activity exists, so devices without it get a toast instead of ActivityNotFoundException.
        final List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);


        if (activities.size() > 0) {
            context.startActivity(intent);

        } else {

            Toast.makeText(context, R.string.samsung_jump_alert, Toast.LENGTH_LONG).show();

        }

        // The second toast is posted 3000 ms later in both branches; new Handler() binds to the
        // calling thread's Looper, so the caller needs a thread that has one, such as the main
        // thread.
        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {

                Toast.makeText(context, R.string.samsung_change_alert, Toast.LENGTH_LONG).show();
            }
        }, 3000);

    }


    /**
     * 跳转EMUI字体主题管理
     *
     * @param context
     */

    public static void gotoEmuiThemeManager(Context context, Intent intent) {

        // The theme manager is started with no installed check, so startActivity throws
        // ActivityNotFoundException if it is missing; setFlags replaces any flags already on the
        // caller's intent.
        intent.setClassName("com.huawei.android.thememanager", "com.huawei.android.thememanager.HwThemeManagerActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Toast.makeText(context, context.getResources().getString(R.string.hw_usefont_tip), Toast.LENGTH_SHORT).show();

    }


    /**
     * 跳转AMIGO字体主题管理
     *
     * @param context
     */

    public static void gotoAmigoThemeManager(Context context, Intent intent) {

        // Same pattern as the EMUI helper: no installed check, and the caller's intent flags are
        // overwritten.
        intent.setClassName("com.gionee.change", "com.gionee.change.ui.LocalMainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Toast.makeText(context, context.getResources().getString(R.string.gine_usefont_tip), Toast.LENGTH_SHORT).show();

    }

    /**
     * 跳转OPPO字体主题管理
     *
     * @param context
     */

    public static void gotoOppoThemeManager(Context context, Intent intent) {

        // Unlike the EMUI and Amigo helpers, this one shows no toast after launching.
        ComponentName componentName = new ComponentName("com.nearme.themespace", "com.nearme.themespace.activities.ThemeActivity");

        intent.setComponent(componentName);
        intent.putExtra("pkg_name", "com.nearme.themespace");
        intent.putExtra("app_name", "oppo主题页面");
        intent.putExtra("class_name", "com.nearme.themespace.activities.ThemeActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);


    }

    /**
     * Checks the ROM in order (Samsung, Huawei, Vivo, Gionee, OPPO) and falls back to the default
     * download directory. The target path is the directory string joined directly to fontName plus
     * .ttf. The same object is changed in place and returned.
     */
    public static FontTable setFile(FontTable fontTable) {

        if (RomUtils.isSamsung(FontsApplication.getApp())) {

            fontTable.setFile(new File(CacheConfig.getSamsungDownloadDir() + fontTable.fontName + ".ttf"));
            // The download id comes from the URL together with the target path, so the same font
            // saved to another ROM's directory gets a different id.
            fontTable.setDownloadId(FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));
            // Only the Samsung branch sets a package name on the font.
            fontTable.setPackageName("com.monotype.android.font.foundation");

        } else if (RomUtils.getInstance().isHuawei()) {

            fontTable.setFile(new File(CacheConfig.getEmuiDownloadDir() + fontTable.fontName + ".ttf"));
            fontTable.setDownloadId(FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));

        } else if (RomUtils.getInstance().isVivo()) {
            fontTable.setFile(new File(CacheConfig.getVivoDownloadDir() + fontTable.fontName + ".ttf"));
            fontTable.setDownloadId(FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));

        } else if (RomUtils.getInstance().isGionee()) {

            fontTable.setFile(new File(CacheConfig.getGineDownloadDir() + fontTable.fontName + ".ttf"));
            fontTable.setDownloadId(FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));

        } else if (RomUtils.getInstance().isOppo()) {

            fontTable.setFile(new File(CacheConfig.getOppoDownloadDir() + fontTable.fontName + ".ttf"));
            fontTable.setDownloadId(FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));

        } else {

            fontTable.setFile(new File(CacheConfig.getDownloadDir() + fontTable.fontName + ".ttf"));
            fontTable.setDownloadId(FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));

        }


        return fontTable;

    }


    public static void updateItemView(int position, ListView listView, AdapterComment mAdapterComment, Comment comment) {

        int frist = listView.getFirstVisiblePosition();

        // Turns the adapter position into a child index among the visible rows: position 12 with
        // first visible position 10 gives child 2.
        int postion = position - frist;

        if (postion >= 0) {
            AdapterComment.ViewHolder viewHolder = (AdapterComment.ViewHolder) listView.getChildAt(postion).getTag();


            // Goes ahead only when the count text is not empty, because that text is parsed as an
            // integer below.
            if (!viewHolder.goodComNum.getText().equals("")) {

                // The server-side increment is sent first, then the shown count is raised locally
                // instead of reloaded, so "4" becomes "5" on screen.
                comment.incrementComGoodTime(mAdapterComment.getDatas().get(position).getObjectId(), "comGoodNum", 1);

                int a = Integer.parseInt((String) viewHolder.goodComNum.getText()) + 1;

                viewHolder.goodComNum.setVisibility(View.VISIBLE);

                viewHolder.goodComNum.setText(String.valueOf(a));

            }
        }
    }


    /**
     * 评论是否能点赞（每天一赞）
     * @param context
     * @param comment
     * @return
     */
    public static boolean isCanComGoodClick(Context context, Comment comment) {


        // The key is the comment's object id followed by "good"; it defaults to true, so a comment
        // with no stored flag can be liked.
        boolean isCanClick = SharedPreferencesUtils.getBoolean(context, comment.getObjectId() + "good", true);

        if (isCanClick) {

            return true;
        }


        return false;
    }

    /**
     * 评论的是否是当天
     *
     * @param context
     * @param comment
     * @return
     */

    public static boolean commentIfIsToday(Context context, Comment comment) {


        // Despite its name, oldDate holds today's date in yyyy-MM-dd form.
        String oldDate = MyUtil.getNowDate("yyyy-MM-dd");

        String toDayOldDate = SharedPreferencesUtils.getString(context, "oldDate");

        // If this comment has no stored date, the global "oldDate" value is used instead.
        String id = SharedPreferencesUtils.getString(context, comment.getObjectId() + "oldDate", toDayOldDate);


        // On the same day the method returns true and leaves the comment's good flag unchanged.
        if (oldDate.equals(id)) {

            return true;
        }


        // On a new day or a first visit, it records today for this comment and sets its good flag
        // back to true before returning false.
        SharedPreferencesUtils.setString(context, comment.getObjectId() + "oldDate", MyUtil.getNowDate("yyyy-MM-dd"));

        SharedPreferencesUtils.setBoolean(context, comment.getObjectId() + "good", true);

        return false;

    }


    /**
     * 分享应用
     */

    public static void shareApk(Context mContext, String url, String title, String des, Activity activity) {

        // mContext is used only to load the thumbnail; the share panel is attached to activity.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(mContext, R.drawable.ic_launcher_font));  //缩略图
        web.setDescription(des);//描述

        // Offers QQ, WeChat and Sina Weibo. The callbacks only log, so the caller is not told
        // whether sharing succeeded.
        new ShareAction(activity).withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.i("share", "onStart==" + share_media);
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Log.i("share", "onResult==" + share_media);

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // Logs the error text rather than which platform failed.
                        Log.i("share", "onError==" + throwable.toString());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Log.i("share", "onCancel==" + share_media);

                    }
                }).open();


    }


}
