/*
 * Builds and launches share intents for a ShareContent. It can aim at one installed package, the
 * SMS or email handlers, or any handler, or it can copy the share URL to the clipboard. Each send
 * path maps the content type the same way: types 2 and 3 with an image URI attach the image as a
 * stream, type 3 also adds the text, and every other case sends plain text. The methods are
 * static, share no state and report failure with the i9 toast.
 */
package com.norvara.browser.video.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.utils.ToastUtils;

import java.util.List;

public class ShareIntents {

	private static final String TAG = ShareIntents.class.getSimpleName();

	public static void shareToFacebook(Context context, ShareContent content) {
		shareToPackage(context, "com.facebook.katana", content);
	}

	/**
	 * Scans the installed-package list for an exact name match and builds the ACTION_SEND intent
	 * only on a match. setPackage then limits delivery to that app, so no chooser appears. A match
	 * always returns, so the failure toast on the loop's last entry fires only when the package is
	 * absent; null content gives the same toast.
	 */
	public static void shareToPackage(Context context, String packageName2, ShareContent content) {

		if (content != null) {
			List<PackageInfo> packageInfos = KKApp.getInstance().getPackageManager().getInstalledPackages(0);
			PackageInfo packageInfo;
			for (int i = 0; i < packageInfos.size(); i++) {
				packageInfo = packageInfos.get(i);
				if (TextUtils.equals(packageInfo.packageName, packageName2)) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_SEND);
						// type 2: image only, type 3: image and text
						if (2 == content.getType() || 3 == content.getType()) {
							// Example: type 3 with a null image URI falls to the else branch and
							// shares only the text as text/plain.
							if (content.getImageUri() != null) {
								intent.setType("image/*");
								intent.putExtra(Intent.EXTRA_STREAM, content.getImageUri());
								if (3 == content.getType()) {
									intent.putExtra(Intent.EXTRA_TEXT, content.getContent());
								}
							} else {
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, content.getContent());
							}
						} else {
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, content.getContent());
						}

						if (content.getTitle() != null) {
							intent.putExtra(Intent.EXTRA_TITLE, content.getTitle());
							intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
						}
						// The new-task flag lets this start from a non-Activity context, such as
						// the application context.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setPackage(packageName2);

						// Any launch failure, such as no activity in that package accepting the
						// intent, lands in the catch and shows the failure toast.
						context.startActivity(new Intent(intent));
						return;
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.getInstance().show(R.string.i9);
						return;
					}
					
				}
				if (i == packageInfos.size() - 1) {
					ToastUtils.getInstance().show(R.string.i9);
				}

			}
		} else {
			ToastUtils.getInstance().show(R.string.i9);
		}
	}

	public static void shareToInstagram(Context context, ShareContent content) {
		shareToPackage(context, "com.instagram.android", content);
	}

	public static void shareToHangouts(Context context, ShareContent content) {
		shareToPackage(context, "com.google.android.talk", content);
	}

	public static void shareToLinkedIn(Context context, ShareContent content) {
		shareToPackage(context, "com.linkedin.android", content);
	}

	public static void shareToTwitter(Context context, ShareContent content) {
		shareToPackage(context, "com.twitter.android", content);
	}

	public static void shareToWhatsApp(Context context, ShareContent content) {
		shareToPackage(context, "com.whatsapp", content);
	}

	/**
	 * Puts text in the sms_body extra rather than EXTRA_TEXT, then asks the package manager which
	 * activities handle the intent. If com.android.mms is among them, its activity becomes the
	 * explicit component; otherwise the system resolves the intent.
	 */
	public static void shareBySms(Context context, ShareContent content) {
		if (content != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:"));
				if (2 == content.getType() || 3 == content.getType()) {
					if (content.getImageUri() != null) {
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, content.getImageUri());
						if (3 == content.getType()) {
							intent.putExtra("sms_body", content.getContent());
						}
					} else {
						intent.setType("text/plain");
						intent.putExtra("sms_body", content.getContent());
					}
				} else {
					intent.setType("text/plain");
					intent.putExtra("sms_body", content.getContent());
				}

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				List<ResolveInfo> smsApps = KKApp.getInstance().getPackageManager().queryIntentActivities(intent, 0);
				String smsPackageName = null;
				String smsActivityName = null;
				for (int i = 0; i < smsApps.size(); i++) {
					if (TextUtils.equals(smsApps.get(i).activityInfo.packageName, "com.android.mms")) {
						smsPackageName = smsApps.get(i).activityInfo.packageName;
						smsActivityName = smsApps.get(i).activityInfo.name;
						break;
					}
				}

				if (null != smsPackageName && null != smsActivityName) {
					intent.setClassName(smsPackageName, smsActivityName);
				}

				// A null content or any exception falls through to the failure toast at the end.
				context.startActivity(intent);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ToastUtils.getInstance().show(R.string.i9);
	}

	/**
	 * Opens an email composer via ACTION_SENDTO with a mailto: URI and an empty recipient array,
	 * so the user fills in the address. No MIME type is set; the title becomes the subject, and an
	 * image for types 2 or 3 goes in EXTRA_STREAM.
	 */
	public static void shareByEmail(Context context, ShareContent content) {
		if (content != null) {
			try {

				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_EMAIL, new String[0]);

				if (content.getTitle() != null) {
					intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
				}

				if (2 == content.getType() || 3 == content.getType()) {
					if (content.getImageUri() != null) {
						intent.putExtra(Intent.EXTRA_STREAM, content.getImageUri());
						if (3 == content.getType()) {
							intent.putExtra(Intent.EXTRA_TEXT, content.getContent());
						}
					} else {
						intent.putExtra(Intent.EXTRA_TEXT, content.getContent());
					}
				} else {
					intent.putExtra(Intent.EXTRA_TEXT, content.getContent());
				}

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		
		ToastUtils.getInstance().show(R.string.i9);
	}

	/**
	 * Copies only the trimmed share URL, not the text content. Success shows the bk toast; a null
	 * content or URL, or any exception, shows the failure toast.
	 */
	public static void copyToClipboard(Context context, ShareContent content) {
		try {
			if (content != null && content.getShareUrl() != null) {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(content.getShareUrl().trim());
				ToastUtils.getInstance().show(R.string.bk);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ToastUtils.getInstance().show(R.string.i9);
	}

	/**
	 * Uses the same type mapping as shareToPackage but sets no package or component, so the system
	 * offers any handler for the send.
	 */
	public static void shareGeneric(Context context, ShareContent content) {

		if (content != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				if (2 == content.getType() || 3 == content.getType()) {
					if (content.getImageUri() != null) {
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, content.getImageUri());
						if (3 == content.getType()) {
							intent.putExtra(Intent.EXTRA_TEXT, content.getContent());
						}
					} else {
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, content.getContent());
					}
				} else {
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, content.getContent());
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ToastUtils.getInstance().show(R.string.i9);
	}

}
