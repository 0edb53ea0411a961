/*
 * Carries one download status update: a font table, a numeric event type, a progress string and an
 * error message. FontManager.onEventMainThread acts only on events whose font table is null.
 */
package com.briletix.model.fonts.event;

import com.briletix.model.fonts.bean.FontTable;

/**
 * 下载情况回调事件
 *
 */
public class SyncDownloadEvent {
    public FontTable fontTable;
    public String errorMsg;
    public int eventType;
    /**
     * Kept as a string; FontManager parses it with Integer.parseInt for type 3 events, so it must
     * hold a whole number then.
     */
    public String progress;

    public FontTable getFontTable() {
        return fontTable;
    }

    public void setFontTable(FontTable fontTable) {
        this.fontTable = fontTable;
    }

    public String getProgress() {
        return progress;
    }

    public String getErrorMsg() {

        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
