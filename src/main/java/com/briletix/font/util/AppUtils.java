/*
 * Static helpers for the font screens: date formatting, loading the saved user profile, a
 * two-button confirm dialog, launchers for vendor font and theme screens, per-ROM font file paths
 * and download ids, comment like tracking and Umeng web sharing. The like helpers share
 * SharedPreferences keys built from a comment's objectId: checkDailyLike writes objectId + "good"
 * and objectId + "oldDate", and isCommentLiked reads the first of these.
 */
package com.briletix.font.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.briletix.font.R;
import com.briletix.font.adapter.CommentAdapter;
import com.briletix.font.bean.Comment;
import com.briletix.font.bean.UserInfo;
import com.briletix.font.callback.DialogCallback;
import com.briletix.font.dialog.DialogNomal;
import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.paths.VirtualOsPaths;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;
import com.briletix.model.fonts.utils.RomUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone;
     * checkDailyLike passes "yyyy-MM-dd", so its day key changes at local midnight.
     */
    public static String formatCurrentDate(String formatStr){
        Date currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
        return dateFormat.format(currentDate);
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into "MM-dd HH:mm", dropping the year and the
     * seconds; null input or unparseable text returns null, and the parse error is only printed.
     */
    public static String formatShortDate(String dateStr){
        String res=null;
        if(dateStr!=null){
            Date currentDate;
            try {
                currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
                res = dateFormat.format(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
  /**
   * Parses the JSON stored under "userInfo" with Gson; a missing or empty value returns null,
   * while malformed JSON lets Gson's exception reach the caller.
   */
  public static UserInfo loadUserInfo(Context context){
        String jsonString = SharedPreferencesUtils.getString(context,"userInfo");
        if (!TextUtils.isEmpty(jsonString)){
            Gson gson = new Gson();
            return gson.fromJson(jsonString,new TypeToken<UserInfo>(){}.getType());
        }
        return null;
    }

    /**
     * The button labelled by cancelResId fires callback.onConfirm and the one labelled by okResId
     * fires callback.onCancel. Callers choose labels to match this mapping, so swapping it changes
     * every dialog's behaviour.
     */
    public static void showConfirmDialog(final Context context,  int titleResId,
                                         int cancelResId,  int okResId, int messageId,
                                         final DialogCallback callback) {

        final DialogNomal dialog = new DialogNomal(context);
        dialog.setTitleText(titleResId).setCancelText(cancelResId).setOkText(okResId);
        dialog.setMessageText(messageId);
        dialog.setListener(new DialogNomal.DialogListener() {
            @Override
            public void onCancelClicked() {
                callback.onConfirm(dialog);

            }

            @Override
            public void onOkClicked(String inputText) {
                callback.onCancel(dialog);
            }
        });

        // Nothing here dismisses the dialog; each callback receives it, so closing it is left to
        // the callback or to DialogNomal.
        dialog.show();
    }

    /**
     * 打开三星原生的字体设置界面
     *
     * @param context
     */
    public static void openSamsungFontSettings(final Context context) {
        ComponentName componentName = new ComponentName("com.android.settings",
                "com.android.settings.FontPreview");

        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.resolveActivity(context.getPackageManager());
        // The activity is started only when queryIntentActivities finds a match, so devices
        // without this Settings screen avoid an ActivityNotFoundException and get the
        // samsung_jump_alert toast instead.
        if (context.getPackageManager().
                queryIntentActivities(intent, 0).size() > 0) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.samsung_jump_alert,
                    Toast.LENGTH_LONG).show();
        }
        // In both cases a samsung_change_alert toast follows after 3000 ms; new Handler() binds to
        // the calling thread's Looper, so call this from a thread that has one, such as the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.samsung_change_alert, Toast.LENGTH_LONG).show();
            }
        }, 3000);
    }


    /**
     * 打开Huawei的字体设置界面
     *
     * @param context
     */
    public static void openHuaweiThemeManager(final Context context,Intent intent) {

        // Rewrites the caller's Intent in place, and setFlags replaces any flags it carried with
        // FLAG_ACTIVITY_NEW_TASK alone. startActivity throws ActivityNotFoundException on devices
        // without this component; FontSwitcher calls this only when RomUtils reports Huawei.
        intent.setClassName("com.huawei.android.thememanager", "com.huawei.android.thememanager.HwThemeManagerActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Toast.makeText(context, context.getResources().getString(R.string.hw_usefont_tip),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开Gionee的字体设置界面
     *
     * @param context
     */
    public static void openGioneeThemeManager(final Context context,Intent intent) {
        // Same in-place Intent rewrite as the Huawei launcher, aimed at the Gionee theme app,
        // followed by the gine_usefont_tip toast.
        intent.setClassName("com.gionee.change", "com.gionee.change.ui.LocalMainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Toast.makeText(context,
                context.getResources().getString(R.string.gine_usefont_tip),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开OPPO系统字设置界面
     * @param context
     */
    public static void openOppoThemeManager(Context context,Intent intent){
        // Sets the component and also copies the package, a label and the class name into extras;
        // unlike the Huawei and Gionee launchers, it shows no toast.
        intent.setComponent(new ComponentName("com.nearme.themespace", "com.nearme.themespace.activities.ThemeActivity"));
        intent.putExtra("pkg_name", "com.nearme.themespace");
        intent.putExtra("app_name", "oppo主题页面");
        intent.putExtra("class_name", "com.nearme.themespace.activities.ThemeActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Mutates fontTable in place and returns the same object. The path is ROM directory + fontName
     * + ".ttf" (".apk" on other phones): a directory "/d/" and a name "Kai" give "/d/Kai.ttf". The file must be set before
     * setDownloadId, which reads getFile().getPath().
     */
    public static FontTable prepareFontFile(FontTable fontTable) {
          // The first matching ROM wins. Samsung is tested through the application context, the
          // rest through the RomUtils instance; unmatched ROMs get the font's APK in the APK directory.
          if (RomUtils.isSamsung(FontsApplication.getApp())) {
                     //判断是否是三星手机，如果是设置相应的字体路径与包名
                    fontTable.setFile(new File(VirtualOsPaths.getSamsungDir() + fontTable.fontName+ ".ttf"));

                    // The download id depends on both the URL and the target path, so one font URL
                    // saved into two ROM directories gets two different ids.
                    fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));

                    // Only the Samsung branch sets a package name; the other branches keep
                    // whatever the table already held.
                    fontTable.setPackageName("com.monotype.android.font.foundation");
                } else if (RomUtils.getInstance().isHuawei()) {
                    fontTable.setFile(new File(VirtualOsPaths.getEmuiDir() + fontTable.fontName+ ".ttf"));
                    fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));
        } else if (RomUtils.getInstance().isVivo()) {
            fontTable.setFile(new File(VirtualOsPaths.getVivoDir() + fontTable.fontName + ".ttf"));
            fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));
        } else if (RomUtils.getInstance().isGionee()) {
            fontTable.setFile(new File(VirtualOsPaths.getGineDir() + fontTable.fontName + ".ttf"));
            fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));
        } else if (RomUtils.getInstance().isOppo()) {
            fontTable.setFile(new File(VirtualOsPaths.getOppoDir() + fontTable.fontName+ ".ttf"));
            fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));
        } else {
            // This fallback downloads from downloadUri, while every ROM branch above uses
            // ttfDownloadUri.
            fontTable.setFile(new File(VirtualOsPaths.getApksDir() + fontTable.fontName+ ".apk"));
            fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.downloadUri, fontTable.getFile().getPath()));
        }
        return fontTable;
    }

    //更新listView点赞次数
    public static void updateGoodCount(int position, ListView listView, CommentAdapter commentAdapter, Comment comment) {
        // Converts the adapter position to a child index: position 7 with row 5 first on screen
        // gives child 2. Rows scrolled above the top give a negative offset and are skipped.
        int visiblePos = listView.getFirstVisiblePosition();
        int offset = position - visiblePos;
        View viewItem = listView.getChildAt(offset);
        if (offset>= 0) {
            CommentAdapter.ViewHolder holder = (CommentAdapter.ViewHolder)viewItem.getTag();
            // An empty count text skips both updates; otherwise the text must parse as an integer.
            if(!(holder.goodCountView.getText().equals(""))){
                //更新
                comment.incrementComGoodTime(commentAdapter.getComments().get(position).getObjectId(),"comGoodNum",1);
                int count= Integer.parseInt((String) holder.goodCountView.getText())+1;
                holder.goodCountView.setVisibility(View.VISIBLE);
                holder.goodCountView.setText(String.valueOf(count));
            }
        }
    }
    //判断是否点赞过
    public static boolean isCommentLiked(Context context, Comment comment) {
        // A comment with no stored objectId + "good" value counts as true.
        return SharedPreferencesUtils.getBoolean(context,comment.getObjectId()+"good",true);
    }

    /**
     * Returns true without writing anything when today's "yyyy-MM-dd" equals this comment's stored
     * date, which falls back to the global "oldDate" value. Otherwise it stores today's date, sets
     * objectId + "good" to true and returns false, so a second call on the same day returns true.
     */
    public static boolean checkDailyLike(Context context,Comment comment) {
        String nowDate = formatCurrentDate("yyyy-MM-dd");
        String lastDate = SharedPreferencesUtils.getString(context, "oldDate");
        String oldDate = SharedPreferencesUtils.getString(context, comment.getObjectId() + "oldDate", lastDate);
        if (nowDate.equals(oldDate)) {
            return true;
        }
        SharedPreferencesUtils.setString(context, comment.getObjectId() + "oldDate",
                formatCurrentDate("yyyy-MM-dd"));
        SharedPreferencesUtils.setBoolean(context, comment.getObjectId() + "good", true);
        return false;
    }

    /**
     * 分享
     *
     * @param targetUri   分享的地址
     * @param title       分享时显示的标题
     * @param description 分享详细信息
     */
    public static void shareWeb(Context context, String targetUri, String title,
                                String description,Activity activity) {
        // The context loads the launcher-icon thumbnail, while ShareAction needs the Activity to
        // open its panel.
        UMWeb web = new UMWeb(targetUri);
        web.setTitle(title);
        web.setThumb(new UMImage(context, R.drawable.ic_launcher_font));
        web.setDescription(description);

        // Only the QQ, WEIXIN and SINA targets are listed, and each callback only logs under the
        // "share" tag, so callers get no share result.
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
                        Log.i("share", "onError==" + throwable.toString());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Log.i("share", "onCancel==" + share_media);
                    }
                })
                .open();
    }
}
