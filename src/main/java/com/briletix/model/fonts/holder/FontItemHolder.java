package com.briletix.model.fonts.holder;

import com.briletix.model.fonts.bean.FontTable;

public class FontItemHolder {
    public String name;
    public String path;
    public int version;
    public FontTable fontTable;

    public FontTable getFontTable() {
        return fontTable;
    }

    public void setFontTable(FontTable fontTable) {
        this.fontTable = fontTable;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
