/*
 * Lists pages saved from the browser. Its data comes from SavedPageLoader.loadSavedPages rather
 * than a cursor, and reloadItems replaces the adapter data and reports emptiness to the callback.
 * Opening a page starts BrowserActivity with a custom action and the page file's absolute path,
 * with no transition animation. Deletion removes each page file and then reloads the list from
 * storage.
 */
package com.norvara.browser.downcenter.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.kklibrary.utils.ListUtils;
import com.norvara.browser.downcenter.savedpage.SavedPageLoader;
import com.norvara.browser.downcenter.savedpage.SavedPageNode;
import com.norvara.browser.downcenter_structure.util.FileOperations;

import java.util.List;

public class WebPageListView extends AbstractFileListView<SavedPageNode> {

    public WebPageListView(Context context) {
        this(context, null);
    }

    public WebPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createItemView(Context context, SavedPageNode sampleData,
            ViewGroup parent, int position) {
        return new WebPageItem(context);
    }

    @Override
    public String getFileType() {
        return "web_page";
    }

    @Override
    protected List<SavedPageNode> parseCursor(Cursor cursor) {
        return null;
    }

    @Override
    protected void bindItemView(View convertView, int position,
            SavedPageNode data, boolean reloadIcon) {
        WebPageItem webPageItem = (WebPageItem) convertView;
        webPageItem.bindData(data);
    }

    @Override
    protected void openItem(AdapterView<?> parent, View view, int position,
            long id) {
        SavedPageNode i = adapter.getItem(position);
        Intent intent = new Intent(getContext(), BrowserActivity.class);
        // The action and the extra key together carry the load request and the page file path.
        intent.setAction("com.norvara.browser.BrowserActivity.load.savedpage");
        intent.putExtra("com.norvara.browser.BrowserActivity.type.load.savedpage.data",
                i.file.getAbsolutePath());
        // After starting, overridePendingTransition(0, 0) turns off the switch animation; this
        // cast requires the context to be an Activity.
        getContext().startActivity(intent);
        ((Activity) getContext()).overridePendingTransition(0, 0);
    }
    
    /**
     * 删除数据
     */
    @Override
    protected void deleteItems(List<SavedPageNode> data) {
        // The callback is notified before any file is removed, and also when data is empty.
        callback.onDataChanged();
        if (!data.isEmpty()) {
            for (int i = 0; i < data.size(); i ++) {
                FileOperations.deleteFile(data.get(i).getPath());
            }
            // The list is rebuilt from storage rather than by removing entries from the adapter.
            reloadItems();
        }
    }
    
    @Override
    protected void showItems(List<SavedPageNode> items) {
        requestDelete(items);
    }
    
    @Override
    public void reloadItems(){
        // 更新列表
        List < SavedPageNode > li = SavedPageLoader.loadSavedPages(getContext());
        adapter.setData(li);
        // A null result counts as empty, so the empty state also shows when loading returns
        // nothing.
        callback.setEmpty(li == null ? true : ListUtils.isEmpty(li));
    }
    
    @Override
    protected String getMimeType() {
        return "message/rfc822";
    }
}
