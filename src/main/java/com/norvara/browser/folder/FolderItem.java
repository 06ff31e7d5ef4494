/*
 * Mutable data holder for one listing entry; FileItem shows itemCount only when isDirectory is
 * true.
 */
package com.norvara.browser.folder;

public class FolderItem {

    public String title;
    public String path;
    public int itemCount;
    public boolean isDirectory;
}
