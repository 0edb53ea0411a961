/*
 * Plain holder with a getter and setter per field. Every field is a string, the id and size
 * included. Nothing is converted or checked here, so readers get back exactly the text the filler
 * stored.
 */
package com.briletix.font.bean;

/**
 * A .ttf file that the media store knows: its row id, path, size and name without ".ttf".
 */
public class TtfFile {
    private String id;
    private String path;
    private String size;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
