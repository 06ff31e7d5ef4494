package com.norvara.browser.homecenter.customlogo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvara.browser.callbacks.ScrollCallback;
import com.norvara.browser.kklibrary.bean.db.HomeSite;
import com.norvara.browser.view.ObservableScrollView;

import java.util.List;

/**
 * The home page's tiles (LogoItem), five to a row. A long press on a tile opens the edit grid; when the finger
 * is lifted the edit view is told to finish its opening (onScrollEnd).
 */
public class HomeLogoView extends LinearLayout {
    private static final int COLUMNS = 5;
    private ObservableScrollView scrollView;
    private ScrollCallback editLogo;
    private boolean logoLongClick;

    public HomeLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void bindScrollView(ObservableScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /** The edit view that the tiles open, also for the tiles already shown. */
    public void setIEditLogo(ScrollCallback editLogo) {
        this.editLogo = editLogo;
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup row = (ViewGroup) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                ((LogoItem) row.getChildAt(j)).setEditLogoDelegate(editLogo);
            }
        }
    }

    public void setIsLogoLongClick(boolean logoLongClick) {
        this.logoLongClick = logoLongClick;
    }

    public void setSites(List<HomeSite> sites) {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; sites != null && i < sites.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            LogoItem item = new LogoItem(getContext());
            item.setContainers(scrollView, this);
            item.setEditLogoDelegate(editLogo);
            item.bind(sites.get(i));
            row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (logoLongClick && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            logoLongClick = false;
            editLogo.onScrollEnd();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
