/*
 * Item decoration with no overrides, so it adds no offsets or drawing.
 */
package com.norvara.browser.imagebrowse;

import android.support.v7.widget.RecyclerView;

public class GridDivider extends RecyclerView.ItemDecoration {
}
