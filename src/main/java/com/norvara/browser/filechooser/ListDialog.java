/*
 * Shows a string list as a bottom-anchored, full-width dialog that closes after any tap. setupList
 * builds a ListView whose ItemAdapter reads the items array and delegates rows to getItemView, so
 * there are no rows until setItems is called. A tap forwards to the optional external listener,
 * records the position and dismisses. Callers read isCancelled in their dismiss listeners.
 */
package com.norvara.browser.filechooser;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.common.ui.SafeDialog;

public class ListDialog extends SafeDialog implements AdapterView.OnItemClickListener {
	protected ListView listView;
	/**
	 * Stays -1 after setItems until a tap records a position; a non-negative value passed to
	 * setItemsAndSelect also keeps dismiss from marking the dialog cancelled.
	 */
	protected int selectedIndex;
	protected String[] items;
	private boolean cancelled;
	protected boolean checkable = false;
	protected ItemAdapter adapter;
	/**
	 * Stored as a Context, but show casts it to Activity, so the dialog must be built with an
	 * Activity.
	 */
	protected Context activity;
	protected TextUtils.TruncateAt ellipsize = null;

	protected AdapterView.OnItemClickListener itemClickListener;

	public ListDialog(Context context) {
		super(context, R.style.jo);
		activity = context;
		setupList();
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.jr);
	}

	/**
	 * Inflates a fresh row each time without reusing convertView, then sets divider and gap
	 * visibility by position. With one item there is no divider, and with two only the first row
	 * shows one. With three or more, the second-to-last row shows the gap and the last two hide
	 * their dividers. For example, with 4 items positions 0 and 1 show dividers and position 2
	 * shows the gap.
	 */
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		View v = getLayoutInflater().inflate(R.layout.b_, null);
		View rl = v.findViewById(R.id.e1);
		View divider = v.findViewById(R.id.nh);
		View gapView = v.findViewById(R.id.p9);
		if (items.length == 1) {
			rl.setBackgroundResource(R.drawable.bd);
			divider.setVisibility(View.GONE);
		} else if (items.length == 2) {
			if (position == 0) {
				rl.setBackgroundResource(R.drawable.bd);
				divider.setVisibility(View.VISIBLE);
			} else if (position == 1) {
				rl.setBackgroundResource(R.drawable.bd);
				divider.setVisibility(View.GONE);
			}
		} else {
			if (position == 0) {
				rl.setBackgroundResource(R.drawable.bd);
				gapView.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
			} else if (position == items.length - 1) {
				rl.setBackgroundResource(R.drawable.bd);
				gapView.setVisibility(View.GONE);
				divider.setVisibility(View.INVISIBLE);
			} else if (position == items.length - 2) {
				rl.setBackgroundResource(R.drawable.bd);
				gapView.setVisibility(View.VISIBLE);
				divider.setVisibility(View.INVISIBLE);
			} else {
				rl.setBackgroundResource(R.drawable.bd);
				gapView.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
			}
		}
		TextView text = (TextView) v.findViewById(R.id.p7);
		text.setText(items[position]);
		text.setTextColor(v.getResources().getColor(R.color.ee));
		return v;
	}

	protected void setupList() {
		listView = new ListView(getContext());
		listView.setDivider(null);
		listView.setSelector(R.drawable.c7);
		adapter = new ItemAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);

	}

	/**
	 * Set a listener to be invoked when one of the dialogs items is clicked.
	 * 
	 * @param listener
	 *            the listener to call.
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setItems(String[] items) {
		setItemsAndSelect(items, -1);
	}

	public void setItemsAndSelect(String[] items, int selectedIndex) {
		this.items = items;
		this.selectedIndex = selectedIndex;
		adapter.notifyDataSetChanged();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void dismiss() {
		// A dismissal made while selectedIndex is still -1 is recorded as cancelled, and nothing
		// in this class clears the flag afterwards.
		if (selectedIndex == -1) {
			cancelled = true;
		}
		super.dismiss();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
		// Set after the external listener returns and before dismiss, so a listener that dismisses
		// on its own still sees -1.
		this.selectedIndex = position;
		dismiss();
	}

	@Override
	public void show() {
		// Applied after super.show() so the dialog window spans the display's full width.
		super.show();
		Display display = ((Activity) activity).getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = display.getWidth();
		getWindow().setAttributes(params);
	}

	class ItemAdapter extends BaseAdapter {

		final ListDialog dialog;

		ItemAdapter(ListDialog dialog) {
			this.dialog = dialog;
		}

		public int getCount() {
			return dialog.items == null ? 0 : dialog.items.length;
		}

		public Object getItem(int position) {
			return dialog.items == null ? null : dialog.items[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return dialog.getItemView(position, convertView, parent);
		}
	}
}
