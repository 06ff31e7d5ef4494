package com.norvara.browser.common.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norvara.browser.homecenter.customlogo.HomeSiteGridAdapter;

/**
 * The home tile editor's grid: after a long press a tile follows the finger to the cell under it (its
 * HomeSiteGridAdapter moves it; the last cell, the Add tile, stays last), and after a removal the cells
 * behind slide into their new places.
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < getCount() - 1) {
            dragPosition = position;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        HomeSiteGridAdapter adapter = (HomeSiteGridAdapter) getAdapter();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target < getCount() - 1 && target != dragPosition) {
                    adapter.moveItem(dragPosition, target);
                    dragPosition = target;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                adapter.cancelDrag();
                adapter.notifyDataSetChanged();
                break;
        }
        return true;
    }

    /** After the item at position is removed: the cells behind it slide from their old places at the next drawing. */
    public void scheduleReflow(final int position) {
        final SparseArray<Point> oldPlaces = new SparseArray<>();
        for (int i = Math.max(position + 1, getFirstVisiblePosition()); i <= getLastVisiblePosition(); i++) {
            View child = getChildAt(i - getFirstVisiblePosition());
            oldPlaces.put(i - 1, new Point(child.getLeft(), child.getTop()));
        }
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                for (int i = 0; i < getChildCount(); i++) {
                    Point old = oldPlaces.get(getFirstVisiblePosition() + i);
                    View child = getChildAt(i);
                    if (old != null) {
                        child.setTranslationX(old.x - child.getLeft());
                        child.setTranslationY(old.y - child.getTop());
                        child.animate().translationX(0).translationY(0).setDuration(200);
                    }
                }
                return true;
            }
        });
    }
}
