package com.norvara.browser.kklibrary.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norvara.browser.kklibrary.bean.Site;

/**
 * A tile of the home page (table homesite; the default lists in the assets are JSON of it), in the order shown.
 */
@DatabaseTable(tableName = "homesite")
public class HomeSite {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String siteId;
    @DatabaseField
    private String siteName;
    @DatabaseField
    private String siteAddr;
    @DatabaseField
    private String sitePic;
    @DatabaseField(columnName = "order")
    private long order;
    @DatabaseField
    private boolean inTop;

    public HomeSite() {
    }

    public HomeSite(String siteId, String siteName, String siteAddr, String sitePic, long order, boolean inTop) {
        this.siteId = siteId;
        this.siteName = siteName;
        this.siteAddr = siteAddr;
        this.sitePic = sitePic;
        this.order = order;
        this.inTop = inTop;
    }

    public HomeSite(Site site, long order, boolean inTop) {
        this(site.getSiteId(), site.getSiteName(), site.getSiteAddr(), site.getSitePic(), order, inTop);
    }

    /** The row id's tile with the site's current info. */
    public HomeSite(SiteInfo info, long id, long order, boolean inTop) {
        this(info.getSiteId(), info.getSiteName(), info.getSiteAddr(), info.getSitePic(), order, inTop);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSiteAddr() {
        return siteAddr;
    }

    public String getSitePic() {
        return sitePic;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }
}
