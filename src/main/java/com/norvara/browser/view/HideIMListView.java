/*
 * A ListView whose only override, dispatchTouchEvent, passes every event unchanged to ListView, so
 * it behaves like a plain list.
 */
package com.norvara.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class HideIMListView extends ListView {

	public HideIMListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HideIMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HideIMListView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
}
