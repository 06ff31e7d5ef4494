/*
 * Lets the user browse the subdirectories below a starting root, which comes in the launching
 * intent, and pick one as the download folder. initData reads the root and the storage type.
 * navigateTo lists, sorts and shows the visible subfolders of a path, and a tap on a row comes
 * back through FolderChangeListener to navigateTo. Back climbs one level at a time until the root
 * is reached, then closes the screen. Confirming stores the current path and broadcasts it under
 * the folder-changed action.
 */
package com.norvara.browser.downcenterpathdir;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.folder.FolderAdapter;
import com.norvara.browser.folder.FolderCallback;
import com.norvara.browser.folder.FolderItem;
import com.norvara.browser.manager.SettingsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectDownloadDir extends WheatBaseActivity implements
		View.OnClickListener {

	private List<FolderItem> fileList;
	private FolderAdapter adapter;

	private ListView listView;
	private TextView confirmButton;
	private TextView pathText;

	private String currentPath;
	private String rootPath;

	private int downType;// 0,内存，1，sdcard

	private FolderCallback folderListener = new FolderChangeListener();

	/**
	 * Each path is given a trailing separator before it is stored, so currentPath can be compared
	 * with rootPath, which initData normalises the same way.
	 */
	void navigateTo(String path) {
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		currentPath = path;
		fileList = loadEntries(path);
		sortList(fileList);
		adapter.replaceItems(fileList);
		listView.setAdapter(adapter);
		// Scrolls back to the first row, because the list now shows a different folder.
		listView.setSelection(0);
		updatePathText();
	}

	protected void sortList(List<FolderItem> entries) {
		Collections.sort(entries, new FileNameComparator());
	}

	/**
	 * Returns one item per visible subdirectory; plain files and names starting with a dot are
	 * dropped. listFiles yields null when the path is not a readable directory, and that gives an
	 * empty list.
	 */
	protected List<FolderItem> loadEntries(String path) {
		File[] files = new File(path).listFiles();
		List<FolderItem> entries = new ArrayList<FolderItem>();
		File file = null;
		FolderItem folder = null;

		if (files != null) {
			for (File tempFile : files) {
				file = tempFile;
				folder = new FolderItem();
				folder.isDirectory = file.isDirectory();
				folder.title = file.getName();
				if (!folder.isDirectory || folder.title.startsWith(".")) {
					continue;
				}
				folder.path = file.getPath();
				// itemCount holds the number of child directories, not the number of all entries.
				folder.itemCount = countSubDirs(file);
				entries.add(folder);
			}
		}

		return entries;
	}

	class FileNameComparator implements Comparator<FolderItem> {
		public int compare(final FolderItem entry1, final FolderItem entry2) {
			// String.compareTo orders by character code, so sorting is case-sensitive: "Zeta"
			// comes before "alpha".
			return entry1.title.compareTo(entry2.title);
		}
	}

	class FolderChangeListener implements FolderCallback {

		@Override
		public void onFileClick(String path, boolean editable) {
			navigateTo(path);
		}
	}

	/**
	 * Counts only direct child directories; the result is 0 when the folder cannot be listed.
	 */
	private int countSubDirs(File file) {
		int subDirCount = 0;
		File[] files = file.listFiles();
		if (files == null)
			return 0;
		for (File tempFile : files) {
			if (tempFile.isDirectory()) {
				subDirCount++;
			}
		}
		return subDirCount;
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.fw);
		confirmButton = (TextView) findViewById(R.id.fv);
		confirmButton.setText(R.string.g4);
		pathText = (TextView) findViewById(R.id.fm);
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		findViewById(R.id.hy).setOnClickListener(this);
	}

	private void initData() {
		adapter = new FolderAdapter(this, folderListener);
		currentPath = getIntent().getStringExtra("key_down_root");
		downType = getIntent().getIntExtra("key_down_type", 0);
		if (!currentPath.endsWith(File.separator)) {
			currentPath += File.separator;
		}
		// rootPath is the upper bound for goToParent and the prefix that updatePathText swaps for
		// a storage label.
		rootPath = currentPath;
		if (TextUtils.isEmpty(currentPath)) {
			return;
		}
		navigateTo(currentPath);
	}

	private void updatePathText() {
		String path = currentPath;
		CharSequence pathShow = rootPath;
		// The root's trailing separator is dropped before replacing, so the separator that follows
		// the root stays in place: with root "/r/" and current "/r/Music/", "/r" becomes the
		// label, giving label + "/Music/".
		if (rootPath.endsWith(File.separator)) {
			pathShow = pathShow.subSequence(0, pathShow.length() - 1);
		}

		// Types other than 0 and 1 show the raw path with no label.
		if (downType == 0) {
			path = path.replace(pathShow, getString(R.string.cl));
		} else if (downType == 1) {
			path = path.replace(pathShow, getString(R.string.cm));
		}

		pathText.setText(path);
	}

	/**
	 * @return if true indicate go to parent,and do not finish else indicate not
	 *         go to parent and should finish
	 */
	private boolean goToParent() {
		File parent = (new File(currentPath)).getParentFile();
		// Stops at the root, or at the top of the file system, and returns false so the caller
		// closes the screen instead.
		if (null == parent || TextUtils.equals(rootPath, currentPath)) {
			return false;
		}
		// getAbsolutePath drops the trailing separator; navigateTo adds it back.
		currentPath = parent.getAbsolutePath();
		navigateTo(currentPath);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Each back press climbs one folder; the activity closes with its exit animation only at
		// the root.
		if (false == goToParent()) {
			super.onBackPressed();
			overridePendingTransition(R.anim.a7, R.anim.aa);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.hy:
			onBackPressed();
			break;

		case R.id.fv:
			if (!currentPath.endsWith(File.separator)) {
				currentPath += File.separator;
			}
			// Receivers of the broadcast, such as the one in SettingDownloadPath, read the chosen
			// folder from the key_down_root extra.
			SettingsManager.getInstance().setDownloadPath(currentPath);
			Intent intent = new Intent(
					"com.norvara.browser.ACTION_DOWNLOAD_FOLDER_CHANGED");
			intent.putExtra("key_down_root", currentPath);
			KKApp.getInstance().sendBroadcast(intent);
			finish();
			overridePendingTransition(R.anim.a7, R.anim.aa);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap);
		initViews();
		bindListeners();
		// initData runs last because navigateTo needs listView and pathText, which initViews sets.
		initData();
	}

}
