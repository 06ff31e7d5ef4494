/*
 * Builds a site list page whose header offers three actions: adding a site by typing a title and
 * URL into a dialog, or starting SiteFromHistoryActivity or SiteFromBookmarkActivity. The
 * constructor calls notifyLoaded, which attaches the header, a non-selectable footer and a new
 * SiteAdapter. Header clicks all go through onClick. The dialog's two text fields share one
 * SiteTextWatcher, which enables confirm only while both trimmed values are non-empty.
 * AddSiteClickListener then passes the site to SiteListManager and reports the result with a
 * toast.
 */
package com.norvara.browser.homecenter.sitelist.recommand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.homecenter.customlogo.SiteLogoListener;
import com.norvara.browser.homecenter.sitelist.common.SiteAdapter;
import com.norvara.browser.homecenter.sitelist.common.SiteListView;
import com.norvara.browser.homecenter.sitelist.recommand.bookmark.SiteFromBookmarkActivity;
import com.norvara.browser.homecenter.sitelist.recommand.history.SiteFromHistoryActivity;
import com.norvara.browser.homecenter.sitelist.recommand.exception.HomeSiteExistException;
import com.norvara.browser.homecenter.sitelist.recommand.exception.OutOfMaxNumberException;
import com.norvara.browser.homecenter.sitelist.SiteListManager;
import com.norvara.browser.kklibrary.bean.Site;
import com.norvara.browser.utils.ToastUtils;
import com.norvara.browser.utils.UrlUtils;

import java.sql.SQLException;

/**
 * Site recommend page
 */
public class RecommendView extends SiteListView implements View.OnClickListener {

    /**
     * Both footer fields are set once in notifyLoaded; hideFooter and showFooter null-check
     * footerLayout but use footerView directly.
     */
    private LinearLayout footerLayout;
    private View footerView;
    /**
     * The dialog and the four views below are replaced each time showAddSiteDialog runs, so the
     * listeners read the views of the latest dialog.
     */
    private CommonDialog dialog;
    private EditText titleEdit;
    private EditText urlEdit;
    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * One watcher instance serves both fields. It reads both EditTexts instead of the Editable it
     * is given, so a change in either field re-checks the pair.
     */
    private TextWatcher textWatcher = new SiteTextWatcher();

    public RecommendView(Context context) {
        this(context, null);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Header, footer and adapter setup runs as soon as the superclass constructor returns.
        this.notifyLoaded();
    }

    /**
     * Each call builds a fresh dialog. Confirm starts disabled because both fields start empty,
     * and only SiteTextWatcher enables it.
     */
    private void showAddSiteDialog() {
        this.dialog = new CommonDialog(this.getContext());
        this.dialog.setOptionLayout(R.layout.e2);
        this.dialog.setHeaderLayout(R.layout.ex);
        this.dialog.setContentLayout(R.layout.ed);
        this.titleEdit = (EditText) this.dialog.findViewById(R.id.z0);
        this.urlEdit = (EditText) this.dialog.findViewById(R.id.e9);
        this.titleEdit.addTextChangedListener(this.textWatcher);
        this.urlEdit.addTextChangedListener(this.textWatcher);
        this.confirmButton = (TextView) this.dialog.findViewById(R.id.xz);
        this.confirmButton.setEnabled(false);
        this.cancelButton = (TextView) this.dialog.findViewById(R.id.y0);
        this.cancelButton.setOnClickListener(new DismissClickListener());
        this.confirmButton.setOnClickListener(new AddSiteClickListener());
        this.dialog.show();
    }

