/*
 * Screen for adding or editing a bookmark, with editable title and URL fields and three toggles
 * that choose where the entry is saved: the bookmark list, the home site list, and a quick-access
 * record. onCreate finds the views, fills them from the launching intent and the current stored
 * state, and only then attaches listeners, so the initial setChecked calls do not run the toggle
 * handlers. The save control validates and cleans the input, writes to each checked target, sets
 * BookmarkActivity's refresh flag and closes the screen.
 */
package com.norvara.browser.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.callbacks.BookmarkWriter;
import com.norvara.browser.common.ui.CommonTitleBar;
import com.norvara.browser.homecenter.sitelist.SiteListManager;
import com.norvara.browser.kklibrary.bean.Site;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.menu.LocalBookmarkWriter;
import com.norvara.browser.utils.DownloadRecordUtils;
import com.norvara.browser.utils.ToastUtils;

import java.sql.SQLException;

public class EditBookmarkActivity extends WheatBaseActivity implements View.OnClickListener {

    private EditText titleEdit;
    private EditText urlEdit;
    private View clearTitleButton;
    private View clearUrlButton;
    private ToggleButton bookmarkToggle;
    private ToggleButton homeToggle;
    private ToggleButton quickAccessToggle;
    private ImageView bookmarkIcon;
    private ImageView homeIcon;
    private ImageView quickAccessIcon;
    private BookmarkWriter localStore;
    private CommonTitleBar titleBar;
    private String url;
    private String title;
    /**
     * -1 means a new bookmark. Any other value comes from the intent's "id" extra and makes saving
     * update that entry.
     */
    private int bookmarkId = -1;

    private void initViews() {
        titleEdit = findViewById(R.id.e5);
        urlEdit = findViewById(R.id.e9);
        clearTitleButton = findViewById(R.id.e6);
        clearUrlButton = findViewById(R.id.e_);
        bookmarkToggle = findViewById(R.id.eh);
        homeToggle = findViewById(R.id.el);
        quickAccessToggle = findViewById(R.id.ep);
        bookmarkIcon = findViewById(R.id.eg);
        homeIcon = findViewById(R.id.ek);
        quickAccessIcon = findViewById(R.id.eo);
        titleBar = findViewById(R.id.e2);
        titleBar.setSettingVisible(true);
        titleBar.setSettingTxt(R.string.gl);
        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested after a 500 ms delay, and any Throwable from those calls is
        // caught and ignored.
        TaskRunner.postDelayed(new Runnable() {

            final EditBookmarkActivity owner = EditBookmarkActivity.this;

            @Override
            public void run() {
                try {
                    imm.showSoftInput(owner.titleEdit, InputMethodManager.SHOW_IMPLICIT);
                    imm.showSoftInputFromInputMethod(owner.titleEdit.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT);
                } catch (Throwable e) {
                }
            }
        }, 500);
    }

    /**
     * Without an intent the fields keep their defaults, and title and url stay null for the
     * lookups below.
     */
    private void bindData() {
        Intent intent = getIntent();
        if (intent != null) {
            bookmarkId = intent.getIntExtra("id", -1);
            title = intent.getStringExtra("name");
            url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(title)) {
                // Posted to the field's queue, so the text is set later, with the cursor placed at
                // the end.
                titleEdit.post(new TitleFillRunnable(this));
            }
            if (!TextUtils.isEmpty(url)) {
                urlEdit.setText(url);
            }
        }
        localStore = new LocalBookmarkWriter();
        // The bookmark target always starts checked. When editing an existing id it is also
        // disabled, so it cannot be unchecked.
        bookmarkToggle.setChecked(true);
        if (bookmarkId != -1) {
            bookmarkToggle.setEnabled(false);
            titleBar.setTitle(R.string.dd);
        }
        bookmarkIcon.setImageResource(R.drawable.hy);
        boolean isSiteExist = false;
        try {
            // If the lookup throws, isSiteExist stays false and the home toggle starts unchecked.
            isSiteExist = SiteListManager.getInstance().isSiteExists(new Site(title, url));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (isSiteExist) {
            homeToggle.setChecked(true);
            homeIcon.setImageResource(R.drawable.hy);
        } else {
            homeToggle.setChecked(false);
            homeIcon.setImageResource(R.drawable.i2);
        }
        // Quick-access state is a stored boolean keyed by the URL from the intent, and it reads
        // false when absent.
        if (DownloadRecordUtils.getBoolean(url, false)) {
            quickAccessToggle.setChecked(true);
            quickAccessIcon.setImageResource(R.drawable.hy);
        } else {
            quickAccessToggle.setChecked(false);
            quickAccessIcon.setImageResource(R.drawable.i2);
        }
    }

