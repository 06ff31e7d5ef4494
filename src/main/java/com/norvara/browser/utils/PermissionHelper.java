/*
 * On API 23 and above, requests storage write and, if the manifest declares it, coarse location
 * with request code 100, then turns the result into a PermissionDialog listing whatever was not
 * granted. openAppSettings opens this app's system details page and sets the static fromSettings
 * flag; requestMissingPermissions acts only while that flag is set and shows the dialog again if
 * storage is still missing. showPermissionDialog clears the flag, so each settings visit triggers
 * at most one re-check.
 */
package com.norvara.browser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.norvara.browser.R;
import com.norvara.browser.view.PermissionDialog;

import java.util.ArrayList;

/**
 * 权限工具类
 */
public class PermissionHelper {

	/**
	 * True only between a successful settings launch and the next permission dialog.
	 */
	private static boolean fromSettings;

	public static void requestPermissions(Activity activity) {
		if (Build.VERSION.SDK_INT >= 23) {
			boolean writeExternalPermission = ContextCompat.checkSelfPermission(activity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED;
			
			// Location is asked for only when declared in the manifest; isPermissionDeclared
			// returns false on any lookup failure, which also skips location.
			boolean hasDeclaredLocationPermission = isPermissionDeclared(activity, 
					Manifest.permission.ACCESS_COARSE_LOCATION);
			boolean coarseLocationPermission = hasDeclaredLocationPermission
					&& ContextCompat.checkSelfPermission(activity,
					Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED;

			String[] list = null;
			
			// Only permissions still missing are requested; for example, storage already granted
			// and declared location denied gives just location, and nothing is requested if both
			// are held.
			if (writeExternalPermission && coarseLocationPermission) {
				list = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.ACCESS_COARSE_LOCATION };
			} else if (writeExternalPermission) {
				list = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			} else if (coarseLocationPermission) {
				list = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION };
			}
			if (list != null) {
				ActivityCompat.requestPermissions(activity, list, 100);
			}
		}
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		if (Build.VERSION.SDK_INT >= 23) {
			ArrayList<String> requestSuccessList = new ArrayList<String>();
			if (requestCode == 100) {
				boolean hasDeniedCoarseLocation = false;
				// grantResults runs parallel to permissions by index; each permission not granted
				// is collected.
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						requestSuccessList.add(permissions[i]);
						if (TextUtils.equals(permissions[i], Manifest.permission.ACCESS_COARSE_LOCATION)) {
							hasDeniedCoarseLocation = true;
						}
					}
				}
				// The dialog is suppressed only when coarse location was the single permission
				// requested and it was denied; a request of storage plus location with location
				// denied still shows the dialog listing location.
				if (!hasDeniedCoarseLocation || permissions.length != 1) {
					if (requestSuccessList.size() > 0) {
						showPermissionDialog(activity, requestSuccessList);
					}
				}
			}
		}
	}

	private static void showPermissionDialog(Activity activity, ArrayList<String> list) {
		PermissionDialog permissionDialog = new PermissionDialog(activity, R.style.jt, list);
		permissionDialog.show();
		fromSettings = false;
	}

	/**
	 * 跳转到权限设置界面
	 */
	public static void openAppSettings(Context context) {
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		// The explicit component targets the Settings details screen; if it cannot be started the
		// exception is swallowed and fromSettings stays false.
		intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails"));
		intent.setData(Uri.parse("package:" + context.getPackageName()));
		try {
			context.startActivity(intent);
			fromSettings = true;
		} catch (Exception e) {
		}
	}

	/**
	 * 判断app是否申请了某个权限
	 */
	public static boolean isPermissionDeclared(Activity activity, String permissionName) {
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			String[] requestedPermissions = packageInfo.requestedPermissions;
			// requestedPermissions is null when the manifest declares none; iterating it then
			// throws, the catch absorbs that, and the method returns false.
			for (String permission : requestedPermissions) {
				if (TextUtils.equals(permissionName, permission)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 判断某个权限是否有申请，如果没有，则在有前往权限设置返回的情况下弹出权限申请dialog
	 */
	public static void requestMissingPermissions(Activity activity) {
		// Nothing happens unless the user was sent to settings and the API level is 23 or above; a
		// still-denied storage permission is the trigger, with location added only if declared and
		// still missing.
		if (fromSettings && Build.VERSION.SDK_INT >= 23) {
			boolean writeExternalPermission = ContextCompat.checkSelfPermission(activity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED;
			if (writeExternalPermission) {
				boolean hasDeclaredLocationPermission = isPermissionDeclared(activity,
						Manifest.permission.ACCESS_COARSE_LOCATION);
				boolean coarseLocationPermission = hasDeclaredLocationPermission
						&& ContextCompat.checkSelfPermission(activity,
						Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED;

				String[] list = null;
				if (coarseLocationPermission) {
					list = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.ACCESS_COARSE_LOCATION };
				} else {
					list = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
				}

				if (list != null) {
					ArrayList<String> requestPermissionsList = new ArrayList<String>();

					for (int i = 0; i < list.length; i++) {
						requestPermissionsList.add(list[i]);
					}
					// Shows the dialog directly without a new system request; this also resets
					// fromSettings.
					showPermissionDialog(activity, requestPermissionsList);
				}
			}
		}
	}

}
