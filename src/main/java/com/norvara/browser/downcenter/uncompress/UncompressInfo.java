/*
 * Describes one entry of an extracted archive listing, as shown by FileListAdapter: its name,
 * path, size, date, a type that selects its row layout, and a child count shown for type 2 rows.
 */
package com.norvara.browser.downcenter.uncompress;

import com.norvara.browser.bean.BaseFileClass;

public class UncompressInfo extends BaseFileClass{

    private long id;
    private String name;
    private long size;
    private long date;
    private String path;
    private int type;
    private int childCount;
    
    @Override
    public long getDate() {
        return date;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public long getSize() {
        return size;
    }
    
    /**
     * Reading the type also stores the replacement, so after this call toString shows 2 rather
     * than the original value.
     */
    public int getType() {
        // an unset type is treated as a folder entry
        if (type <= 0) {
            type = 2;
        }
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    
    /**
     * Shown in the detail text of type 2 rows only.
     */
    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int count) {
        childCount = count;
    }

    @Override
    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setSize(long size) {
        this.size = size;
    }
    
    /**
     * Shows the stored type field, which may still be zero or less if getType has not run yet.
     */
    @Override
    public String toString() {
        return "UncompressInfo{id=" + id + ", name='" + name + '\''
                + ", size=" + size + ", date=" + date
                + ", path='" + path + '\'' + ", type=" + type
                + ", children=" + childCount
                + '}';
    }

}