    /**
     * Both clear buttons and the save control share this activity's onClick, which tells them
     * apart by view id.
     */
    private void bindListeners() {
        clearTitleButton.setOnClickListener(this);
        clearUrlButton.setOnClickListener(this);
        titleEdit.setOnFocusChangeListener(new TitleFocusListener(this));
        titleEdit.addTextChangedListener(new TitleTextWatcher(this));
        urlEdit.setOnFocusChangeListener(new UrlFocusListener(this));
        urlEdit.addTextChangedListener(new UrlTextWatcher(this));
        findViewById(R.id.pt).setOnClickListener(this);
        bookmarkToggle.setOnCheckedChangeListener(new BookmarkToggleListener(this));
        homeToggle.setOnCheckedChangeListener(new HomeToggleListener(this));
        quickAccessToggle.setOnCheckedChangeListener(new QuickAccessToggleListener(this));
    }

    /**
     * Every close of this screen, including after saving, plays this exit animation pair.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.a7, R.anim.a5);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.e6:
                titleEdit.setText("");
                break;
            case R.id.e_:
                urlEdit.setText("");
                break;
            case R.id.pt:
                // BookmarkManager.init runs before any other BookmarkManager call in this branch.
                BookmarkManager.init();
                String nameText = titleEdit.getText().toString();
                String urlText = urlEdit.getText().toString();
                // Input is checked twice, first as raw text and again after cleaning. A title of "
                // " passes the first test but trims to empty. A URL of "a b.com" becomes "ab.com",
                // since every space is removed, not just the ones at the ends.
                if (TextUtils.isEmpty(nameText) || TextUtils.isEmpty(urlText)) {
                    ToastUtils.getInstance().show(R.string.ag);
                    return;
                }
                String newTitleName = nameText.trim();
                urlText = urlText.replace(" ", "");
                if (TextUtils.isEmpty(newTitleName) || TextUtils.isEmpty(urlText)) {
                    ToastUtils.getInstance().show(R.string.ag);
                    return;
                }
                // At least one target must be checked; otherwise a toast shows and nothing is
                // saved.
                if (!bookmarkToggle.isChecked() && !homeToggle.isChecked() && !quickAccessToggle.isChecked()) {
                    ToastUtils.getInstance().show(R.string.af);
                    return;
                }
                // With a known id the entry is updated in place, using whatever URL is now in the
                // field.
                if (bookmarkToggle.isChecked()) {
                    if (bookmarkId != -1) {
                        BookmarkManager.getInstance().update(bookmarkId, newTitleName, urlText);
                    } else {
                        // For a new entry whose URL is already bookmarked, that entry is renamed
                        // instead of added, so one URL is not stored twice. If findByUrl returns
                        // null, nothing is written.
                        if (BookmarkManager.getInstance().isBookmarked(urlText)) {
                            BookmarkEntry existEntry = BookmarkManager.getInstance().findByUrl(urlText);
                            if (existEntry != null) {
                                BookmarkManager.getInstance().update(existEntry.id, newTitleName, urlText);
                            }
                        } else {
                            BookmarkManager.getInstance().add(newTitleName, urlText);
                        }
                    }
                }
                // Unchecked home or quick-access toggles leave those stores unchanged here.
                if (homeToggle.isChecked()) {
                    localStore.save(newTitleName, urlText);
                }
                if (quickAccessToggle.isChecked()) {
                    // localStore.start receives this activity as its context along with the
                    // cleaned title and URL.
                    localStore.start(this, newTitleName, urlText);
                    // The flag is keyed by the cleaned URL and committed at once. bindData reads
                    // this same flag back the next time the screen opens for that URL.
                    DownloadRecordUtils.putBoolean(urlText, true);
                    DownloadRecordUtils.commit();
                }
                BookmarkActivity.refreshOnResume = true;
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);
        initViews();
        bindData();
        bindListeners();
    }

    /**
     * All three toggle listeners hide the keyboard and swap their row's icon between the checked
     * and unchecked drawables.
     */
    class BookmarkToggleListener implements CompoundButton.OnCheckedChangeListener {

