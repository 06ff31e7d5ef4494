/*
 * List adapter for the category grid: each row gets a new ClassifyItem, and binding casts the view
 * back to ClassifyItem and hands it that position's ClassifyInfo.
 */
package com.norvara.browser.homecenter.sitelist.classify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norvara.browser.base.BaseListAdapter;

public class ClassifyAdapter extends BaseListAdapter<ClassifyInfo> {

    public ClassifyAdapter(Context context) {
        super(context);
    }


    @Override
    public View createView(Context context, ClassifyInfo classifyInfo, ViewGroup parent, int position) {
        return new ClassifyItem(context);
    }


    @Override
    public void bindView(View view, int position, ClassifyInfo classifyInfo) {
        ((ClassifyItem) view).bind(classifyInfo);
    }
}
