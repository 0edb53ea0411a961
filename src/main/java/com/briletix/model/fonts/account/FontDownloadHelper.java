/*
 * Sends font download commands to DownloadService and answers whether a font's file is present on
 * disk. All callers share one lazily created instance. startDownload and pauseDownload build the
 * same explicit Intent and differ only in the "event" extra: 1 starts a download and 2 pauses it.
 * startPluginDownload sends a "font_plugin" path instead of a font. isDownloaded checks only the
 * local file system and never contacts the service.
 */
package com.briletix.model.fonts.account;

import android.content.Context;
import android.content.Intent;

import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.service.DownloadService;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 设计成单例
 */
public class FontDownloadHelper {
    private DecimalFormat integerFormat;
    private static FontDownloadHelper instance;

    private FontDownloadHelper() {
    }

    public static FontDownloadHelper getInstance() {
        if (instance == null) {
            instance = new FontDownloadHelper();
        }
        return instance;
    }

    public DecimalFormat getIntegerFormat() {
        if (integerFormat == null) {
            // The cast assumes the default locale's NumberFormat is a DecimalFormat. With no
            // fraction digits and HALF_UP rounding, 42.5 formats as 43 and 42.4 as 42, and locale
            // grouping still applies, so 1234.5 gives 1,235.
            integerFormat = (DecimalFormat) NumberFormat.getInstance();
            integerFormat.setMaximumFractionDigits(0);
            integerFormat.setRoundingMode(RoundingMode.HALF_UP);
        }
        return integerFormat;
    }

    public boolean isDownloaded(final FontTable fontTable) {
        // Checks the temporary path that FileDownloadUtils derives from the font file's path, so
        // the result is true only while that file exists.
        String path = com.liulishuo.filedownloader.util.FileDownloadUtils.getTempPath(fontTable.getFile().getPath());
        File file = new File(path);
        return file.exists();
    }

    /**
     * 通知DownloadService去下载字体
     *
     * @param context   上下文
     * @param fontTable 字体表
     */
    public void startDownload(Context context, FontTable fontTable) {
        Intent intent = new Intent();
        intent.setClass(context, DownloadService.class);
        intent.putExtra("event", 1);
        intent.putExtra("fontTable", fontTable);
        context.startService(intent);
    }

    public void startPluginDownload(Context context, String path) {
        Intent intent = new Intent();
        intent.setClass(context, DownloadService.class);
        intent.putExtra("font_plugin", path);
        context.startService(intent);
    }

    public void pauseDownload(Context context, FontTable fontTable) {
        Intent intent = new Intent();
        intent.setClass(context, DownloadService.class);
        intent.putExtra("event", 2);
        intent.putExtra("fontTable", fontTable);
        context.startService(intent);
    }
}
