package com.norvara.browser.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.norvara.browser.KKApp;
import com.norvara.browser.downcenter.savedpage.SavedPageLoader;
import com.norvara.browser.downcenter_structure.util.FileOperations;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Media store lookups for downloaded files: the files of each category of the download center and their
 * counts (categoryCounts, which FileClassifyView shows).
 */
public class DownloadUtils {
    /** The category keys, in the order of the file_categories names. */
    public static final String[] CATEGORIES = {"video", "audio", "image", "doc", "zip_file", "apk", "web_page", "other"};
    static final String[] DOC = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "rtf", "epub"};
    private static final String[] ZIP = {"zip", "rar", "7z", "tar", "gz"};
    private static final String[] APK = {"apk"};
    private static final String[] PROJECTION = {"_id", "_data", "_display_name", "_size", "date_modified", "bucket_id",
            "bucket_display_name"};

    /** The number of files of each category, by category key. */
    public static Map<String, Integer> categoryCounts = new ConcurrentHashMap<String, Integer>();

    /** The path of the thumbnail that the media store keeps for the video with this id, or null. */
    public static String getDownloadPath(Context context, long id) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{String.valueOf(id)}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The media-store files of a category (not web_page, whose pages are files of their own), newest first. */
    public static Cursor queryCategory(Context context, String category) {
        List<String> args = new ArrayList<String>();
        String selection;
        switch (category) {
            case "image":
                selection = "media_type=1";
                break;
            case "audio":
                selection = "media_type=2";
                break;
            case "video":
                selection = "media_type=3";
                break;
            case "doc":
                selection = extensions(DOC, args);
                break;
            case "zip_file":
                selection = extensions(ZIP, args);
                break;
            case "apk":
                selection = extensions(APK, args);
                break;
            case "other":
                selection = "media_type=0 AND mime_type IS NOT NULL AND NOT " + extensions(DOC, args)
                        + " AND NOT " + extensions(ZIP, args) + " AND NOT " + extensions(APK, args);
                break;
            default:
                return null;
        }
        return context.getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION, selection,
                args.toArray(new String[args.size()]), "date_modified DESC");
    }

    private static String extensions(String[] extensions, List<String> args) {
        StringBuilder selection = new StringBuilder("(");
        for (String extension : extensions) {
            selection.append(selection.length() > 1 ? " OR " : "").append("_data LIKE ?");
            args.add("%." + extension);
        }
        return selection.append(")").toString();
    }

    /** Counts the files of the category again ("all": of every category), as the lists show them. */
    public static void notifyChanged(String category) {
        Context context = KKApp.getAppContext();
        for (String each : CATEGORIES) {
            if (!"all".equals(category) && !each.equals(category)) {
                continue;
            }
            int count = 0;
            if ("web_page".equals(each)) {
                count = SavedPageLoader.loadSavedPages(context).size();
            } else {
                Cursor cursor = queryCategory(context, each);
                while (cursor.moveToNext()) {
                    count += cursor.getString(1).contains("/.") ? 0 : 1;
                }
                cursor.close();
            }
            categoryCounts.put(each, count);
        }
    }

    /** Deletes a downloaded file and its media-store entry. */
    public static void deleteDownload(String path) {
        FileOperations.deleteFile(path);
        KKApp.getAppContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?",
                new String[]{path});
    }
}
