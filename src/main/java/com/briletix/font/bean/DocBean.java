/*
 * Holds a font file's display name and absolute path and is the element type Gson writes to and
 * reads from the stored font list. Two entries are equal when their paths match, whatever their
 * names, which is what lets a contains check skip duplicates.
 */
package com.briletix.font.bean;

import java.io.Serializable;

/**
 * A font file found on storage: its name and path. Kept as JSON in the local fonts list.
 */
public class DocBean implements Serializable {
    private String name;
    private String path;

    public DocBean(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        // An entry whose path is null equals nothing, not even itself.
        return o instanceof DocBean && path != null && path.equals(((DocBean) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
