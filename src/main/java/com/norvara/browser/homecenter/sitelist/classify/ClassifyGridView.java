/*
 * Shows a two-column grid of eight fixed categories. On construction it sets spacing and the
 * selector, attaches a ClassifyAdapter, and fills it from the paired icon and title resource
 * arrays. Each entry's type is its array index plus two, and ClassifyActivity maps that type back
 * to a title.
 */
package com.norvara.browser.homecenter.sitelist.classify;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.norvara.browser.R;
import com.norvara.browser.homecenter.customlogo.SiteLogoListener;

import java.util.ArrayList;
import java.util.List;

public class ClassifyGridView extends GridView {

    private ClassifyAdapter adapter;
    private List<ClassifyInfo> items;
    private SiteLogoListener complete;

    /**
     * Icons and titles are matched by index, so both arrays must keep the same length and order.
     * The titles array must also match the copy in ClassifyActivity.
     */
    private int[] icons = new int[]{
            R.drawable.kh, R.drawable.kj, R.drawable.kk, R.drawable.kp,
            R.drawable.ko, R.drawable.kn, R.drawable.ki, R.drawable.km
    };

    private int[] titles = new int[]{
            R.string.ff, R.string.fh, R.string.fi, R.string.fm,
            R.string.fl, R.string.fk, R.string.fg, R.string.fj
    };


    public ClassifyGridView(Context context) {
        this(context, null);
    }


    public ClassifyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayList<>();
        init();
    }


    public void init() {
        setSelector(R.drawable.c7);
        setVerticalSpacing(1);
        setHorizontalSpacing(1);
        setNumColumns(2);
        adapter = new ClassifyAdapter(getContext());
        setAdapter(adapter);
        populate();
    }


    public void populate() {
        // Example: i = 0 gives type 2 with titles[0] and icons[0], and i = 7 gives type 9. The
        // bound of 7 assumes both arrays hold eight entries.
        for (int i = 0; i <= 7; i++) {
            ClassifyInfo item = new ClassifyInfo(i + 2,
                    getResources().getString(titles[i]),
                    icons[i]);
            items.add(item);
        }

        adapter.replaceItems(items);
    }


    public SiteLogoListener getComplete() {
        return complete;
    }


    public void setComplete(SiteLogoListener complete) {
        this.complete = complete;
    }
}
