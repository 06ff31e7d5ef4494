package com.norvara.browser.selection;

import android.content.ContentValues;
import android.net.Uri;

/** The edit mode of a file list as its operation bar (FileDetailOperateView) and more-menu drive it. */
public interface SelectionController {

    interface SelectionCallback {
        void onRefreshClicked();

        void onDeleteSelected();

        void onMoveClicked();

        void onCopyClicked();

        void onShareSelected();

        void onEditCanceled();

        void enterEditMode();

        void exitEditMode();

        void onOperationDone(int operationType, Object cookie, Uri uri, ContentValues values, String name, String[] path);

        void setAllChecked(boolean checked);

        int getCheckedCount();

        int getDataCount();

        void showActionMenu();
    }
}
