/*
 * Carries out main-menu commands. The screen-opening commands start an activity and apply the same
 * enter and exit transition right after. The toggle commands flip a stored setting, and some show
 * a toast whose text and icon match the new state.
 */
package com.norvara.browser.menu;

import android.app.Activity;
import android.content.Intent;

import com.norvara.browser.R;
import com.norvara.browser.bookmark.BookmarkActivity;
import com.norvara.browser.downcenter.DownloadActivity;
import com.norvara.browser.interfaces.MenuActionListener;
import com.norvara.browser.interfaces.MenuEventListener;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.push.SystemNewsListActivity;
import com.norvara.browser.settingcenter.SettingActivity;
import com.norvara.browser.utils.ToastUtils;

public class MenuActions implements MenuActionListener {

	private Activity activity;
	private MenuEventListener listener;

	public MenuActions(Activity activity, MenuEventListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void openBookmarks() {
		Intent intent = new Intent();
		intent.setClass(activity, BookmarkActivity.class);
		// The same screen serves both lists: the "item" extra is 1 here and 0 in openHistory.
		intent.putExtra("item", 1);
		activity.startActivity(intent); 
        activity.overridePendingTransition(R.anim.a8, R.anim.a_);
	}

	@Override
	public void openHistory() {
        Intent intent = new Intent();
        intent.setClass(activity, BookmarkActivity.class);
        intent.putExtra("item", 0);
        activity.startActivity(intent); 
        activity.overridePendingTransition(R.anim.a8, R.anim.a_);
	}

    @Override
	public void openSettings() {
		Intent myIntent = new Intent(activity, SettingActivity.class);
		activity.startActivity(myIntent);
        activity.overridePendingTransition(R.anim.a8, R.anim.a_);
	}

	@Override
	public void openDownloads() {
		// The wifi-only flag and the changed-file list are read now and passed as extras, so the
		// screen sees their values at launch.
		boolean onlyWifiDownload = SettingsManager.getInstance().isOnlyWifiDownload();
        Intent intent = new Intent(activity, DownloadActivity.class);
        intent.putExtra("key_only_wifi_download", onlyWifiDownload);
        intent.putStringArrayListExtra("changed_file_list",
                SettingsManager.getInstance().getChangedFileList());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.a8, R.anim.a_);
	}

	@Override
	public void showFeatureDialog() {
		SettingsManager manager = SettingsManager.getInstance();
		FeatureDialog dialog = new FeatureDialog();
		// The highlight must be set before show for it to take effect.
		if (manager.shouldHighlightFeature()) {
			dialog.setHighlight();
		}
		dialog.show(activity, 2);
	}

	@Override
	public void toggleImages() {
		// The toast is picked from the old state; both branches then store its opposite.
		boolean noImage = SettingsManager.getInstance().isNoImageMode();
		if (noImage) {
            ToastUtils.getInstance().showWithIcon(R.string.eh, R.drawable.ky);
			SettingsManager.getInstance().setNoImageMode(!noImage);
		} else {
            ToastUtils.getInstance().showWithIcon(R.string.eg, R.drawable.k9);
			SettingsManager.getInstance().setNoImageMode(!noImage);
		}
	}

	@Override
	public void toggleUserAgent() {
		// Type 1 marks that the fixed desktop browser string below is active. Toggling from it
		// restores the default agent and type 0; otherwise the desktop string and type 1 are set.
		// The live agent in AppContext and the stored type change together.
		if (SettingsManager.getInstance().getUserAgentType() == 1) {
			AppContext.getInstance().setUserAgent(
					SettingsManager.getInstance().getDefaultUserAgent());
			SettingsManager.getInstance().setUserAgentType(0);
            ToastUtils.getInstance().showWithIcon(R.string.je, R.drawable.no);
		} else {
			AppContext
					.getInstance()
					.setUserAgent(
							"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.124 Safari/537.36");
			SettingsManager.getInstance().setUserAgentType(1);
            ToastUtils.getInstance().showWithIcon(R.string.jf, R.drawable.np);
		}
	}

    @Override
    public void openSystemNews() {
        Intent intent = new Intent(activity, SystemNewsListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.a8, R.anim.a_);
    }

    @Override
    public void toggleNoTrace() {
        // Only flips the stored flag, with no toast.
        boolean noTraceModeStatus = !SettingsManager.getInstance().isNoTraceMode();
        SettingsManager.getInstance().setNoTraceMode(noTraceModeStatus);
    }
}
