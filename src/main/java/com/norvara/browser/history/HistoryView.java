/*
 * Shows browsing history in a sticky-header list, loading up to 2000 recent records from
 * HistoryService, and deletes selected entries or all history after a confirmation dialog. setup
 * must be called first: the constructors build nothing, and setup inflates the layout, stores the
 * listeners and mode, then runs initViews and initData in that order. initData registers this view
 * with the service, and a change callback with flag 24 reloads through DataCallback, which refills
 * the adapter, leaves edit mode and updates the empty state. Edit mode swaps the normal toolbar
 * for a bottom bar with check-all, delete and complete buttons. unregister detaches the view from
 * the service.
 */
package com.norvara.browser.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvara.browser.R;
import com.norvara.browser.callbacks.EditStateObserver;
import com.norvara.browser.callbacks.HistoryCallback;
import com.norvara.browser.common.ui.CommonBottomBar3;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.ClickGuard;
import com.norvara.browser.utils.ToastUtils;
import com.norvara.browser.kklibrary.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

public class HistoryView extends LinearLayout implements HistoryChangeListener {
    /**
     * Cap passed to every loadRecentHistory call made by this view.
     */
    private static final int MAX_HISTORY_ITEMS = 2000;
    private RelativeLayout rootLayout;
    private View emptyIcon;
    private View emptyTitle;
    private View emptySubtitle;
    private View emptyView;
    private View clearButton;
    private StickyListHeadersListView listView;
    private CommonBottomBar3 bottomBar;
    private View normalToolbar;
    private View enterEditButton;

    private HistoryAdapter adapter;
    private HistoryItemListener adapterListener;
    private HistoryRefreshListener changeListener;
    private EditStateObserver editObserver;

    /**
     * 1 until setup sets it. Mode 2 shows the clear-all button and the icon, title and subtitle
     * empty views. Mode 1 shows the single emptyView and a different background.
     */
    private int mode = 1;

    public HistoryView(Context context) {
        this(context, null);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cancel only dismisses the dialog. OK dismisses it, asks the service to delete exactly the
     * given URLs, and drops back to normal mode.
     */
    private void confirmDelete(final List<String> urls) {
        final CommonDialog dialog = new CommonDialog(getContext(), getContext().getString(R.string.iw), getContext()
                .getString(R.string.ed));
        dialog.setCancelButton(getContext().getString(R.string.b0), new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOkButton(getContext().getString(R.string.g4), new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HistoryService.getInstance().deleteUrls(urls);
                setEditMode(false);
            }
        });
        dialog.show();
    }

    /**
     * Needs the layout inflated and mode already set, because the clear-all button's visibility
     * and click handler depend on mode.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.a03);
        emptyIcon = findViewById(R.id.w);

        emptyTitle = findViewById(R.id.a05);
        emptySubtitle = findViewById(R.id.a04);
        emptyView = findViewById(R.id.jw);
        clearButton = findViewById(R.id.a06);

        listView = (StickyListHeadersListView) findViewById(R.id.nu);
        listView.setDividerHeight(0);
        listView.setOnHeaderClickListener(new HeaderClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));

        bottomBar = (CommonBottomBar3) findViewById(R.id.jq);
        bottomBar.getDeleteBtn().setOnClickListener(new DeleteClickListener(this));
        bottomBar.getCheckAllBtn().setOnClickListener(new CheckAllClickListener(this));
        // Delete starts disabled. It is enabled later by ItemClickListener and syncCheckAll when
        // the adapter reports a selection.
        bottomBar.setDeleteBtnEnabled(false);

        bottomBar.getTvComplete().setOnClickListener(new ExitEditClickListener(this));

        normalToolbar = findViewById(R.id.jr);
        enterEditButton = findViewById(R.id.js);
        enterEditButton.setOnClickListener(new EnterEditClickListener(this));

        if (mode==2) {
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setOnClickListener(new ClearAllClickListener(this));
        } else {
            clearButton.setVisibility(View.GONE);
        }

    }

    /**
     * Collects the URLs of records whose selected flag is set, which the rows' checkbox listeners
     * write. With none selected it shows a toast instead of opening the dialog.
     */
    private void deleteSelected() {
        List<HistoryRecord> items = adapter.getRecords();
        List<String> urls = new ArrayList<String>();
        for (HistoryRecord item : items) {
            if (item.selected) {
                urls.add(item.url);
            }
        }
        if (urls.size() > 0)
            confirmDelete(urls);
        else
            ToastUtils.getInstance().show(R.string.bv);
    }

