/*
 * Holds one font item's state: its FontTable, a progress string, an error message and an integer
 * event type. The fields are public and are also exposed through plain getters and setters, with
 * no checks or synchronization.
 */
package com.briletix.model.fonts.holder;

import com.briletix.model.fonts.bean.FontTable;

public class FontItemHolder {
    public String progress;
    public String errorMsg;
    public int eventType;
    public FontTable fontTable;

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
