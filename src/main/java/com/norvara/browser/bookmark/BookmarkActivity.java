/*
 * Hosts a two-page pager with history at position 0 and bookmarks at position 1, sharing one edit
 * toggle in the title bar. Inner listener objects, created in field initializers, feed page
 * selections, refreshes, edit-state changes and item clicks back into the shared fields editMode
 * and currentTab. updateEditButton reads those fields to decide whether the edit button is
 * enabled. Item clicks start BrowserActivity with the URL and a source code of 1 for bookmarks or
 * 3 for history. The static refreshOnResume flag lets other screens ask for a bookmark reload on
 * the next onResume, and on destroy the current tab is saved and both page views unregister.
 */
package com.norvara.browser.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.callbacks.EditStateObserver;
import com.norvara.browser.common.ui.CommonTabViewPager;
import com.norvara.browser.common.ui.CommonTitleBar;
import com.norvara.browser.history.HistoryItemListener;
import com.norvara.browser.history.HistoryRefreshListener;
import com.norvara.browser.history.HistoryView;
import com.norvara.browser.manager.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class BookmarkActivity extends WheatBaseActivity implements View.OnClickListener {
    /**
     * These listeners are built in field initializers from this, so they already exist when
     * onCreate hands them to the two page views.
     */
    private EditStateObserver editModeListener = new EditModeWatcher(this);
    private HistoryRefreshListener historyEditListener = new HistoryEditWatcher(this);
    private BookmarkCallback bookmarkEditListener = new BookmarkEditWatcher(this);
    private CommonTabViewPager tabViewPager;
    private HistoryView historyView;
    private BookmarkView bookmarkView;
    private CommonTitleBar titleBar;
    private boolean reverseAnim;
    private TextView editButton;
    /**
     * A single edit flag serves both pages, and page switches and refresh callbacks reset it to
     * false.
     */
    private boolean editMode = false;
    /**
     * Read from the "item" extra in onCreate and used once to pick the opening page.
     */
    private int initialTab = 0;
    /**
     * Defaults to 0 (history) and is changed only by onPageSelected, to 0 or 1.
     */
    private int currentTab;
    private HistoryItemListener historyItemListener = new HistoryItemOpener(this);
    private BookmarkSelectionListener bookmarkItemListener = new BookmarkItemOpener(this);
    /**
     * Static so that another activity can set it without a reference to this one; onResume
     * consumes it and clears it.
     */
    public static boolean refreshOnResume = false;

    /**
     * The history view always receives the current editMode, but the bookmark view receives it
     * only when position is not 0. On the history page the button is enabled only when history has
     * entries. On any other position it is enabled exactly when
     * bookmarkView.updateEditButtonState() returns false.
     */
    public void updateEditButton(int position) {
        historyView.setEditMode(editMode);

        if (position == 0) {
            if (historyView.isEmpty()) {
                editButton.setEnabled(false);
            } else {
                editButton.setEnabled(true);
            }
        } else {
            bookmarkView.setEditMode(editMode);
            if (bookmarkView.updateEditButtonState()) {
                editButton.setEnabled(false);
            } else {
                editButton.setEnabled(true);
            }
        }
    }

    /**
     * Any exception raised while dispatching a touch is swallowed, and the event is then reported
     * as not handled (false).
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Exception ignored) {
        }
        return result;
    }

    public void onBackPressed() {
        super.onBackPressed();

        // The exit animation pair is chosen by reverseAnim after the default back handling has
        // run.
        if (reverseAnim) {
            overridePendingTransition(R.anim.v, R.anim.w);
        } else {
            overridePendingTransition(R.anim.a7, R.anim.a5);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hy: {
                onBackPressed();
                break;
            }
            case R.id.pt: {
                // Entering edit mode on the bookmark page clears the shared BookmarkManager
                // selection so that no earlier checks carry over. The bottom bar is refreshed
                // whichever page is showing.
                editMode = !editMode;
                updateEditButton(currentTab);
                bookmarkView.updateBottomBar();
                if (editMode && currentTab == 1) {
                    BookmarkManager.getInstance().clearSelection();
                }
                break;
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1);

        Intent intent = getIntent();
        // Without the extra the screen opens on history (0).
        initialTab = intent.getIntExtra("item", 0);

        titleBar = (CommonTitleBar) findViewById(R.id.dz);
        List<View> pageViews = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        titleBar.setTitle(getString(R.string.ax));
        titleBar.setOnButtonListener(this);

        editButton = (TextView) titleBar.findViewById(R.id.pt);

        // Tab titles
        titles.add(getString(R.string.ec));
        titles.add(getString(R.string.dp));

        // History Page
        historyView = new HistoryView(this);
        // The history view gets the shared edit observer and the constant 1 as its last argument.
        historyView.setup(historyItemListener, historyEditListener, editModeListener, 1);

        // Bookmark Page
        bookmarkView = new BookmarkView(this);
        // The bookmark view receives the edit button itself, besides the listeners.
        bookmarkView.initialize(bookmarkItemListener, bookmarkEditListener, editModeListener, editButton);

        // Add the pages to tab view
        pageViews.add(historyView);
        pageViews.add(bookmarkView);

        tabViewPager = ((CommonTabViewPager) findViewById(R.id.e0));
        tabViewPager.setStyle(1);
        tabViewPager.setPageViews(pageViews);
        tabViewPager.setTitles(titles);
        tabViewPager.setOnPageChangedListener(new PageChangeListener(this));
        // Which page is shown first comes from initialTab; currentTab keeps its default of 0 until
        // onPageSelected reports a page.
        tabViewPager.setSelectedPage(initialTab);
    }

    public void onDestroy() {
        super.onDestroy();

        // Reset the selection of edit mode when the activity destroyed.
        if (editMode && currentTab == 1) {
            BookmarkManager.getInstance().clearSelection();
        }

        // Stores the tab that was showing as the saved bookmark tab setting.
        SettingsManager.getInstance().saveBookmarkTab(currentTab);
        // Both views unregister what they registered in setup and initialize.
        historyView.unregister();
        bookmarkView.unregisterObservers();
    }

    protected void onResume() {
        super.onResume();

        // When bookmarks were changed elsewhere, the bookmark should be refreshed to the latest status
        if (refreshOnResume) {
            // Reset the flag
            refreshOnResume = false;

            // Force the bookmark UI refresh
            bookmarkView.setEditMode(editMode);
            bookmarkView.refresh(true);
        }
    }

    /**
     * Page views report edit-state changes here; the new state is mirrored into editMode and
     * forwarded only to the view of the page currently showing.
     */
    class EditModeWatcher implements EditStateObserver {
        final BookmarkActivity activity;

        EditModeWatcher(BookmarkActivity activity) {
            this.activity = activity;
        }

        public void onEnabledChanged(boolean enabled) {
            activity.editMode = enabled;
            if (activity.currentTab == 0) {
                activity.historyView.setEditMode(activity.editMode);
            } else {
                if (activity.currentTab == 1) {
                    activity.bookmarkView.setEditMode(activity.editMode);
                }
            }
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        final BookmarkActivity activity;

        PageChangeListener(BookmarkActivity activity) {
            this.activity = activity;
        }

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Any page change leaves edit mode. Example: in edit mode on bookmarks, swiping to history
         * clears the bookmark selection, sets currentTab to 0 and editMode to false, then enables
         * the button only if history is non-empty. Positions other than 0 and 1 leave currentTab
         * unchanged.
         */
        public void onPageSelected(int position) {
            // After the first selection, an initialTab of 1 is set back to 0.
            if (activity.initialTab == 1) {
                activity.initialTab = 0;
            }
            if (position == 1) {
                activity.currentTab = 1;
            } else {
                if (position == 0) {
                    if (activity.editMode) {
                        BookmarkManager.getInstance().clearSelection();
                    }
                    activity.currentTab = 0;
                }
            }
            activity.editMode = false;
            activity.updateEditButton(activity.currentTab);
        }
    }

    /**
     * Called when the bookmark view refreshes. It clears editMode and can only disable the button,
     * never enable it, and only while the bookmark page is showing.
     */
    class BookmarkEditWatcher implements BookmarkCallback {
        final BookmarkActivity activity;

        BookmarkEditWatcher(BookmarkActivity activity) {
            this.activity = activity;
        }

        public void onRefresh() {
            activity.editMode = false;
            if (activity.bookmarkView.updateEditButtonState()) {
                if (activity.currentTab == 1) {
                    activity.editButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Called when the history view refreshes. It clears editMode and recomputes the button state
     * only while history is the showing page.
     */
    class HistoryEditWatcher implements HistoryRefreshListener {
        final BookmarkActivity activity;

        HistoryEditWatcher(BookmarkActivity activity) {
            this.activity = activity;
        }

        public void onRefresh() {
            activity.editMode = false;
            if (activity.currentTab == 0) {
                if (activity.historyView.isEmpty()) {
                    activity.editButton.setEnabled(false);
                } else {
                    activity.editButton.setEnabled(true);
                }
            }
        }
    }

    class BookmarkItemOpener implements BookmarkSelectionListener {
        final BookmarkActivity activity;

        BookmarkItemOpener(BookmarkActivity activity) {
            this.activity = activity;
        }

        /**
         * Selection changes in the bookmark list update the bottom bar.
         */
        public void onSelectionChanged() {
            activity.bookmarkView.updateBottomBar();
        }

        /**
         * Opens the URL in BrowserActivity using the shared action and the goto extra; source
         * value 1 marks a bookmark. Passing 0, 0 to overridePendingTransition turns off the
         * transition animation.
         */
        public void onItemClicked(String url) {
            Intent intent = new Intent(activity, BrowserActivity.class);
            intent.setAction("OPEN_HISTORY_OR_BOOKMARK_ITEM");
            intent.putExtra("com.norvara.browser.BrowserActivity.goto", url);
            intent.putExtra("com.norvara.browser.BrowserActivity.type.from", 1);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    class HistoryItemOpener implements HistoryItemListener {
        final BookmarkActivity activity;

        HistoryItemOpener(BookmarkActivity activity) {
            this.activity = activity;
        }

        /**
         * Selection changes in the history list resync its check-all state.
         */
        public void onSelectionChanged() {
            activity.historyView.syncCheckAll();
        }

        /**
         * Same launch as for bookmarks, except that source value 3 marks a history entry.
         */
        public void onItemClicked(String url) {
            Intent intent = new Intent(activity, BrowserActivity.class);
            intent.setAction("OPEN_HISTORY_OR_BOOKMARK_ITEM");
            intent.putExtra("com.norvara.browser.BrowserActivity.goto", url);
            intent.putExtra("com.norvara.browser.BrowserActivity.type.from", 3);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }
}
