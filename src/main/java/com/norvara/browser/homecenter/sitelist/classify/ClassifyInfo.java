package com.norvara.browser.homecenter.sitelist.classify;

/**
 * A site category cell: its list type (SiteListType), title and icon (a drawable).
 */
public class ClassifyInfo {
    private final int type;
    private final String title;
    private final int icon;

    public ClassifyInfo(int type, String title, int icon) {
        this.type = type;
        this.title = title;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
