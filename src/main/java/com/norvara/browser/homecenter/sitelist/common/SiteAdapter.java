/*
 * Adapter for site lists: every row is a new RecommendItem, bound with its Site and its list
 * position.
 */
package com.norvara.browser.homecenter.sitelist.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norvara.browser.base.BaseListAdapter;
import com.norvara.browser.homecenter.sitelist.recommand.RecommendItem;
import com.norvara.browser.kklibrary.bean.Site;

public class SiteAdapter extends BaseListAdapter<Site> {

    public SiteAdapter(Context context) {
        super(context);
    }


    @Override
    public View createView(Context context, Site site, ViewGroup parent, int position) {
        return new RecommendItem(context);
    }


    @Override
    public void bindView(View view, int position, Site site) {
        ((RecommendItem) view).bind(site, position);
    }
}
