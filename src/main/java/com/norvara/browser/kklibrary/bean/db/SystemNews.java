package com.norvara.browser.kklibrary.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A message pushed to the app (table systemnews): title, text, the page it links to, when it came, read or not.
 */
@DatabaseTable(tableName = "systemnews")
public class SystemNews {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String content;
    @DatabaseField
    private String url;
    @DatabaseField
    private long receivedTime;
    @DatabaseField
    private boolean read;

    public SystemNews() {
    }

    public SystemNews(String title, String content, String url, long receivedTime) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.receivedTime = receivedTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
