/*
 * Shows the internal and external storage roots with their free and total space, marks which one
 * holds the current download folder, and lets the user change it. Tapping the internal entry opens
 * SelectDownloadDir on that root. The external entry either does the same or, on newer releases,
 * offers to switch to the app's own directory on the second volume. Either way the new folder
 * arrives as a folder-changed broadcast. The receiver registered in onCreate and unregistered in
 * onDestroy catches it and refreshes the label through updateCurrentPath.
 */
package com.norvara.browser.downcenterpathdir;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.utils.DownloadRecordUtils;
import com.norvara.browser.utils.FileSizeFormatter;
import com.norvara.browser.utils.ToastUtils;

import java.io.File;

public class SettingDownloadPath extends WheatBaseActivity implements
		View.OnClickListener {

	private ProgressBar internalProgress;
	private ProgressBar externalProgress;

	private TextView internalSpace;
	private TextView externalSpace;

	private View internalEntry;
	private View externalEntry;

	private ImageView internalIcon;
	private ImageView externalIcon;

	private TextView currentPathText;

	private String internalPath;
	private String externalPath;

	private BroadcastReceiver folderReceiver;

	private void initViews() {
		internalSpace = (TextView) findViewById(R.id.ku);
		externalSpace = (TextView) findViewById(R.id.l0);

		internalEntry = findViewById(R.id.kp);
		externalEntry = findViewById(R.id.kv);

		internalIcon = (ImageView) findViewById(R.id.kq);
		externalIcon = (ImageView) findViewById(R.id.kw);

		internalProgress = (ProgressBar) findViewById(R.id.kt);
		externalProgress = (ProgressBar) findViewById(R.id.kz);

		currentPathText = (TextView) findViewById(R.id.l1);
	}

	private void bindListeners() {
		internalEntry.setOnClickListener(this);
		externalEntry.setOnClickListener(this);
		findViewById(R.id.hy).setOnClickListener(this);
	}

	/**
	 * Both roots come from DownloadPathManager, and an empty root hides its entry. The current
	 * folder shown afterwards is read from DownloadRecordUtils, falling back to the manager's
	 * default root.
	 */
	private void loadStorageInfo() {
		getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		internalPath = DownloadPathManager.getInstance().getInternalRoot();
		externalPath = DownloadPathManager.getInstance().getExternalRoot();

		if (TextUtils.isEmpty(internalPath)) {
			internalEntry.setVisibility(View.GONE);
		} else {
			internalEntry.setVisibility(View.VISIBLE);

			final File internalDir = new File(internalPath);
			// Sizes are converted to decimal megabytes so they fit the int range of ProgressBar.
			// With 64,000,000,000 bytes total and 16,000,000,000 usable, max is 64000 and progress
			// is 48000, a bar three quarters full.
			final int internalFreeM = (int) (internalDir.getUsableSpace() / 1000 / 1000);
			final int internalMemorySize = (int) (internalDir.getTotalSpace() / 1000 / 1000);
			final int internalUsedM = internalMemorySize - internalFreeM;
			// The text uses the exact byte counts, not the rounded megabytes.
			internalSpace.setText(getString(R.string.cp,
					FileSizeFormatter.format(internalDir.getUsableSpace()),
					FileSizeFormatter.format(internalDir.getTotalSpace())));
			internalProgress.setMax(internalMemorySize);
			internalProgress.setProgress(internalUsedM);
		}

		if (TextUtils.isEmpty(externalPath)) {
			externalEntry.setVisibility(View.GONE);
		} else {

			externalEntry.setVisibility(View.VISIBLE);

			final File externalDir = new File(externalPath);
			// Uses the same megabyte scaling as the internal bar.
			final int externalFreeM = (int) (externalDir.getUsableSpace() / 1000 / 1000);
			final int externalMemorySize = (int) (externalDir.getTotalSpace() / 1000 / 1000);
			final int externalUsedM = externalMemorySize - externalFreeM;
			externalSpace.setText(getString(R.string.cp,
					FileSizeFormatter.format(externalDir.getUsableSpace()),
					FileSizeFormatter.format(externalDir.getTotalSpace())));

			externalProgress.setMax(externalMemorySize);
			externalProgress.setProgress(externalUsedM);
		}

		String currentPaht = DownloadRecordUtils.getString(
				"key_down_root", DownloadPathManager.getInstance().getDefaultDownRoot());

		updateCurrentPath(currentPaht);
	}

	private void registerFolderReceiver() {
		folderReceiver = new FolderChangedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.norvara.browser.ACTION_DOWNLOAD_FOLDER_CHANGED");
		registerReceiver(folderReceiver, filter);
	}

	class FolderChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			String action = paramIntent.getAction();
			// Only the folder-changed action is handled. An empty extra is ignored, and so is a
			// call made before initViews has set currentPathText.
			if (!TextUtils.equals(action,
					"com.norvara.browser.ACTION_DOWNLOAD_FOLDER_CHANGED")) {
				return;
			}
			String currentFolder = paramIntent
					.getStringExtra("key_down_root");
			if (!TextUtils.isEmpty(currentFolder) && null != currentPathText) {

				updateCurrentPath(currentFolder);

			}
		}
	}

	/**
	 * A storage list that is null or holds a single volume means there is no second volume, so a
	 * toast is shown and nothing opens.
	 */
	private void selectExternalDir() {

		String[] externalPaths = DownloadPathManager.getInstance().getStoragePaths();

		if (externalPaths == null
				|| (externalPaths != null && externalPaths.length == 1)) {
			ToastUtils.getInstance().show(R.string.cn);
			return;
		}
		// Above API 18 the external volume is offered only as the app-specific directory, through
		// a confirm dialog. Older releases let the user browse the whole external root with
		// storage type 1.
		if (Build.VERSION.SDK_INT > 18) {

			showSwitchDialog();

		} else {
			Intent externalDirIntent = new Intent(SettingDownloadPath.this,
					SelectDownloadDir.class);
			externalDirIntent.putExtra("key_down_root",
					externalPath);
			externalDirIntent.putExtra("key_down_type", 1);
			startActivity(externalDirIntent);
			overridePendingTransition(R.anim.a8, R.anim.a_);
		}

	}

	/**
	 * Cancel only closes the dialog; OK closes it and then writes the new path.
	 */
	private void showSwitchDialog() {

		final CommonDialog dialog = new CommonDialog(this,
				getString(R.string.iw), getString(R.string.ck));

		dialog.setCancelButton(getString(R.string.b0),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
		dialog.setOkButton(getString(R.string.g4), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				applyDownloadPath();
			}
		});

		dialog.show();

	}

	private void applyDownloadPath() {

		// The volume check is repeated here, so applyDownloadPath stops with the same toast when
		// it runs without a second volume.
		String[] externalPaths = DownloadPathManager.getInstance().getStoragePaths();

		if (externalPaths == null
				|| (externalPaths != null && externalPaths.length == 1)) {
			ToastUtils.getInstance().show(R.string.cn);
			return;
		}

		String downloadPath = null;
		File externalDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (externalDir != null && externalDir.exists()) {
			// The app-specific download folder lies under the internal root, so swapping that
			// prefix gives the matching folder on the external volume. With internal root "/a" and
			// external root "/b", "/a/Android/data/pkg/files/Download" becomes
			// "/b/Android/data/pkg/files/Download".
			downloadPath = externalDir.getAbsolutePath().replace(internalPath,
					externalPath);
		} else {
			// Without that folder, the same layout is built by hand from the external root and the
			// package name.
			StringBuffer sb = new StringBuffer(externalPath);
			sb.append(File.separator);
			sb.append("Android/data").append(File.separator)
					.append(getPackageName()).append(File.separator)
					.append("files").append(File.separator)
					.append("Download");

			downloadPath = sb.toString();
		}
		if (!downloadPath.endsWith(File.separator)) {
			downloadPath += File.separator;
		}

		File downloadFolder = new File(downloadPath);

		if (!downloadFolder.exists()) {
			try {
				// mkdirs also returns false when the directory exists by then, so isDirectory
				// decides whether creation really failed. Any exception gets the same toast, and
				// in both cases the stored path is left unchanged.
				if (!downloadFolder.mkdirs() && !downloadFolder.isDirectory()) {
					ToastUtils.getInstance().show(R.string.ah);
					return;
				}
			} catch (Exception e) {
				ToastUtils.getInstance().show(R.string.ah);
				return;
			}
		}

		// The path is committed before the broadcast, so this activity's own receiver and any
		// other listener see a folder that is already saved and exists.
		DownloadRecordUtils.putString("key_down_root", downloadPath);
		DownloadRecordUtils.commit();
		Intent intent = new Intent(
				"com.norvara.browser.ACTION_DOWNLOAD_FOLDER_CHANGED");
		intent.putExtra("key_down_root", downloadPath);
		KKApp.getInstance().sendBroadcast(intent);
		ToastUtils.getInstance().show(R.string.co);
	}

	/**
	 * A folder under the internal root is shown with that root replaced by the internal label and
	 * gets the selected icon, and a folder under the external root is handled the same way. Both
	 * checks run, so when one root is a prefix of the other and both match, the external branch
	 * overwrites the first. The shown text is saved under key_current_down_folder.
	 */
	protected void updateCurrentPath(String currentFolder) {
		if (currentFolder == null) {
			return;
		}
		if (!TextUtils.isEmpty(internalPath)
				&& currentFolder.startsWith(internalPath)) {
			String shownFolder = currentFolder.replace(internalPath,
					getString(R.string.cl));
			currentPathText.setText(getString(R.string.bl, shownFolder));

			DownloadRecordUtils
					.putString("key_current_down_folder", shownFolder);
			DownloadRecordUtils.commit();
			internalIcon.setImageResource(R.drawable.it);
			externalIcon.setImageResource(R.drawable.iu);
		}

		if (!TextUtils.isEmpty(externalPath)
				&& currentFolder.startsWith(externalPath)) {
			String shownFolder = currentFolder.replace(externalPath,
					getString(R.string.cm));
			currentPathText.setText(getString(R.string.bl, shownFolder));
			DownloadRecordUtils
					.putString("key_current_down_folder", shownFolder);
			DownloadRecordUtils.commit();
			internalIcon.setImageResource(R.drawable.iu);
			externalIcon.setImageResource(R.drawable.it);
		}

		// With no external volume, the text is taken from the saved key_current_down_folder value,
		// which is empty when nothing has been saved.
		if (TextUtils.isEmpty(externalPath) && !TextUtils.isEmpty(internalPath)) {
			currentFolder = DownloadRecordUtils.getString(
					"key_current_down_folder", "");
			currentPathText.setText(getString(R.string.bl, currentFolder));
		}

	}

	@Override
	public void finish() {

		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar);

		initViews();
		bindListeners();
		loadStorageInfo();
		// Registered last, after the roots that updateCurrentPath uses are loaded; onDestroy
		// unregisters it.
		registerFolderReceiver();
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy that happens before registerFolderReceiver has run.
		if (folderReceiver != null) {
			unregisterReceiver(folderReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.a7, R.anim.aa);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.hy:
			onBackPressed();
			break;
		// Internal browsing always starts at the internal root with storage type 0.
		case R.id.kp:
			Intent internalDirIntent = new Intent(SettingDownloadPath.this,
					SelectDownloadDir.class);
			internalDirIntent.putExtra("key_down_root",
					internalPath);
			internalDirIntent.putExtra("key_down_type", 0);
			startActivity(internalDirIntent);
			overridePendingTransition(R.anim.a8, R.anim.a_);
			break;
		case R.id.kv:
			selectExternalDir();
			break;
		}
	}

}
