/*
 * Click listener that starts one of two activities chosen by its target code: 1 opens
 * DecompresstionFolderActivity, 2 opens DownloadActivity, and any other value does nothing.
 */
package com.norvara.browser.view;

import android.content.Intent;
import android.view.View;

import com.norvara.browser.KKApp;
import com.norvara.browser.downcenter.DecompresstionFolderActivity;
import com.norvara.browser.downcenter.DownloadActivity;

public class OpenActivityListener implements View.OnClickListener {
	
	private int target;

	public OpenActivityListener(int target) {
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (target) {
		case 1:
			intent = new Intent(KKApp.getAppContext(), DecompresstionFolderActivity.class);
			// Starting an activity from the application context rather than an Activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			KKApp.getAppContext().startActivity(intent);
			break;
		case 2:
			intent = new Intent(KKApp.getAppContext(), DownloadActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			KKApp.getAppContext().startActivity(intent);
			break;
		}
	}
	
}