    /**
     * Same dialog pattern as confirmDelete, but OK asks the service to delete all browser history.
     * It does not change edit mode.
     */
    private void confirmClearAll() {
        final CommonDialog dialog = new CommonDialog(getContext(), getContext().getString(R.string.iw), getContext()
                .getString(R.string.ee));
        dialog.setCancelButton(getContext().getString(R.string.b0), new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOkButton(getContext().getString(R.string.g4), new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HistoryService.getInstance().deleteBrowserHistory();
            }
        });
        dialog.show();
    }

    /**
     * Must run after setup has assigned editObserver and adapterListener, since the adapter
     * receives them here. The view registers for change callbacks only after requesting the first
     * load.
     */
    private void initData() {
        adapter = new HistoryAdapter(getContext(), editObserver);
        adapter.setItemListener(adapterListener);
        listView.setAdapter(adapter);

        if (mode==2) {
            HistoryService.getInstance().loadRecentHistory(MAX_HISTORY_ITEMS, new DataCallback(this));
        } else {
            HistoryService.getInstance().loadRecentHistory(MAX_HISTORY_ITEMS, new DataCallback(this));
        }

        HistoryService.getInstance().addListener(this);
    }

    /**
     * Receives loaded records and applies them to the owner's adapter and views. A new instance is
     * made for every load request.
     */
    private class DataCallback implements HistoryCallback {
        final HistoryView owner;

        private DataCallback(HistoryView owner) {
            this.owner = owner;
        }

        @Override
        public void onHistoryLoaded(final List<HistoryRecord> list) {
            // All view updates are handed to TaskRunner.post rather than made directly in the
            // callback.
            TaskRunner.post(new Runnable() {

                @Override
                public void run() {
                    // The records are set first because setEditMode(false) calls syncCheckAll, and
                    // updateEmptyState reads the adapter count. Both need the new list in place.
                    owner.adapter.setRecords(list);
                    owner.adapter.refreshSelection(list);
                    owner.setEditMode(false);
                    // The enter-edit button is disabled when the loaded list is empty, so edit
                    // mode cannot be entered with nothing to select.
                    owner.enterEditButton.setEnabled(!ListUtils.isEmpty(list));

                    if (owner.changeListener != null)
                        owner.changeListener.onRefresh();

                    owner.updateEmptyState();
                }
            });

        }
    }

    /**
     * With zero records the clear button is always hidden. Mode 1 then shows emptyView, and mode 2
     * shows the three empty views. With records, all four empty views are hidden and mode 2 also
     * shows the clear button again.
     */
    private void updateEmptyState() {

        if (adapter.getCount() == 0) {
            clearButton.setVisibility(View.GONE);
            if (mode==1) {
                emptyView.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundColor(getResources().getColor(R.color.by));
            } else {
                emptyIcon.setVisibility(View.VISIBLE);
                emptyTitle.setVisibility(View.VISIBLE);
                emptySubtitle.setVisibility(View.VISIBLE);

                updateBackground();
            }
        } else {
            emptyIcon.setVisibility(View.GONE);
            emptyTitle.setVisibility(View.GONE);
            emptySubtitle.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            if (mode==2) {
                clearButton.setVisibility(View.VISIBLE);
            }

            updateBackground();
        }
    }

    private void updateBackground() {
        rootLayout.setBackgroundColor(getResources().getColor(R.color.dl));
    }

    /**
     * The service keeps this view as a listener from initData onward. This call removes it, so
     * reload callbacks stop.
     */
    public void unregister() {
        HistoryService.getInstance().removeListener(this);
    }

    @Override
    public void onDataChanged(int flag) {
        // Only flag 24 triggers a reload of the capped recent history. Every other flag is
        // ignored.
        switch (flag) {
            case 24:
                if (mode==2) {
                    HistoryService.getInstance().loadRecentHistory(MAX_HISTORY_ITEMS, new DataCallback(this));
                } else {
                    HistoryService.getInstance().loadRecentHistory(MAX_HISTORY_ITEMS, new DataCallback(this));
                }
                break;
            default:
                break;
        }
    }

    /**
     * This is the only initializer. Inflating must come before initViews, and the fields must be
     * assigned before initData passes them to the adapter.
     */
    public void setup(HistoryItemListener itemListener, HistoryRefreshListener changeListener,
                      EditStateObserver editObserver, int mode) {
        LayoutInflater.from(getContext()).inflate(R.layout.ei, this);
        this.adapterListener = itemListener;
        this.changeListener = changeListener;
        this.editObserver = editObserver;
        this.mode = mode;
        initViews();
        initData();
    }

    class HeaderClickListener implements StickyListHeadersListView.OnHeaderClickListener {
        final HistoryView owner;


        HeaderClickListener(HistoryView owner) {
            this.owner = owner;
        }

        @Override
        public void onHeaderClick(StickyListHeadersListView l, View header,
                                  int itemPosition, long headerId, boolean currentlySticky) {
            // header clicks are ignored
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        final HistoryView owner;

        ItemClickListener(HistoryView owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The sticky-header list may wrap a row in a WrapperView. The inner row is unwrapped
            // so the adapter receives the view it created.
            View item = view;
            if (item instanceof WrapperView) {
                item = ((WrapperView) item).getItem();
            }

            owner.adapter.onSelectClicked(item);
            // After a tap changes a selection, the delete button follows whether anything is still
            // selected.
            owner.bottomBar.setDeleteBtnEnabled(owner.adapter.hasSelected());
        }
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        final HistoryView owner;

        ItemLongClickListener(HistoryView owner) {
            this.owner = owner;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            View item = view;
            if (item instanceof WrapperView) {
                item = ((WrapperView) item).getItem();
            }

            owner.adapter.onContentClicked(item);
            // Returning true marks the long press as consumed, so the list does not also deliver a
            // regular item click for it.
            return true;
        }
    }


    /**
     * Syncs the check-all box and the delete button with the adapter, and returns whether every
     * record is selected.
     */
    public boolean syncCheckAll() {
        boolean isAllSelected = adapter.isAllSelected();
        bottomBar.setCheckAll(isAllSelected);
        bottomBar.setDeleteBtnEnabled(adapter.hasSelected());
        return isAllSelected;
    }

    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    public void setEditMode(boolean editMode) {
        adapter.setShowCheckBox(editMode);
        if (editMode) {
            normalToolbar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
            normalToolbar.setVisibility(View.VISIBLE);
            // Leaving edit mode also resyncs the bottom bar's check-all box and delete button from
            // the adapter.
            syncCheckAll();
        }
    }

    class CheckAllClickListener implements OnClickListener {
        final HistoryView owner;

        CheckAllClickListener(HistoryView owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // The current state is read first and then inverted. For example, with 3 of 5 records
            // selected, isAllSelected is false, so selectAll(true) runs. With all 5 selected,
            // selectAll(false) clears them. The second sync then shows the result.
            boolean isAllSelected = owner.syncCheckAll();
            owner.adapter.selectAll(!isAllSelected);
            owner.syncCheckAll();
        }
    }

    class ExitEditClickListener implements OnClickListener {
        final HistoryView owner;

        ExitEditClickListener(HistoryView owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // The view does not change its own mode here. The owner is expected to react through
            // the observer.
            owner.editObserver.onEnabledChanged(false);
        }
    }

    class EnterEditClickListener implements OnClickListener {
        final HistoryView owner;

        EnterEditClickListener(HistoryView owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.editObserver.onEnabledChanged(true);
        }
    }

    class DeleteClickListener implements OnClickListener {
        final HistoryView owner;

        DeleteClickListener(HistoryView owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // Taps for which ClickGuard.isFastClick returns true are dropped, so only a tap it
            // lets through leads to the delete confirmation.
            if (!ClickGuard.isFastClick()) {
                owner.deleteSelected();
            }
        }
    }

    class ClearAllClickListener implements OnClickListener {
        final HistoryView owner;

        ClearAllClickListener(HistoryView owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // The same guard as delete, applied before the clear-all confirmation.
            if (!ClickGuard.isFastClick()) {
                owner.confirmClearAll();
            }
        }
    }
}