        final EditBookmarkActivity owner;

        BookmarkToggleListener(EditBookmarkActivity activity) {
            owner = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            owner.hideKeyboard();
            if (isChecked) {
                owner.bookmarkIcon.setImageResource(R.drawable.hy);
            } else {
                owner.bookmarkIcon.setImageResource(R.drawable.i2);
            }
        }
    }

    class HomeToggleListener implements CompoundButton.OnCheckedChangeListener {

        final EditBookmarkActivity owner;

        HomeToggleListener(EditBookmarkActivity activity) {
            owner = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            owner.hideKeyboard();
            if (isChecked) {
                owner.homeIcon.setImageResource(R.drawable.hy);
            } else {
                owner.homeIcon.setImageResource(R.drawable.i2);
            }
        }
    }

    class QuickAccessToggleListener implements CompoundButton.OnCheckedChangeListener {

        final EditBookmarkActivity owner;

        QuickAccessToggleListener(EditBookmarkActivity activity) {
            owner = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            owner.hideKeyboard();
            if (isChecked) {
                owner.quickAccessIcon.setImageResource(R.drawable.hy);
            } else {
                owner.quickAccessIcon.setImageResource(R.drawable.i2);
            }
        }
    }

    /**
     * bindData posts this only when the title is non-empty, so title is not null here.
     */
    class TitleFillRunnable implements Runnable {

        final EditBookmarkActivity owner;

        TitleFillRunnable(EditBookmarkActivity activity) {
            owner = activity;
        }

        @Override
        public void run() {
            owner.titleEdit.setText(owner.title);
            // For a title of "News" the cursor goes to index 4, after the last character.
            owner.titleEdit.setSelection(owner.title.length());
        }
    }

    /**
     * Focus and typing both drive the clear button: gaining focus shows it and losing focus hides
     * it, while the watcher below shows it only when text is present. The latest event decides.
     */
    class TitleFocusListener implements View.OnFocusChangeListener {

        final EditBookmarkActivity owner;

        TitleFocusListener(EditBookmarkActivity activity) {
            owner = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                owner.clearTitleButton.setVisibility(View.VISIBLE);
            } else {
                owner.clearTitleButton.setVisibility(View.GONE);
            }
        }
    }

    class TitleTextWatcher implements TextWatcher {

        final EditBookmarkActivity owner;

        TitleTextWatcher(EditBookmarkActivity activity) {
            owner = activity;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                owner.clearTitleButton.setVisibility(View.GONE);
            } else {
                owner.clearTitleButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Applies the same focus and text rules as the title field, for the URL clear button.
     */
    class UrlFocusListener implements View.OnFocusChangeListener {

        final EditBookmarkActivity owner;

        UrlFocusListener(EditBookmarkActivity activity) {
            owner = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                owner.clearUrlButton.setVisibility(View.VISIBLE);
            } else {
                owner.clearUrlButton.setVisibility(View.GONE);
            }
        }
    }

    class UrlTextWatcher implements TextWatcher {

        final EditBookmarkActivity owner;

        UrlTextWatcher(EditBookmarkActivity activity) {
            owner = activity;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())){
                owner.clearUrlButton.setVisibility(View.GONE);
            } else {
                owner.clearUrlButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
}
