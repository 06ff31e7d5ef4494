package com.norvara.browser.kklibrary.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norvara.browser.kklibrary.bean.Site;

/**
 * A site of a server site list (table siteinfo), kept with the list's type (SiteListType).
 */
@DatabaseTable(tableName = "siteinfo")
public class SiteInfo {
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
    @DatabaseField
    private int type;

    public SiteInfo() {
    }

    public SiteInfo(Site site, int type) {
        this.siteId = site.getSiteId();
        this.siteName = site.getSiteName();
        this.siteAddr = site.getSiteAddr();
        this.sitePic = site.getSitePic();
        this.type = type;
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
}
