/*
 * Holds one saved page's title, its file and the time it was saved.
 */
package com.norvara.browser.downcenter.savedpage;

import com.norvara.browser.bean.BaseFileClass;

import java.io.File;

public class SavedPageNode extends BaseFileClass {
    
    public String title;

    public File file;
    
    public long savedTime;

}
