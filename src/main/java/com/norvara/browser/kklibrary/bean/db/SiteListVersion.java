package com.norvara.browser.kklibrary.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The version of the server site list of one type that is kept in siteinfo (table sitelistversion).
 */
@DatabaseTable(tableName = "sitelistversion")
public class SiteListVersion {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private int type;
    @DatabaseField
    private String version;

    public long getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
