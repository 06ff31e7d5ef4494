/*
 * Shows the bookmarks from BookmarkManager in a drag-sortable list, with a normal toolbar (menu
 * and edit buttons) and a bottom bar for edit mode (select all, delete, done). initialize must be
 * called once after construction. It inflates the layout, wires each listener through small inner
 * classes that hold this view as owner, and registers with BookmarkManager and BookmarkSyncManager
 * until unregisterObservers is called. Selection lives in two places, the list view's checked
 * positions and each adapter entry's checked flag, and the code sets both side by side. Each
 * refresh reloads the list and leaves edit mode.
 */
package com.norvara.browser.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.callbacks.EditStateObserver;
import com.norvara.browser.common.ui.CommonBottomBar3;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.filechooser.ListDialog;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.ToastUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class BookmarkView extends LinearLayout implements BookmarkRefreshListener {

    private BookmarkAdapter adapter;
    private DragSortListView listView;
    private View listBackground;
    private boolean editMode = false;
    private BookmarkSelectionListener selectionListener;
    private BookmarkCallback callback;
    private EditStateObserver editStateObserver;
    private View actionButton;
    private CommonBottomBar3 bottomBar;
    private RelativeLayout normalToolbar;
    private View editButton;
    private View emptyView;
    private View menuButton;
    private DragSortListView.DropListener dropListener;

    public BookmarkView(Context context) {
        super(context);
    }

    /**
     * Handles picks from the menu dialog. Positions follow the order of the four strings passed in
     * MenuClickListener.
     */
    private AdapterView.OnItemClickListener menuItemListener = new MenuItemClickListener(this);

    /**
     * Asks for confirmation and deletes every bookmark whose URL is in the list only when OK is
     * pressed. Cancel just closes the dialog, and this view is not redrawn here.
     */
    private void showDeleteDialog(final List<String> l) {
        final CommonDialog dlg = new CommonDialog(getContext(), getContext().getString(R.string.iw), getContext().getString(R.string.av));
        dlg.setCancelButton(getContext().getString(R.string.b0), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.setOkButton(getContext().getString(R.string.g4), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                BookmarkManager.getInstance().deleteByUrls(l);
            }
        });
        dlg.show();
    }

    /**
     * Changes only the list view's checked positions; the adapter entries' flags are set
     * separately through adapter.checkAll.
     */
    private void setAllChecked(boolean checked) {
        for (int i = 0; i < listView.getCount(); i++) {
            listView.setItemChecked(i, checked);
        }
    }

    /**
     * Needs the layout inflated first, since each lookup goes through findViewById on this view.
     * The delete button starts disabled until a row is checked.
     */
    private void initViews() {
        listView = findViewById(R.id.nu);
        listBackground = findViewById(R.id.xv);
        dropListener = new ItemDropListener(this);
        listView.setDropListener(dropListener);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        bottomBar = findViewById(R.id.jq);
        // Paired with detach in unregisterObservers.
        BookmarkSyncManager.getInstance().attach(KKApp.getAppContext(), this);
        menuButton = findViewById(R.id.xx);
        menuButton.setOnClickListener(new MenuClickListener(this));
        normalToolbar = findViewById(R.id.xw);
        editButton = findViewById(R.id.js);
        editButton.setOnClickListener(new EnterEditClickListener(this));
        bottomBar.getDeleteBtn().setOnClickListener(new DeleteClickListener(this));
        bottomBar.getCheckAllBtn().setOnClickListener(new SelectAllClickListener(this));
        bottomBar.setDeleteBtnEnabled(false);
        bottomBar.getTvComplete().setOnClickListener(new ExitEditClickListener(this));
        emptyView = findViewById(R.id.jw);
    }

    /**
     * Reads the adapter flags, not the list view. It returns false for an empty list and stops at
     * the first checked entry.
     */
    private boolean hasCheckedItems() {
        boolean hasCheckedItem = false;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            hasCheckedItem = adapter.getItems().get(i).checked;
            if (hasCheckedItem) {
                break;
            }
        }
        return hasCheckedItem;
    }

    /**
     * Collects URLs in list order: with entries A, B and C where A and C are checked, the dialog
     * gets [A.url, C.url]. With nothing checked a toast appears and no dialog opens.
     */
    private void deleteSelected() {
        List<String> l = new ArrayList<String>();
        if (hasCheckedItems()) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (adapter.getItems().get(i).checked) {
                    l.add(adapter.getItems().get(i).url);
                }
            }
            showDeleteDialog(l);
        } else {
            ToastUtils.getInstance().show(R.string.bv);
        }
    }

    /**
     * The adapter receives the selection listener and observer, so initialize must store them
     * before calling this. Registering as a listener lets later manager changes reach refresh.
     */
    private void setupAdapter() {
        adapter = new BookmarkAdapter(getContext(), listView, selectionListener, editStateObserver);
        adapter.replaceItems(BookmarkManager.getInstance().getBookmarks());
        listView.setAdapter(adapter);
        BookmarkManager.getInstance().addListener(this);
        updateEmptyView();
    }

    /**
     * actionButton must already be set by initialize. An empty list shows the empty view, disables
     * actionButton and switches the background colour.
     */
    private void updateEmptyView() {
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            actionButton.setEnabled(false);
            listBackground.setBackgroundColor(getResources().getColor(R.color.by));
        } else {
            emptyView.setVisibility(View.GONE);
            actionButton.setEnabled(true);
            listBackground.setBackgroundColor(getResources().getColor(R.color.ao));
        }
    }

    /**
     * Reads the list view's checked positions and stops at the first unchecked one. It returns
     * true for an empty list because the loop never runs.
     */
    private boolean isAllChecked() {
        boolean isAllSelected = true;
        for (int i = 0; i < listView.getCount(); i++) {
            isAllSelected = listView.isItemChecked(i);
            if (!isAllSelected) {
                break;
            }
        }
        return isAllSelected;
    }

    /**
     * Order matters here. Inflating fills this view so initViews can find its children, and the
     * four fields are stored before setupAdapter hands them to the adapter and updateEmptyView
     * uses actionButton.
     */
    public void initialize(BookmarkSelectionListener selectionListener, BookmarkCallback callback, EditStateObserver editStateObserver, View actionButton) {
        LayoutInflater.from(getContext()).inflate(R.layout.e1, this);
        this.selectionListener = selectionListener;
        this.callback = callback;
        this.editStateObserver = editStateObserver;
        this.actionButton = actionButton;
        initViews();
        setupAdapter();
    }

    /**
     * The flag is ignored, and the reload is posted through TaskRunner rather than run inline.
     */
    @Override
    public void refresh(boolean st) {
        TaskRunner.post(new RefreshRunnable(this));
    }

    /**
     * Returns true when the list is empty and disables the edit button in that case.
     */
    public boolean updateEditButtonState() {
        boolean isEmpty = false;
        if (adapter.getCount() == 0) {
            isEmpty = true;
        }
        editButton.setEnabled(isEmpty ? false : true);
        return isEmpty;
    }

    /**
     * Undoes both registrations made during initialize.
     */
    public void unregisterObservers() {
        BookmarkSyncManager.getInstance().detach();
        BookmarkManager.getInstance().removeListener(this);
    }

    /**
     * Keeps this view's flag, the adapter's mode and drag support in step, and clears every
     * list-view check. The adapter clears its own flags in its setEditMode.
     */
    public void setEditMode(boolean isEditMode) {
        this.editMode = isEditMode;
        adapter.setEditMode(isEditMode);
        listView.setDragEnabled(this.editMode);
        setAllChecked(false);
        if (editMode) {
            normalToolbar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
            // Runs after the checks were cleared, so the delete button ends disabled and
            // select-all shows unchecked, except for an empty list where isAllChecked is true.
            updateBottomBar();
            normalToolbar.setVisibility(View.VISIBLE);
        }
    }

    public void updateBottomBar() {
        bottomBar.setCheckAll(isAllChecked());
        bottomBar.setDeleteBtnEnabled(hasCheckedItems());
    }

    /**
     * Outside edit mode a tap opens the row's URL through the selection listener. In edit mode it
     * notifies the listener and then re-reads the adapter flags to enable or disable delete.
     * Without a selection listener taps do nothing.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        final BookmarkView owner;

        ItemClickListener(BookmarkView bv) {
            owner = bv;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (owner.selectionListener != null) {
                if (owner.editMode) {
                    owner.selectionListener.onSelectionChanged();
                    owner.bottomBar.setDeleteBtnEnabled(owner.hasCheckedItems());
                } else {
                    owner.selectionListener.onItemClicked(owner.adapter.getItems().get(position).url);
                }
            }
        }
    }

    /**
     * In normal mode a long press enters edit mode with the pressed row checked. In edit mode it
     * returns false, leaving the event unconsumed.
     */
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        final BookmarkView owner;

        ItemLongClickListener(BookmarkView bv) {
            owner = bv;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
            boolean result = true;
            if (owner.editMode) {
                result = false;
            } else {
                // setEditMode clears every check, so the pressed row is checked only after it, in
                // both the list view and the adapter.
                owner.setEditMode(true);
                owner.editStateObserver.onEnabledChanged(true);
                owner.listView.setItemChecked(position, true);
                owner.adapter.checkItem(position);
                owner.selectionListener.onSelectionChanged();
            }
            return result;
        }
    }

    class MenuItemClickListener implements AdapterView.OnItemClickListener {

        final BookmarkView owner;

        MenuItemClickListener(BookmarkView bv) {
            owner = bv;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    // Backup is tried only when the sync manager is ready. The toast shows if it
                    // is not ready or if backup returns false.
                    if (!(BookmarkSyncManager.getInstance().isReady() && BookmarkSyncManager.getInstance().backup())) {
                        ToastUtils.getInstance().show(owner.getContext().getString(R.string.ab));
                    }
                    break;
                case 1:
                    if (!BookmarkSyncManager.getInstance().restore()) {
                        ToastUtils.getInstance().show(owner.getContext().getString(R.string.ac));
                    }
                    break;
                case 2:
                    // The cast requires this view's context to be an Activity.
                    owner.getContext().startActivity(new Intent(owner.getContext(), BookmarkImportActivity.class));
                    ((Activity) owner.getContext()).overridePendingTransition(R.anim.a8, R.anim.a_);
                    break;
                case 3:
                    owner.getContext().startActivity(new Intent(owner.getContext(), BookmarkExportActivity.class));
                    ((Activity) owner.getContext()).overridePendingTransition(R.anim.a8, R.anim.a_);
                    break;
                default:
                    break;
            }
        }
    }

    class MenuClickListener implements View.OnClickListener {

        final BookmarkView owner;

        MenuClickListener(BookmarkView bv) {
            owner = bv;
        }

        @Override
        public void onClick(View v) {
            ListDialog d = new ListDialog(owner.getContext());
            d.setItemsAndSelect(new String[]{owner.getContext().getString(R.string.a9), owner.getContext().getString(R.string.aa), owner.getContext().getString(R.string.a_), owner.getContext().getString(R.string.dk)}, -1);
            d.setItemClickListener(owner.menuItemListener);
            d.show();
        }
    }

    /**
     * Does not switch edit mode itself; it only tells the observer that editing was turned on.
     */
    class EnterEditClickListener implements View.OnClickListener {

        final BookmarkView owner;

        EnterEditClickListener(BookmarkView bv) {
            owner = bv;
        }

        @Override
        public void onClick(View v) {
            owner.editStateObserver.onEnabledChanged(true);
        }
    }

    /**
     * Likewise it only reports to the observer that editing was turned off.
     */
    class ExitEditClickListener implements View.OnClickListener {

        final BookmarkView owner;

        ExitEditClickListener(BookmarkView bv) {
            owner = bv;
        }

        @Override
        public void onClick(View v) {
            owner.editStateObserver.onEnabledChanged(false);
        }
    }

    class DeleteClickListener implements View.OnClickListener {

        final BookmarkView owner;

        DeleteClickListener(BookmarkView bv) {
            owner = bv;
        }

        @Override
        public void onClick(View v) {
            owner.deleteSelected();
        }
    }

    /**
     * Toggles the whole selection: if every row is checked all are cleared, otherwise all are
     * checked, so 2 of 3 checked becomes 3 of 3. Both selection stores are set before the bottom
     * bar re-reads them.
     */
    class SelectAllClickListener implements View.OnClickListener {

        final BookmarkView owner;

        SelectAllClickListener(BookmarkView bv) {
            owner = bv;
        }

        @Override
        public void onClick(View v) {
            boolean isAllChecked = owner.isAllChecked();
            owner.setAllChecked(!isAllChecked);
            owner.adapter.checkAll(!isAllChecked);
            owner.updateBottomBar();
        }
    }

    /**
     * Reloads the entries, leaves edit mode (which also clears checks), calls the callback if one
     * was given, then updates the empty view.
     */
    class RefreshRunnable implements Runnable {

        final BookmarkView owner;

        RefreshRunnable(BookmarkView view) {
            owner = view;
        }

        @Override
        public void run() {
            owner.adapter.replaceItems(BookmarkManager.getInstance().getBookmarks());
            owner.setEditMode(false);
            if (owner.callback != null) {
                owner.callback.onRefresh();
            }
            owner.updateEmptyView();
        }
    }

    class ItemDropListener implements DragSortListView.DropListener {

        final BookmarkView owner;

        ItemDropListener(BookmarkView view) {
            owner = view;
        }

        /**
         * A drop onto the same position is ignored. Otherwise the manager moves the entry, the
         * list view moves the row's check state with it, and the adapter reloads from the manager
         * so its order matches.
         */
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                BookmarkManager.getInstance().move(from, to);
                owner.listView.moveCheckState(from, to);
                owner.adapter.replaceItems(BookmarkManager.getInstance().getBookmarks());
            }
        }
    }
}
