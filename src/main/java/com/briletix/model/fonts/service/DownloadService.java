/*
 * Runs font and plugin downloads on behalf of start intents and rebroadcasts every download
 * callback over the default EventBus as a FontItemHolder. onStartCommand reads the extras and
 * dispatches to downloadFont, postPendingEvent, cancelDownload or downloadPlugin. Each download
 * method hands FontManager a FileDownloadListener whose callbacks build a fresh holder, set its
 * FileDownloadStatus event type and post it. Font events carry the FontTable read from the task
 * tag, while plugin events carry none. A completed font download also shows a path toast on some
 * devices, may record the download through FontManager, and caches the table as JSON in shared
 * preferences.
 */
package com.briletix.model.fonts.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.account.FontDownloadHelper;
import com.briletix.model.fonts.account.FontManager;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.holder.FontItemHolder;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;
import com.briletix.model.fonts.utils.RomUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class DownloadService extends Service
{
    @Nullable
    @Override public IBinder onBind( Intent intent )
    {
        // Returning null makes this a start-only service, so callers reach it through startService
        // intents and never by binding.
        return null;
    }

    @Override public int onStartCommand( Intent intent, int flags, int startId )
    {
        // The inherited result is START_STICKY, so the system may restart the service and deliver
        // a null intent, which this check skips.
        if (intent != null)
        {
            // A fontTable extra takes precedence over font_plugin, so an intent carrying both only
            // runs the font branch.
            if (intent.hasExtra( "fontTable" ))
            {
                // A missing event extra defaults to 1, a download, and any value other than 0, 1
                // or 2 is ignored without posting anything.
                int event = intent.getIntExtra( "event", 1 );
                FontTable fontTable = (FontTable) intent.getSerializableExtra( "fontTable" );
                if (event == 1)
                {
                    downloadFont( fontTable );
                }
                else if (event == 0)
                {
                    postPendingEvent( fontTable );
                }
                else if (event == 2)
                {
                    cancelDownload( fontTable );
                }
            }
            else if (intent.hasExtra( "font_plugin" ))
            {
                String fontPluginUrl = intent.getStringExtra( "font_plugin" );
                downloadPlugin( fontPluginUrl );
            }
        }
        return super.onStartCommand( intent, flags, startId );
    }

    // 下载指定字体
    public void downloadFont( final FontTable fontTable )
    {
        // Nothing is posted for a null table, so subscribers get neither a started nor an error
        // event in that case.
        if (fontTable == null)
        {
            return;
        }
        FontManager.getInstance().downloadFont( fontTable, new FileDownloadListener()
        {
            @Override
            protected void started( BaseDownloadTask baseDownloadTask )
            {
                super.started( baseDownloadTask );
                // The table comes from the task tag rather than the captured parameter, and a tag
                // of any other type would throw ClassCastException here.
                FontTable fontTable = (FontTable) baseDownloadTask.getTag();
                FontItemHolder fontItemHolder = new FontItemHolder();
                fontItemHolder.setFontTable( fontTable );
                // Every posted holder carries the FileDownloader status that subscribers switch
                // on, and 0 from postPendingEvent.
                fontItemHolder.setEventType( FileDownloadStatus.started );
                EventBus.getDefault().post( fontItemHolder );
            }

            @Override
            protected void pending( BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes )
            {
                FontTable fontTable = (FontTable) baseDownloadTask.getTag();
                FontItemHolder fontItemHolder = new FontItemHolder();
                fontItemHolder.setFontTable( fontTable );
                fontItemHolder.setEventType( FileDownloadStatus.pending );
                EventBus.getDefault().post( fontItemHolder );
            }

            /**
             * 下载轮询更新进度,调用此方法
             */
            @Override
            protected void progress( BaseDownloadTask task, int soFarBytes, int totalBytes )
            {
                // 得到下载进度百分比
                DecimalFormat decimalFormat = FontDownloadHelper.getInstance().getIntegerFormat();
                // Fraction digits and rounding are set before each use so the percent comes out
                // whole: 1234 of 2000 bytes gives 61.7, formatted as "62", and 1 of 8 bytes gives
                // 12.5, which HALF_UP turns into "13".
                decimalFormat.setMaximumFractionDigits( 0 );
                decimalFormat.setRoundingMode( RoundingMode.HALF_UP );
                double progress = (double) soFarBytes / (double) totalBytes * 100.0d;

                FontItemHolder fontItemHolder = new FontItemHolder();
                fontItemHolder.setEventType( FileDownloadStatus.progress );
                fontItemHolder.setProgress( decimalFormat.format( progress ) );
                fontItemHolder.setFontTable( (FontTable) task.getTag() );
                EventBus.getDefault().post( fontItemHolder );
            }

            /**
             * 下载完成,调用此方法
             */
            @Override
            protected void completed( BaseDownloadTask baseDownloadTask )
            {
                // Completion is posted before the file check, so subscribers hear about it even
                // when the file is missing and the toast, counting and caching below are skipped.
                FontTable downloadedTable = (FontTable) baseDownloadTask.getTag();
                FontItemHolder fontItemHolder = new FontItemHolder();
                fontItemHolder.setFontTable( downloadedTable );
                fontItemHolder.setEventType( FileDownloadStatus.completed );
                EventBus.getDefault().post( fontItemHolder );
                // This check and the steps below use the table passed to downloadFont, not the tag
                // read above.
                if (!fontTable.getFile().exists())
                {
                    return;
                }
                // The path toast appears only when none of the five vendor checks match; Samsung
                // is tested with a context, the others through the RomUtils singleton.
                if (!RomUtils.isSamsung( getApplicationContext() ) && !RomUtils.getInstance().isOppo() && !RomUtils
                        .getInstance().isHuawei() && !RomUtils.getInstance().isGionee() && !RomUtils.getInstance()
                        .isVivo())
                {
                    Toast
                            .makeText( getApplicationContext(), "文件已下载到" + fontTable.getFile().getPath(), Toast.LENGTH_LONG )
                            .show();
                }

                // 统计下载次数
                boolean isOpenNet = SharedPreferencesUtils
                        .getBoolean( getApplicationContext(), "isUpdtUsTimesOpend", false );
                // The download is recorded only when the isUpdtUsTimesOpend preference is true,
                // and it reads as false when it was never set.
                if (isOpenNet)
                {
                    FontManager.getInstance().recordDownloadFont( fontTable, DownloadService.this );
                }

                // Caching the table as JSON under its fontName lets later code rebuild it by name;
                // a second download with the same name overwrites the earlier entry.
                SharedPreferencesUtils
                        .setString( FontsApplication.getApp(), fontTable.fontName, new Gson().toJson( fontTable ) );
            }

            @Override
            protected void paused( BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes )
            {
                // 得到下载进度百分比
                DecimalFormat decimalFormat = FontDownloadHelper.getInstance().getIntegerFormat();
                decimalFormat.setMaximumFractionDigits( 0 );
                decimalFormat.setRoundingMode( RoundingMode.HALF_UP );
                // Paused posts the same rounded percent as progress, so a view can keep showing
                // where the transfer stopped.
                double progress = (double) soFarBytes / (double) totalBytes * 100.0d;

                FontTable fontTable = (FontTable) baseDownloadTask.getTag();
                FontItemHolder fontItemHolder = new FontItemHolder();
                fontItemHolder.setFontTable( fontTable );
                fontItemHolder.setEventType( FileDownloadStatus.paused );
                fontItemHolder.setProgress( decimalFormat.format( progress ) );
                EventBus.getDefault().post( fontItemHolder );
            }

            /**
             * 下载失败,调用此方法
             */
            @Override
            protected void error( BaseDownloadTask baseDownloadTask, Throwable throwable )
            {
                FontTable fontTable = (FontTable) baseDownloadTask.getTag();
                FontItemHolder fontItemHolder = new FontItemHolder();
                // The error message is set only when one is non-empty; otherwise it is left unset.
                if (throwable != null && !TextUtils.isEmpty( throwable.getMessage() ))
                {
                    fontItemHolder.setErrorMsg( throwable.getMessage() );
                }
                fontItemHolder.setFontTable( fontTable );
                fontItemHolder.setEventType( FileDownloadStatus.error );
                EventBus.getDefault().post( fontItemHolder );
            }

            @Override
            protected void warn( BaseDownloadTask baseDownloadTask )
            {
                FontTable fontTable = (FontTable) baseDownloadTask.getTag();
                FontItemHolder fontItemHolder = new FontItemHolder();
                fontItemHolder.setFontTable( fontTable );
                fontItemHolder.setEventType( FileDownloadStatus.warn );
                EventBus.getDefault().post( fontItemHolder );
            }
        } );
    }

    // 下载插件
    public void downloadPlugin( String pluginUrl )
    {
        if (TextUtils.isEmpty( pluginUrl ))
        {
            return;
        }
        // Plugin events never set a font table, so subscribers sharing the bus must tell them
        // apart from font events by that absence.
        FontManager.getInstance().downloadClassesZip( pluginUrl, new FileDownloadListener()
        {
            @Override
            protected void started( BaseDownloadTask baseDownloadTask )
            {
                super.started( baseDownloadTask );
                FontItemHolder itemHolder = new FontItemHolder();
                itemHolder.setEventType( FileDownloadStatus.started );
                EventBus.getDefault().post( itemHolder );
            }

            @Override
            protected void pending( BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes )
            {
                FontItemHolder itemHolder = new FontItemHolder();
                itemHolder.setEventType( FileDownloadStatus.pending );
                EventBus.getDefault().post( itemHolder );
            }

            /**
             * 下载轮询更新进度,调用此方法
             */
            @Override
            protected void progress( BaseDownloadTask task, int soFarBytes, int totalBytes )
            {
                // 得到下载进度百分比
                DecimalFormat decimalFormat = FontDownloadHelper.getInstance().getIntegerFormat();
                decimalFormat.setMaximumFractionDigits( 0 );
                decimalFormat.setRoundingMode( RoundingMode.HALF_UP );
                double progress = (double) soFarBytes / (double) totalBytes * 100.0d;

                FontItemHolder itemHolder = new FontItemHolder();
                itemHolder.setEventType( FileDownloadStatus.progress );
                itemHolder.setProgress( decimalFormat.format( progress ) );
                // Each progress tick is also logged at error level under the tag fontsvc, with the
                // same rounded percent that is posted.
                Log.e( "fontsvc", "progress=" + decimalFormat.format( progress ) );
                EventBus.getDefault().post( itemHolder );
            }

            /**
             * 下载完成,调用此方法
             */
            @Override
            protected void completed( BaseDownloadTask baseDownloadTask )
            {
                // Unlike the font branch, completion here posts only the status, with no toast,
                // counting or caching.
                FontItemHolder itemHolder = new FontItemHolder();
                itemHolder.setEventType( FileDownloadStatus.completed );
                EventBus.getDefault().post( itemHolder );
            }

            @Override
            protected void paused( BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes )
            {
                // 得到下载进度百分比
                DecimalFormat decimalFormat = FontDownloadHelper.getInstance().getIntegerFormat();
                decimalFormat.setMaximumFractionDigits( 0 );
                decimalFormat.setRoundingMode( RoundingMode.HALF_UP );
                double progress = (double) soFarBytes / (double) totalBytes * 100.0d;

                FontItemHolder itemHolder = new FontItemHolder();
                itemHolder.setEventType( FileDownloadStatus.paused );
                itemHolder.setProgress( decimalFormat.format( progress ) );
                EventBus.getDefault().post( itemHolder );
            }

            /**
             * 下载失败,调用此方法
             */
            @Override
            protected void error( BaseDownloadTask baseDownloadTask, Throwable throwable )
            {
                FontItemHolder itemHolder = new FontItemHolder();
                if (throwable != null && !TextUtils.isEmpty( throwable.getMessage() ))
                {
                    itemHolder.setErrorMsg( throwable.getMessage() );
                }
                itemHolder.setEventType( FileDownloadStatus.error );
                EventBus.getDefault().post( itemHolder );
            }

            @Override
            protected void warn( BaseDownloadTask baseDownloadTask )
            {
                FontItemHolder itemHolder = new FontItemHolder();
                itemHolder.setEventType( FileDownloadStatus.warn );
                EventBus.getDefault().post( itemHolder );
            }
        } );
    }

    /**
     * Posts status 0 without starting a download; fontTable is passed through unchecked.
     */
    public void postPendingEvent( FontTable fontTable )
    {
        FontItemHolder fontItemHolder = new FontItemHolder();
        fontItemHolder.setFontTable( fontTable );
        fontItemHolder.setEventType( 0 );
        EventBus.getDefault().post( fontItemHolder );
    }

    public void cancelDownload( FontTable fontTable )
    {
        // The transfer is paused by the table's download id rather than removed, so subscribers
        // see the listener's paused event instead of a separate cancel event.
        FileDownloader.getImpl().pause( fontTable.getDownloadId() );
    }
}
