/*
 * Answers a WebView file-upload request by launching a picker, camera, camcorder or sound recorder
 * and handing the resulting Uri to the page's ValueCallback. onShowFileChooser, with a multi-Uri
 * callback, and openFileChooser, with a single-Uri callback, read the first accept type and a
 * capture hint. They then start an intent directly or show a ListDialog offering picker, capture
 * and cancel rows. Every launch uses request code 12, and onActivityResult routes that code to
 * onResult.
 */
package com.norvara.browser.filechooser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.AdapterView;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;

import java.io.File;
import java.util.List;

public class FileChooser extends ActivityResultListener {
	private Activity activity;
	private ValueCallback<Uri[]> multiUploadCallback;
	private ValueCallback<Uri> uploadCallback;
	private String acceptType;
	private String captureMode;
	/**
	 * True while the catch-all chooser started after an ActivityNotFoundException is open;
	 * onResult drops one cancel result while it is set and clears it after any other result.
	 */
	private boolean fallbackChooser;
	/**
	 * Output files chosen by the capture-intent builders; onResult returns one of them when an OK
	 * result carries no data Uri.
	 */
	private String cameraImagePath;
	private String cameraVideoPath;
	private WebChromeClient.FileChooserParams fileChooserParams;

	public FileChooser(Activity activity,
			ValueCallback<Uri[]> multiUploadCallback,
			WebChromeClient.FileChooserParams fileChooserParams) {
		this.activity = activity;
		this.fileChooserParams = fileChooserParams;
	}

	public FileChooser(Activity activity, ValueCallback<Uri> uploadCallback,
			String acceptType, String captureMode) {
		this.activity = activity;
		this.acceptType = acceptType;
		this.captureMode = captureMode;
	}

