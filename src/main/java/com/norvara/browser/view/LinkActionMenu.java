/*
 * Popup of actions for a link: open it in two ways, save the page, copy the selected text or copy
 * the URL. The constructor puts the edited bitmap into EditedBitmapStore. Every action dismisses
 * the popup, does its work and then clears the store. selectedText comes only from setSelectedText
 * and stays null until that is called.
 */
package com.norvara.browser.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.callbacks.Placeholder;
import com.norvara.browser.cropedit.EditedBitmapStore;
import com.norvara.browser.downcenter.savedpage.SavedPageLoader;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.utils.ToastUtils;

public class LinkActionMenu extends PopupWindow implements View.OnClickListener {
	
	private LayoutInflater inflater;
	private View contentView;
	private Context context;
	private String url;
	private String selectedText;
	private String title;
	private String fileName;
	
	public LinkActionMenu(Context context, String url, String title,
			String fileName, Bitmap editedBitmap, Placeholder placeholder) {
		this.context = context;
		this.url = url;
		this.title = title;
		this.fileName = fileName;
		EditedBitmapStore.setBitmap(editedBitmap);
		setupView(context);
	}
	
	/**
	 * Turns off the new-tab hint setting; only the first open action calls it.
	 */
	private void disableSetting() {
		SettingsManager.getInstance().setNewTabHintEnabled(false);
	}
	
	private void setupView(Context context) {
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.d0, null);

		View newTab = contentView.findViewById(R.id.um);
		newTab.setOnClickListener(this);
		View background = contentView.findViewById(R.id.uo);
		background.setOnClickListener(this);
		View savePage = contentView.findViewById(R.id.ur);
		savePage.setOnClickListener(this);
		View copyText = contentView.findViewById(R.id.ut);
		copyText.setOnClickListener(this);
		View copyUrl = contentView.findViewById(R.id.uv);
		copyUrl.setOnClickListener(this);
		
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
		setContentView(contentView);
	}

	/**
	 * Uses the application instance from KKApp rather than the popup's context. Null or empty text
	 * leaves the clipboard unchanged.
	 */
	private void copyToClipboard(String clipText) {
		if (clipText != null && clipText.length() > 0) {
			ClipboardManager clipboard = (ClipboardManager) KKApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
			if (!TextUtils.isEmpty(clipText)) {
				// A null label is passed, so the clip carries only the text.
				ClipData clip = ClipData.newPlainText(null, clipText);
				clipboard.setPrimaryClip(clip);
			}
		}
	}
	
	public void setSelectedText(String text) {
		selectedText = text;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two open actions differ only in the third flag passed to openUrl, and only this one
		// also turns off the new-tab hint.
		case R.id.um:
			dismiss();
			AppContext.getInstance().openUrl(url, false, false, false);
			EditedBitmapStore.clear();
			disableSetting();
			break;
		case R.id.uo:
			dismiss();
			AppContext.getInstance().openUrl(url, false, true, false);
			EditedBitmapStore.clear();
			break;
		case R.id.ur:
			dismiss();
			// Saves using the fileName and title given to the constructor; url is not passed.
			SavedPageLoader.savePage(context, fileName, title);
			EditedBitmapStore.clear();
			break;
		case R.id.ut:
			dismiss();
			// The toast is shown before the copy, so it appears even when selectedText is null and
			// nothing is copied.
			ToastUtils.getInstance().show(R.string.j0);
			copyToClipboard(selectedText);
			EditedBitmapStore.clear();
			break;
		case R.id.uv:
			dismiss();
			ToastUtils.getInstance().show(R.string.iz);
			copyToClipboard(url);
			EditedBitmapStore.clear();
			break;
		default:
			break;
		}
	}
}
