package com.norvara.browser.bean;

import java.io.Serializable;

/** A file as the download center's lists show it: id, name, path, size, date, and its edit-mode state. */
public class BaseFileClass implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public long size;
    public boolean isChecked;
    private long id;
    private String path;
    private long date;
    private boolean editing;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }
}
