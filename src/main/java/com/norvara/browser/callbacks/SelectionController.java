package com.norvara.browser.callbacks;

import android.content.ContentValues;
import android.net.Uri;

public interface SelectionController {

    // Create option menu and text selection menu.
    void onCreateMenu();

    // Update current menu.
    void onPrepareMenu();

    // Destroyed menu and selection mode.
    void onDestroyMode();

    // Select all function.
    void onSelectAll();

    // Delete selected items.
    void onDelete();

    // Share selected item.
    void onShare();

    /**
     * Interface for entire selection actions.
     */
    interface SelectionCallback extends SelectionController {

        // Called when enter into selection mode.
        void onEnterSelection();

        // Called when exit from selection mode.
        void onExitSelection();

        // Called when clear selected items.
        void onClearSelection();

        // Called when set all items as selected.
        void setAllChecked(boolean checked);

        // Retrieve current checked item count.
        int getCheckedCount();

        // Retrieve all data count.
        int getDataCount();

        void onBatchOperation(int count, Object object, Uri uri, ContentValues initialValues, String string, String[] stringArray);
    }
}
