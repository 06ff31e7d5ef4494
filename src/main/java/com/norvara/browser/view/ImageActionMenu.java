/*
 * Popup offering open, download and share actions for one image URL. The constructor stores the
 * edited bitmap in EditedBitmapStore. Each action dismisses the popup, does its work with imageUrl
 * and then clears the store.
 */
package com.norvara.browser.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvara.browser.R;
import com.norvara.browser.cropedit.EditedBitmapStore;
import com.norvara.browser.downcenter.DownloadManager;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.video.share.ShareDialog;

public class ImageActionMenu extends PopupWindow implements View.OnClickListener {
	private LayoutInflater inflater;
	private View contentView;
	private Context context;
	private String imageUrl;

	public ImageActionMenu(Context context, String url, String description, String userAgent, Bitmap editedBitmap) {
		this.context = context;
		this.imageUrl = url;
		EditedBitmapStore.setBitmap(editedBitmap);
		setupView(context);
	}

	private void showVideoDialog() {
		// The context is cast to Activity, so the menu must be built with one for this action.
		ShareDialog shareDialog = new ShareDialog((Activity) context, imageUrl , 2);
		shareDialog.show();
	}

	@SuppressLint("InflateParams")
	private void setupView(Context context) {
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.cz, null);

		View open = contentView.findViewById(R.id.ug);
		open.setOnClickListener(this);
		View download = contentView.findViewById(R.id.ui);
		download.setOnClickListener(this);
		View video = contentView.findViewById(R.id.uk);
		video.setOnClickListener(this);
		

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup receive key events such as back.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
		setContentView(contentView);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch dismisses the popup first, so it is gone before the navigation, download or
		// dialog starts.
		switch (v.getId()) {
		case R.id.ug:
			dismiss();
			// Loads the image in the current tab, so a current tab must exist.
			AppContext.getInstance().getCurrentTab().loadUrl(imageUrl, 0);
			EditedBitmapStore.clear();
			break;
		case R.id.ui:
			dismiss();
			// The download starts from AppContext's activity rather than the context given to the
			// constructor.
			DownloadManager.startDownload(AppContext.getInstance().getCurrentUrl(), imageUrl);
			EditedBitmapStore.clear();
			break;
		case R.id.uk:
			dismiss();
			showVideoDialog();
			EditedBitmapStore.clear();
		default:
			break;
		}
	}
	
}
