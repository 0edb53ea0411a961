/*
 * Lazily created singleton that starts and pauses downloads by sending intents to DownloadService,
 * checks for a partial download file and caches one number formatter. Font downloads carry the
 * FontTable under "fontTable", with an "event" extra of 1 to start or 2 to pause. The plugin
 * download sends only a "font_plugin" URL.
 */
package com.briletix.model.fonts.manager;

import android.content.Context;
import android.content.Intent;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.service.DownloadService;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ApkDataManager {

    private static ApkDataManager sApkDataManager;

    private DecimalFormat mDecimalFormat;


    private ApkDataManager() {

    }

    public static ApkDataManager getInstance() {
        if (sApkDataManager == null) {
            sApkDataManager = new ApkDataManager();
        }
        return sApkDataManager;
    }

    /**
     * 获取不带小数点的数据格式化器
     */
    public DecimalFormat getDecimalFormat() {
        if (mDecimalFormat == null) {
            // NumberFormat.getInstance follows the default locale, and the cast relies on it
            // returning a DecimalFormat; the formatter is built once and reused. With zero
            // fraction digits and HALF_UP, 2.5 formats as "3" and 2.4 as "2".
            mDecimalFormat = (DecimalFormat) NumberFormat.getInstance();
            mDecimalFormat.setMaximumFractionDigits(0);
            mDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        }
        return mDecimalFormat;
    }


    /**
     * 判断对应下载路径下是否有下载的临时文件
     *
     * @param apkTable
     */
    public boolean isTempFileExist(FontTable apkTable) {
        // Checks the temp file that FileDownloadUtils.getTempPath derives from the font's target
        // path, not the target file itself.
        File tempFile = new File(FileDownloadUtils.getTempPath(apkTable.getFile().getPath()));
        return tempFile.exists();
    }


    /**
     * 启动下载
     *
     * @param context
     * @param apkTable
     */
    public void startDownload(Context context, FontTable apkTable) {

        Intent intent = new Intent();
        intent.setClass(context, DownloadService.class);
        intent.putExtra("event", 1);
        intent.putExtra("fontTable", apkTable);
        context.startService(intent);

    }
    /**
     * 启动下载
     *
     * @param context
     * @param url
     */
    public void startDownload(Context context,String url) {

        Intent intent = new Intent();
        intent.setClass(context, DownloadService.class);
        intent.putExtra("font_plugin", url);
        context.startService(intent);

    }


    /**
     * 暂停下载
     *
     * @param apkTable
     */
    public void pauseDownload(Context context, FontTable apkTable) {
        Intent intent = new Intent();
        intent.setClass(context, DownloadService.class);
        intent.putExtra("event", 2);
        intent.putExtra("fontTable", apkTable);
        context.startService(intent);

    }

}
