package com.norvara.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.video.VideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File type checks by extension, and opening a file: a video plays in VideoActivity, a zip archive is
 * extracted into a folder beside it (listed by the extracted-files screen), anything else goes to the app
 * that shows its type.
 */
public class FileOpenUtils {

    /** Whether the name ends with one of the extensions (given without the dot), ignoring case. */
    public static boolean hasExtension(String name, String[] extensions) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (lower.endsWith("." + extension.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    /** The icon of a file type, chosen by the name's extension. */
    public static int getFileTypeIcon(String name) {
        if (hasExtension(name, KKApp.getAppContext().getResources().getStringArray(R.array.video_extensions))) {
            return R.drawable.ir;
        } else if (hasExtension(name, DownloadUtils.DOC)) {
            return R.drawable.in;
        } else if (hasExtension(name, new String[]{"mht"})) {
            return R.drawable.lf;
        }
        return R.drawable.iq;
    }

    /** Opens the file; throws ActivityNotFoundException when no app shows its type. */
    public static void openFile(File file, Context context) {
        String name = file.getName();
        if (hasExtension(name, context.getResources().getStringArray(R.array.video_extensions))) {
            context.startActivity(new Intent(context, VideoActivity.class).putExtra("filePath", file.getPath())
                    .putExtra("fileName", name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (hasExtension(name, new String[]{"zip"})) {
            extract(file, context);
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Extracts a zip into the folder of its name, records the folder and offers to show it. */
    private static void extract(File zip, Context context) {
        File folder = new File(zip.getParent(), zip.getName().substring(0, zip.getName().length() - 4));
        byte[] buffer = new byte[8192];
        try (ZipFile archive = new ZipFile(zip)) {
            for (Enumeration<? extends ZipEntry> entries = archive.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = archive.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            ToastUtils.getInstance().show(R.string.extract_failed);
            return;
        }
        PendingPathStore.put(folder.getPath(), false);
        PendingPathStore.save();
        if (context instanceof Activity) {
            ToastUtils.getInstance().showClickable((Activity) context, R.string.extract_done, 1);
        } else {
            ToastUtils.getInstance().show(R.string.extract_done);
        }
    }
}
