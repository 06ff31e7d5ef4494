/*
 * Popup menu shown for a pressed link, image or video on a page. The constructor stores the URLs
 * and selected text, puts the image into the shared EditedBitmapStore and builds the menu view.
 * Each click dismisses the popup first, then runs the action picked by the clicked row's id: save
 * or download media, play video, open the link in a tab, save the page, or copy text or link. Most
 * branches then clear EditedBitmapStore.
 */
package com.norvara.browser.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.cropedit.EditedBitmapStore;
import com.norvara.browser.downcenter.DownloadManager;
import com.norvara.browser.downcenter.savedpage.SavedPageLoader;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.utils.DensityUtils;
import com.norvara.browser.utils.ToastUtils;
import com.norvara.browser.video.share.ShareDialog;

public class LinkContextMenu extends PopupWindow implements View.OnClickListener {

	private View contentView;
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * Link target, used to open a tab and to copy the link. sourceUrl is the media source, used to
	 * save, download and play.
	 */
	private String linkUrl;
	private String sourceUrl;

    private String pageUrl;
	
	/**
	 * Null until setPageTitle is called; it is passed to savePage as given.
	 */
	private String pageTitle;
	private String pageFileName;
	
	
	/**
	 * Null means no text was selected; initMenu strips newlines and tabs from it.
	 */
	private String selectedText;
	
	public LinkContextMenu(Context context, String sourceUrl, String linkUrl, String pageFileName, String pageUrl, String selectedText, Bitmap image) {
		this.context = context;
		this.linkUrl = linkUrl;
		this.sourceUrl = sourceUrl;
        this.pageUrl = pageUrl;
		this.pageFileName = pageFileName;
		this.selectedText = selectedText;
		// The image goes to a static store outside this popup, and the click branches clear it.
		EditedBitmapStore.setBitmap(image);
        initMenu(context);
	}
	
	private void openVideoPlayer() {
		// Casts the constructor's context, so the popup must be created with an Activity for the
		// play row to work.
		new ShareDialog((Activity) context, sourceUrl, 2).show();
	}
	
	@SuppressLint("InflateParams")
	private void initMenu(Context context) {
		this.inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the root's layout size is ignored and the popup size is
		// set by hand below.
		contentView = inflater.inflate(R.layout.d1, null);
		
		contentView.findViewById(R.id.ug).setOnClickListener(this);  // save media
		contentView.findViewById(R.id.ui).setOnClickListener(this);  // download video
		contentView.findViewById(R.id.uk).setOnClickListener(this);  // play video
		contentView.findViewById(R.id.um).setOnClickListener(this);  // open in a new tab
		contentView.findViewById(R.id.uo).setOnClickListener(this);  // open in a new background tab
		contentView.findViewById(R.id.ur).setOnClickListener(this);  // save page
		contentView.findViewById(R.id.ut).setOnClickListener(this);  // copy text
		contentView.findViewById(R.id.uv).setOnClickListener(this);  // copy link
		
		// set popup width and height
		this.setWidth(DensityUtils.dpToPx(context, 190.0F));
		
		LinearLayout copyTextLayout = (LinearLayout)contentView.findViewById(R.id.ut);
		// The copy-text row is hidden when there is no text or only whitespace, and the popup is
		// 32 dp shorter: 261 dp against 293 dp.
		if (selectedText == null) {
			copyTextLayout.setVisibility(View.GONE);
			this.setHeight(DensityUtils.dpToPx(context, 261.0F));
		} else {
			selectedText = selectedText.replaceAll("\n", "");
			selectedText = selectedText.replaceAll("\t", "");
			// Spaces are kept in the copied text but are ignored when checking for emptiness: "\n
			// \t" becomes "  ", then "" once spaces are removed, so the row is hidden.
			if(selectedText.replaceAll(" ", "").equals("")) {
				copyTextLayout.setVisibility(View.GONE);
				this.setHeight(DensityUtils.dpToPx(context, 261.0F));
			} else {
				this.setHeight(DensityUtils.dpToPx(context, 293.0F));
			}
		}
		
		// Focusable so the popup receives key input, such as back, while it is open.
		this.setFocusable(true);
		
		this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE)); 
		
		this.setContentView(contentView);
	}
	
    /**
     * Clears the first-slide flag in settings; only the open-in-new-tab branch calls it.
     */
    private void resetMenuState() {
    	SettingsManager.getInstance().setFirstSlide(false);
    }
    
	private void copyToClipboard(String text) {
		// Null or empty text leaves the clipboard as it was; the clip is stored with no label.
		if (text != null && text.length() > 0) {
            ClipboardManager clipboard = (ClipboardManager) KKApp.getInstance()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (!TextUtils.isEmpty(text)) {
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            }
        }
	}
	
    public void setPageTitle(String title) {
        this.pageTitle = title;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ug:
			// save media
			this.dismiss();
			AppContext.getInstance().getDownloader().startDownload(sourceUrl, 0);
			EditedBitmapStore.clear();
			break;
		case R.id.ui:
			// download video
			this.dismiss();
			// The current page URL is passed along with the media source URL; the other details
			// are left null.
			DownloadManager.startDownload(AppContext.getInstance().getCurrentUrl(), sourceUrl, null, null, null, null, 0);
			EditedBitmapStore.clear();
			break;
		case R.id.uk:
			// play video
			this.dismiss();
			openVideoPlayer();
			EditedBitmapStore.clear();
			break;
		case R.id.um:
			// open in a new tab
			this.dismiss();
			AppContext.getInstance().openUrl(linkUrl, false, false, false);
			EditedBitmapStore.clear();
			resetMenuState();
			break;
		case R.id.uo:
			// open in a new background tab
			this.dismiss();
			// Differs from the new-tab call only in the third flag, set here for the background
			// tab.
			AppContext.getInstance().openUrl(linkUrl, false, true, false);
			EditedBitmapStore.clear();
			break;
		case R.id.ur:
			// save page
			this.dismiss();
			SavedPageLoader.savePage(context, pageFileName, pageTitle);
			EditedBitmapStore.clear();
			break;
		case R.id.ut:
			// copy text
			this.dismiss();
			if (selectedText != null) {
                ToastUtils.getInstance().show(R.string.j0);
				copyToClipboard(selectedText);
				EditedBitmapStore.clear();
			}
			break;
		case R.id.uv:
			// copy link
			this.dismiss();
            ToastUtils.getInstance().show(R.string.iz);
			copyToClipboard(linkUrl);
			EditedBitmapStore.clear();
			break;
		default:
			break;
		}
	}
}
