/*
 * Shows a popup action menu for one page item. bindItem inflates the layout, stores the
 * BookmarkWriter and wires each button and the overlay to onClick, so it must run before showMenu
 * or hideMenu. refreshIcons picks each button's icon from the page's state in the bookmark store,
 * the home site list and the download records. Clicks hide the menu with an animation, then
 * forward to the item or open the bookmark editor.
 */
package com.norvara.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.bookmark.BookmarkEntry;
import com.norvara.browser.bookmark.BookmarkManager;
import com.norvara.browser.bookmark.EditBookmarkActivity;
import com.norvara.browser.callbacks.BookmarkWriter;
import com.norvara.browser.homecenter.sitelist.SiteListManager;
import com.norvara.browser.kklibrary.bean.Site;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.device.info.DeviceInfo;
import com.norvara.browser.utils.DownloadRecordUtils;

import java.sql.SQLException;

public class AddFavMenuView extends RelativeLayout implements View.OnClickListener {

    private View menuContainer;
    private View overlay;
    private TextView bookmarkButton;
    private TextView homeButton;
    private TextView shareButton;
    private TextView titleView;
    private View editButton;

    private BookmarkWriter item;
    /**
     * Reported by isInflated; true only after bindItem has run.
     */
    private boolean inflated = false;

    public AddFavMenuView(Context context) {
        this(context, null);
    }

    public AddFavMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing until bindItem has set the title view and the item. The URL comes from
     * getDeviceId and the title from getAppVersion. An empty title is replaced by a stored
     * bookmark's title for that URL, and failing that by the URL itself; with no stored bookmark,
     * the URL is shown.
     */
    public void refreshIcons() {
        if (titleView != null && item != null) {
            String url = item.getDeviceId();
            String title = item.getAppVersion();
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                BookmarkEntry entry = BookmarkManager.getInstance().findByUrl(url);
                if (entry != null && !TextUtils.isEmpty(entry.title)) {
                    title = entry.title;
                }
            }

            if(TextUtils.isEmpty(title)) {
                title = url;
            }

            titleView.setText(title);
            // Each button gets one of two top drawables by state. setBounds to the minimum size is
            // needed because setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses
            // the bounds already set.
            if (BookmarkManager.getInstance().isBookmarked(url)) {
                Drawable dinrawable = getResources().getDrawable(R.drawable.h7);
                dinrawable.setBounds(0, 0, dinrawable.getMinimumWidth(), dinrawable.getMinimumHeight());
                bookmarkButton.setCompoundDrawables(null, dinrawable, null, null);
            } else {
                Drawable dinrawable = getResources().getDrawable(R.drawable.h6);
                dinrawable.setBounds(0, 0, dinrawable.getMinimumWidth(), dinrawable.getMinimumHeight());
                bookmarkButton.setCompoundDrawables(null, dinrawable, null, null);
            }
            // The site-list lookup can throw SQLException; it is only logged, and the home icon
            // keeps its previous drawable.
            try {
                if (SiteListManager.getInstance().isSiteExists(new Site(title, url))) {
                    Drawable dinrawable = getResources().getDrawable(R.drawable.h9);
                    dinrawable.setBounds(0, 0, dinrawable.getMinimumWidth(), dinrawable.getMinimumHeight());
                    homeButton.setCompoundDrawables(null, dinrawable, null, null);
                } else {
                    Drawable dinrawable = getResources().getDrawable(R.drawable.h8);
                    dinrawable.setBounds(0, 0, dinrawable.getMinimumWidth(), dinrawable.getMinimumHeight());
                    homeButton.setCompoundDrawables(null, dinrawable, null, null);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // The share button's icon follows the download-record flag for this URL, with false
            // passed as the default.
            if (DownloadRecordUtils.getBoolean(url,false)) {
                Drawable dinrawable = getResources().getDrawable(R.drawable.ha);
                dinrawable.setBounds(0, 0, dinrawable.getMinimumWidth(), dinrawable.getMinimumHeight());
                shareButton.setCompoundDrawables(null, dinrawable, null, null);
            } else {
                Drawable dinrawable = getResources().getDrawable(R.drawable.h_);
                dinrawable.setBounds(0, 0, dinrawable.getMinimumWidth(), dinrawable.getMinimumHeight());
                shareButton.setCompoundDrawables(null, dinrawable, null, null);
            }
        }
    }

    /**
     * Inflates the menu layout into this view on every call and looks up its children. It needs a
     * non-null item, whose getAppVersion value becomes the initial title.
     */
    public void bindItem(BookmarkWriter item) {
        LayoutInflater.from(getContext()).inflate(R.layout.e0, this);
        inflated = true;
        this.item = item;
        menuContainer = this.findViewById(R.id.xo);
        overlay = this.findViewById(R.id.xn);
        bookmarkButton = (TextView) this.findViewById(R.id.xs);
        homeButton = (TextView) this.findViewById(R.id.xt);
        shareButton = (TextView) this.findViewById(R.id.xu);
        titleView = (TextView) this.findViewById(R.id.xp);

        editButton = (View) this.findViewById(R.id.js);
        titleView.setText(this.item.getAppVersion());

        bookmarkButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        overlay.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    public boolean isInflated() {
        return inflated;
    }

    /**
     * Starts the slide and fade-in animations and makes the view visible; it needs bindItem to
     * have set the container and overlay.
     */
    public void showMenu() {
        menuContainer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.a6));
        overlay.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.m));
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Visibility is not changed here; the listener sets the view to GONE when the overlay fade
     * ends, so the menu stays on screen while it animates out.
     */
    public void hideMenu() {
        menuContainer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.z));
        Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), R.anim.n);
        overlay.startAnimation(alphaAnim);
        alphaAnim.setAnimationListener(new HideAnimationListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v.equals(overlay)) {
            hideMenu();
        } else if (v.equals(bookmarkButton)) {
            BookmarkManager.init();
            hideMenu();
            if (item != null) item.release();
        } else if (v.equals(shareButton)) {
            hideMenu();
            // On one specific device model the share action shows a toast instead, and attach is
            // not called.
            if (DeviceInfo.getModel().equals("ZTE N918St")) {
                Toast.makeText(KKApp.getAppContext(), R.string.ah, Toast.LENGTH_SHORT).show();
            } else {
                if (item != null) item.attach(getContext());
            }
        } else if (v.equals(homeButton)) {
            hideMenu();
            if (item != null) item.shutdown();
        } else if (v.equals(editButton)) {
            hideMenu();
            // The editor gets the current page's title and URL from AppContext, not from the bound
            // item. The cast below requires this view's context to be an Activity.
            Intent intent = new Intent(getContext(), EditBookmarkActivity.class);
            String name = AppContext.getInstance().getCurrentTitle();
            String url = AppContext.getInstance().getCurrentUrl();
            intent.putExtra("name", name);
            intent.putExtra("url", url);
            getContext().startActivity(intent);
            ((Activity) getContext()).overridePendingTransition(R.anim.a8, R.anim.a_);
        }
    }

    class HideAnimationListener implements Animation.AnimationListener {

        final AddFavMenuView menu;

        HideAnimationListener(AddFavMenuView menu) {
            this.menu = menu;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            menu.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