	private Intent createGetContentIntent(String acceptType) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(acceptType);
		return intent;
	}

	/**
	 * Wraps the given intents as EXTRA_INITIAL_INTENTS of a titled system chooser; callers add
	 * EXTRA_INTENT for the main choice.
	 */
	private Intent createChooserIntent(Intent... initialIntents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
		chooser.putExtra(Intent.EXTRA_TITLE, activity.getResources()
				.getString(R.string.b5));
		return chooser;
	}

	/**
	 * Starts the intent with request code 12. If no activity handles it, the method retries once
	 * with the catch-all chooser and sets fallbackChooser. If that also fails, nothing starts and
	 * no callback is invoked.
	 */
	private void startChooser(Intent chooser) {
		try {
			// request code 12 is handled in onActivityResult
			activity.startActivityForResult(chooser, 12);
		} catch (ActivityNotFoundException ex) {
			try {
				fallbackChooser = true;
				activity.startActivityForResult(createChooserWithAll(), 12);
			} catch (ActivityNotFoundException e) {
				// no activity can handle the fallback chooser either
			}
		}
	}

	/**
	 * Sends the GET_CONTENT request straight to the activity named in the ResolveInfo, bypassing
	 * the system chooser.
	 */
	private void startWithComponent(ResolveInfo info, String acceptType) {
		String pkg = info.activityInfo.packageName;
		String cls = info.activityInfo.name;
		Intent intent = createGetContentIntent(acceptType);
		ComponentName component = new ComponentName(pkg, cls);
		intent.setComponent(component);
		startChooser(intent);
	}

	/**
	 * The main choice is any openable file, with camera, camcorder and sound recorder as extra
	 * entries; building it sets both cameraImagePath and cameraVideoPath.
	 */
	private Intent createChooserWithAll() {
		Intent mainIntent = new Intent(Intent.ACTION_GET_CONTENT);
		mainIntent.addCategory(Intent.CATEGORY_OPENABLE);
		mainIntent.setType("*/*");
		Intent chooser = createChooserIntent(createImageCaptureIntent(),
				createVideoCaptureIntent(), createSoundRecordIntent());
		chooser.putExtra(Intent.EXTRA_INTENT, mainIntent);
		return chooser;
	}

	private void launchCaptureForType(ResolveInfo info, String acceptType) {
		if (TextUtils.equals(acceptType, "image/*")) {
			startChooser(createImageCaptureIntent());
		} else if (TextUtils.equals(acceptType, "video/*")) {
			startChooser(createVideoCaptureIntent());
		} else if (acceptType.equals("image/*,video/*")) {
			startChooser(createImageCaptureIntent());
		}
	}

	private void showChooserDialog(final String acceptType) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType(acceptType);
		PackageManager manager = KKApp.getInstance().getPackageManager();
		List<ResolveInfo> list = manager
				.queryIntentActivities(intent, 0);
		if (list == null || list.isEmpty()) {
			reset();
			return;
		} else {
			final ResolveInfo primary = list.get(0);
			final boolean hasFallback;
			ResolveInfo info = null;
			List<ResolveInfo> fallbackList = null;
			if (TextUtils.equals(acceptType, "image/*")) {
				fallbackList = manager.queryIntentActivities(
						createImageCaptureIntent(), 0);
			} else if (TextUtils.equals(acceptType, "video/*")) {
				fallbackList = manager.queryIntentActivities(
						createVideoCaptureIntent(), 0);
			} else if (TextUtils.equals(acceptType, "image/*,video/*")) {
				fallbackList = manager.queryIntentActivities(
						createImageCaptureIntent(), 0);
			}
			if (fallbackList == null || fallbackList.size() <= 0) {
				hasFallback = false;
			} else {
				hasFallback = true;
				info = fallbackList.get(0);
			}
			final ResolveInfo fallbackInfo = info;
			final String[] items = hasFallback ? new String[] {
					activity.getString(R.string.ak),
					activity.getString(R.string.jj),
					activity.getString(R.string.b0) } : new String[] {
					activity.getString(R.string.ak),
					activity.getString(R.string.b0) };

			final ListDialog dialog = new ListDialog(activity);
			dialog.setItems(items);
			dialog.setItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (position == 0) {
						startWithComponent(primary, acceptType);
					} else if (position == 1) {
						if (hasFallback) {
							launchCaptureForType(fallbackInfo, acceptType);
						} else {
							// This dismiss, and the one for row 2, runs inside the click listener
							// before ListDialog records the position, so these taps count as
							// cancelled; rows that launch an activity do not.
							dialog.dismiss();
						}
					} else if (position == 2) {
						dialog.dismiss();
					}
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					// Runs only for closes that ListDialog marked as cancelled.
					if (dialog.isCancelled()) {
						reset();
					}
				}
			});

			dialog.show();
		}
	}

	/**
	 * Creates the public DCIM browser-photos folder if needed and directs camera output to a new
	 * file named after the current millisecond time with a .jpg suffix; the path is kept for
	 * onResult.
	 */
	private Intent createImageCaptureIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File path = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getAbsolutePath()
				+ File.separator + "browser-photos");
		path.mkdirs();
		cameraImagePath = path.getAbsolutePath() + File.separator
				+ System.currentTimeMillis() + ".jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(cameraImagePath)));
		return intent;
	}

	/**
	 * Same as the image case, but for a .mp4 path stored in cameraVideoPath.
	 */
	private Intent createVideoCaptureIntent() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		File path = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getAbsolutePath()
				+ File.separator + "browser-photos");
		path.mkdirs();
		cameraVideoPath = path.getAbsolutePath() + File.separator
				+ System.currentTimeMillis() + ".mp4";
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(cameraVideoPath)));
		return intent;
	}

	/**
	 * No output file is set, so onResult has no stored path to fall back on for audio.
	 */
	private Intent createSoundRecordIntent() {
		return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	}

	@Override
	public void reset() {
		onResult(Activity.RESULT_CANCELED, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 12:
			onResult(resultCode, data);
			break;
		}
	}

	/**
	 * A cancel while the fallback chooser is open is dropped once. Otherwise an OK result uses its
	 * data Uri. The single-Uri callback takes priority, and the multi-Uri callback receives a
	 * one-element array or null.
	 */
	public void onResult(int resultCode, Intent data) {
		if ((resultCode == Activity.RESULT_CANCELED) && fallbackChooser) {
			fallbackChooser = false;
			return;
		}

		Uri result = ((data != null) && (resultCode == Activity.RESULT_OK)) ? data
				.getData() : null;

		// With no data Uri, an existing image file wins over a video file, and a media-scan
		// broadcast is sent for it. For example, after createChooserWithAll both paths are set; if
		// only the .mp4 was written, the video Uri is returned.
		if ((result == null) && (resultCode == Activity.RESULT_OK)) {
			File realFile = !TextUtils.isEmpty(cameraImagePath) ? new File(
					cameraImagePath)
					: null;
			File realVideo = !TextUtils.isEmpty(cameraVideoPath) ? new File(
					cameraVideoPath)
					: null;
			if (realFile != null && realFile.exists()) {
				result = Uri.fromFile(realFile);
				activity.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
			} else if (realVideo != null && realVideo.exists()) {
				result = Uri.fromFile(realVideo);
				activity.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
			}
		}

		if (uploadCallback != null) {
			uploadCallback.onReceiveValue(result);
		} else if (multiUploadCallback != null) {
			if (result != null) {
				multiUploadCallback.onReceiveValue(new Uri[] { result });
			} else {
				multiUploadCallback.onReceiveValue(null);
			}
		}

		// Cleared after every delivered result, so the next cancel passes through.
		fallbackChooser = false;
	}

	// 5.0+
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onShowFileChooser(ValueCallback<Uri[]> callback,
			WebChromeClient.FileChooserParams params) {
		// A request made while a multi-Uri callback is already held is ignored.
		if (this.multiUploadCallback == null) {
			this.multiUploadCallback = callback;
			String[] acceptTypes = params.getAcceptTypes();
			// Only the first accept type selects the branch below.
			String acceptType = acceptTypes[0];
			String callerType = "filesystem";
			if (params.isCaptureEnabled()) {
				for (String type : acceptTypes) {
					String[] split = type.split("=");
					if (split.length == 2) {
						if ("capture".equals(split[0])) {
							callerType = split[1];
						}
					}
				}
			}
			// Cleared so onResult cannot return a file from an earlier capture; the intent
			// builders below set them again.
			cameraImagePath = null;
			cameraVideoPath = null;
			if (acceptType.equals("image/*")) {
				if (callerType.equals("camera")) {
					startChooser(createImageCaptureIntent());
				} else {
					showChooserDialog(acceptType);
				}
			} else if (acceptType.equals("video/*")) {
				if (callerType.equals("camcorder")) {
					startChooser(createVideoCaptureIntent());
				} else {
					showChooserDialog(acceptType);
				}
			} else if (acceptType.equals("audio/*")) {
				if (callerType.equals("microphone")) {
					startChooser(createSoundRecordIntent());
				} else {
					// Without a microphone hint, the chooser offers any audio file, with the sound
					// recorder as an extra entry.
					Intent audio = createSoundRecordIntent();
					Intent chooser = createChooserIntent(audio);
					chooser.putExtra(Intent.EXTRA_INTENT,
							createGetContentIntent("audio/*"));
					startChooser(chooser);
				}
			} else if (acceptType.equals("image/*,video/*")) {
				showChooserDialog(acceptType);
			} else {
				startChooser(createChooserWithAll());
			}
		}
	}

	/**
	 * Accept types are split on ';'. A non-empty capture argument sets the caller type, and the
	 * same dispatch as onShowFileChooser follows.
	 */
	public void openFileChooser(ValueCallback callback, String acceptTypes,
			String capture) {
		// Ignored while a single-Uri callback is already held.
		if (this.uploadCallback != null)
			return;
		this.uploadCallback = callback;

		String[] accepts = acceptTypes.split(";");
		String acceptType = accepts[0];
		String callerType = capture != null && capture.length() > 0 ? capture
				: "filesystem";

		if (callerType.equals("filesystem")) {
			for (String type : accepts) {
				String[] split = type.split("=");
				if (split.length == 2) {
					if ("capture".equals(split[0])) {
						callerType = split[1];
					}
				}
			}
		}

		cameraImagePath = null;
		cameraVideoPath = null;
		if (acceptType.equals("image/*")) {
			if (callerType.equals("camera")) {
				startChooser(createImageCaptureIntent());
			} else {
				showChooserDialog(acceptType);
			}
		} else if (acceptType.equals("video/*")) {
			if (callerType.equals("camcorder")) {
				startChooser(createVideoCaptureIntent());
			} else {
				showChooserDialog(acceptType);
			}
		} else if (acceptType.equals("audio/*")) {
			if (callerType.equals("microphone")) {
				startChooser(createSoundRecordIntent());
			} else {
				Intent audio = createSoundRecordIntent();
				Intent chooser = createChooserIntent(audio);
				chooser.putExtra(Intent.EXTRA_INTENT,
						createGetContentIntent("audio/*"));
				startChooser(chooser);
			}
		} else if (acceptType.equals("image/*,video/*")) {
			showChooserDialog(acceptType);
		} else {
			startChooser(createChooserWithAll());
		}
	}
}
