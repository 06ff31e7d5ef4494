/*
 * Drives a find-in-page bar: it shows and hides the bar, shifts the content container below it,
 * and turns user input into SearchCallback calls. As a BrowserControl, stop shows the bar and
 * pushes the content down, reload shows it with focus and keyboard, goForward hides it and zeroes
 * the margin, and canGoBack reports whether it is visible. Every text edit and every Enter press
 * forwards the query, and the next and previous buttons forward navigation. updateMatchCount feeds
 * the results back into the label and the buttons.
 */
package com.norvara.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.callbacks.BrowserControl;
import com.norvara.browser.find.FindInPageHelper.QueryListener;
import com.norvara.browser.utils.DensityUtils;

public class SearchBar implements View.OnClickListener,
		QueryListener,
		BrowserControl
{
	private View barContainer;
	private EditText queryInput;
	private View prevButton;
	private View nextButton;
	private ImageView optionsButton;
	private View replaceButton;
	private ImageButton closeButton;
	private View clearView;
	private TextView countLabel;
	private View backgroundView;
	
	/**
	 * Separate from the bar's visibility and changed only by setExpanded.
	 * FullScreenController.hideChrome reads it through isExpanded.
	 */
	private boolean expanded = false;
	private WheatBaseActivity activity;
	private SearchCallback listener;
	private ViewGroup contentContainer;
	
	public SearchBar(WheatBaseActivity activity,
			SearchCallback listener,
			ViewGroup contentContainer) {
		this.activity = activity;
		this.listener = listener;
		this.contentContainer = contentContainer;
		
		initViews();
	}

	private View findView(int id) {
		return activity.findViewById(id);
	}

	private void showKeyboard(EditText editText) {
		InputMethodManager inputMethodManager =
				(InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(editText, 0);
	}
	
	private void initViews() {
		barContainer = findView(R.id.ex);
		// Runs as soon as barContainer is found, so the bar starts hidden with a zero top margin.
		// It needs only barContainer and the contentContainer set in the constructor.
		goForward();
		queryInput = (EditText) findView(R.id.w_);
		clearView = findView(R.id.wc);
		nextButton = findView(R.id.wd);
		optionsButton = (ImageView) findView(R.id.we);
		prevButton = findView(R.id.wf);
		replaceButton = findView(R.id.wg);
		closeButton = (ImageButton) findView(R.id.w8);
		countLabel = (TextView) findView(R.id.wb);
		backgroundView = findView(R.id.w9);
		
		bindListeners();
	}

	private void bindListeners() {
		closeButton.setOnClickListener(this);
		// textWatcher is a field initializer, so it is already assigned when the constructor
		// reaches this call.
		queryInput.addTextChangedListener(textWatcher);
		queryInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The key action is not checked, so this runs for every ENTER event. Returning
				// false leaves the key to the EditText's own handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					hideKeyboard();
					listener.onQueryChanged(queryInput.getText().toString());
					queryInput.clearFocus();
					countLabel.setVisibility(TextUtils.isEmpty(queryInput.getText().toString()) ? View.GONE : View.VISIBLE);
					clearView.setVisibility(TextUtils.isEmpty(queryInput.getText().toString()) ? View.GONE : View.VISIBLE);
				}
				return false;
			}
		});
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		clearView.setOnClickListener(this);
	}

	/**
	 * setText("") passes through textWatcher, so clearing the field also sends an empty query to
	 * the listener.
	 */
	private void resetQuery() {
		countLabel.setText("");
		queryInput.setText("");
		queryInput.setHint(activity.getString(R.string.gu));
		clearView.setVisibility(View.GONE);
		countLabel.setVisibility(View.GONE);
		backgroundView.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Any edit, including one made in code, resets the count label to the default color with no
	 * text until updateMatchCount fills it again. The count and clear views show only for a
	 * non-empty query.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			countLabel.setTextColor(activity.getResources().getColor(R.color.q));
			countLabel.setText("");
			listener.onQueryChanged(s.toString());
			countLabel.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
			clearView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
									  int arg3) {}

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {}
	};

	// Pushes the content below the bar while it is visible
	private void adjustTopMargin() {
		RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
		// Sets the margin only while it is zero or negative, so repeated stop calls don't add to
		// it. For example, a bar height of 150 with dpToPx returning 12 gives 150 - 12 - 1 = 137.
		// An unmeasured bar has height 0 and gives a negative value, which the next call replaces.
		if (containerParams.topMargin <= 0) {
			containerParams.setMargins(0, barContainer.getHeight() - DensityUtils.dpToPx(activity, 4.0F) - 1, 0, 0);
			contentContainer.setLayoutParams(containerParams);
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hide the keyboard against, so nothing
		// is done.
		if (imm != null && activity.getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}
	
	/**
	 * Acts only while the bar is visible. It clears the query, then hides the bar and restores the
	 * margin.
	 */
	@Override
	public void dismissIfShown() {
		if (canGoBack()) {
			setExpanded(false);
			goForward();
		}
	}
	
	/**
	 * A 0/0 result uses color d7 and any other pair uses q. Next and options are enabled unless
	 * there are no matches or currentMatch is 1, and previous and replace are enabled unless there
	 * are none or currentMatch equals matchCount. For example, (1, 3) shows "1/3", disables next
	 * and options, and enables previous and replace.
	 */
	public void updateMatchCount(int currentMatch, int matchCount) {
		if (currentMatch == 0 && matchCount == 0) {
			countLabel.setTextColor(activity.getResources().getColor(R.color.d7));
		} else
			countLabel.setTextColor(activity.getResources().getColor(R.color.q));
		countLabel.setText(currentMatch + "/" + matchCount);
		nextButton.setEnabled((matchCount != 0) && (currentMatch != 1));
		prevButton.setEnabled((matchCount != 0) && (currentMatch != matchCount));
		optionsButton.setEnabled((matchCount != 0) && (currentMatch != 1));
		replaceButton.setEnabled((matchCount != 0) && (currentMatch != matchCount));
	}
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;

		if (!expanded)
			resetQuery();
	}

	@Override
	public void stop() {
		barContainer.setVisibility(View.VISIBLE);
		adjustTopMargin();
	}

	@Override
	public void reload() {
		barContainer.setVisibility(View.VISIBLE);
		queryInput.requestFocus();
		showKeyboard(queryInput);
	}

	/**
	 * Has no effect for this bar.
	 */
	@Override
	public void goBack() {

	}

	@Override
	public void goForward() {
		hideKeyboard();
		barContainer.setVisibility(View.GONE);
		RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
		containerParams.setMargins(0, 0, 0, 0);
		contentContainer.setLayoutParams(containerParams);
	}

	@Override
	public boolean canGoBack() {
		return barContainer.getVisibility() == View.VISIBLE;
	}

	/**
	 * Notifies onCancel and hides the bar, but unlike goForward it leaves the content container's
	 * top margin as it is.
	 */
	public void close() {
		setExpanded(false);
		listener.onCancel();
		resetQuery();
		barContainer.setVisibility(View.GONE);
		hideKeyboard();
	}

	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.w8:
				close();
				break;
			case R.id.wc:
				resetQuery();
				break;
			case R.id.wd:
				listener.onNext();
				break;
			case R.id.wf:
				listener.onPrevious();
				break;
		}
	}
}