    private void openBookmarks() {
        Intent intent = new Intent(this.getContext(), SiteFromBookmarkActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed for startActivity when getContext() is not an Activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getContext().startActivity(intent);
    }

    private void openHistory() {
        Intent intent = new Intent(this.getContext(), SiteFromHistoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getContext().startActivity(intent);
    }

    /**
     * Assigns the inherited adapter field. The header is added as selectable and the footer as not
     * selectable, and both are attached before setAdapter. The three header children all report to
     * this view's onClick.
     */
    protected void notifyLoaded() {
        adapter = new SiteAdapter(this.getContext());
        View headerView = LayoutInflater.from(this.getContext()).inflate(R.layout.eh, null);
        this.addHeaderView(headerView, null, true);
        this.setHeaderDividersEnabled(false);
        headerView.findViewById(R.id.zu).setOnClickListener(this);
        headerView.findViewById(R.id.zx).setOnClickListener(this);
        headerView.findViewById(R.id.a00).setOnClickListener(this);
        this.footerView = LayoutInflater.from(this.getContext()).inflate(R.layout.eg, null);
        this.footerLayout = (LinearLayout) this.footerView.findViewById(R.id.zq);
        this.addFooterView(this.footerView, null, false);
        this.setFooterDividersEnabled(false);
        this.setAdapter(this.adapter);
    }

    /**
     * Posts the keyboard hiding instead of running it at once, so it runs after events already
     * queued on this view's handler.
     */
    public void notifyEmpty() {
        this.post(new HideKeyboardRunnable());
    }

    public void hideFooter() {
        if (this.footerLayout != null) {
            this.footerLayout.setVisibility(View.GONE);
        }

        // footerView is assigned during construction in notifyLoaded, so it is not null-checked
        // here.
        this.footerView.setVisibility(View.GONE);
    }

    public void showFooter() {
        this.footerView.setVisibility(View.VISIBLE);
        if (this.footerLayout != null) {
            this.footerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three header ones are ignored. The last case needs no break because
        // nothing follows it.
        switch (view.getId()) {
        case R.id.zu:
            this.showAddSiteDialog();
            break;
        case R.id.zx:
            this.openHistory();
            break;
        case R.id.a00:
            this.openBookmarks();
        }

    }

    /**
     * Stores the listener in the inherited field; nothing in this class reads it.
     */
    public void setComplete(SiteLogoListener listener) {
        this.listener = listener;
    }

    class AddSiteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The keyboard is hidden twice: once posted through notifyEmpty using the Activity's
            // focused view, and once right away using the confirm button's window token.
            RecommendView.this.notifyEmpty();
            InputMethodManager imm = (InputMethodManager) RecommendView.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            String title = RecommendView.this.titleEdit.getText().toString().trim();
            String url = RecommendView.this.urlEdit.getText().toString().trim();
            // Non-blank trimmed input is checked again here. If either value is blank, nothing is
            // added and the dialog stays open with its text. Example: title "  News " and URL "
            // example.com " become "News" and "example.com", and the URL then goes through
            // UrlUtils.formatUrl.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                // The specific exceptions are caught before Exception, as Java requires when they
                // are subclasses. The limit and duplicate cases each show their own toast, while
                // SQLException and any other exception are only logged.
                try {
                    boolean added = SiteListManager.getInstance().addSite(new Site(title, UrlUtils.formatUrl(url)), true);
                    // A false return from addSite shows no toast.
                    if (added) {
                        ToastUtils.getInstance().show(R.string.d7);
                    }
                } catch (OutOfMaxNumberException e) {
                    e.printStackTrace();
                    ToastUtils.getInstance().show(R.string.da);
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (HomeSiteExistException e) {
                    e.printStackTrace();
                    ToastUtils.getInstance().show(R.string.an);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The fields are cleared and the dialog is dismissed whatever the outcome,
                // including a rejected or failed add.
                RecommendView.this.titleEdit.setText("");
                RecommendView.this.urlEdit.setText("");
                RecommendView.this.dialog.dismiss();
            }

        }
    }

    class DismissClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            RecommendView.this.dialog.dismiss();
        }
    }

    class SiteTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            String title = RecommendView.this.titleEdit.getText().toString();
            String url = RecommendView.this.urlEdit.getText().toString();
            if (!TextUtils.isEmpty(title)) {
                title = title.trim();
            }

            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
            }

            // Example: title "a" and URL "   " trim to "a" and "", so confirm is disabled. Typing
            // any non-space character into the URL enables it.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                RecommendView.this.confirmButton.setEnabled(true);
            } else {
                RecommendView.this.confirmButton.setEnabled(false);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    class HideKeyboardRunnable implements Runnable {

        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) RecommendView.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The context is cast to Activity, so this view must be created with an Activity
            // context. With no focused view there is no window token, and the keyboard is left as
            // it is.
            if (imm != null && ((Activity) RecommendView.this.getContext()).getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(((Activity) RecommendView.this.getContext()).getCurrentFocus().getWindowToken(), 0);
            }

        }
    }
}
