package com.norvara.browser.utils;

import android.database.Cursor;

import com.norvara.browser.bean.BaseFileClass;
import com.norvara.browser.bean.DocInfo;
import com.norvara.browser.bean.ImageFolderInfo;
import com.norvara.browser.bean.ImageItemInfo;
import com.norvara.browser.bean.UnknownInfo;
import com.norvara.browser.bean.VideoInfo;
import com.norvara.browser.database.MediaQueryHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads media-store rows (DownloadUtils.queryCategory, MediaQueryHandler.queryBucket) into the beans of
 * the download center's lists. Rows in hidden folders (a recycle bin such as .Trash) are left out on request.
 */
public class CursorUtil {

    public static List<VideoInfo> getVideos(Cursor cursor, boolean excludeRecycleBin) {
        List<VideoInfo> videos = new ArrayList<VideoInfo>();
        while (cursor.moveToNext()) {
            if (!skip(cursor, excludeRecycleBin)) {
                VideoInfo video = fill(new VideoInfo(), cursor);
                video.setDate(video.getDate() * 1000L);
                videos.add(video);
            }
        }
        return videos;
    }

    public static List<DocInfo> getDocs(Cursor cursor, boolean excludeRecycleBin) {
        List<DocInfo> docs = new ArrayList<DocInfo>();
        while (cursor.moveToNext()) {
            if (!skip(cursor, excludeRecycleBin)) {
                docs.add(fill(new DocInfo(), cursor));
            }
        }
        return docs;
    }

    public static List<UnknownInfo> getUnknownFiles(Cursor cursor, boolean excludeRecycleBin) {
        List<UnknownInfo> files = new ArrayList<UnknownInfo>();
        while (cursor.moveToNext()) {
            if (!skip(cursor, excludeRecycleBin)) {
                files.add(fill(new UnknownInfo(), cursor));
            }
        }
        return files;
    }

    /** The image rows grouped by folder (bucket), the newest image of each as its cover. */
    public static List<ImageFolderInfo> getImageFolders(Cursor cursor, boolean excludeRecycleBin) {
        Map<Long, ImageFolderInfo> folders = new LinkedHashMap<Long, ImageFolderInfo>();
        while (cursor.moveToNext()) {
            if (skip(cursor, excludeRecycleBin)) {
                continue;
            }
            long bucket = cursor.getLong(cursor.getColumnIndexOrThrow("bucket_id"));
            ImageFolderInfo folder = folders.get(bucket);
            if (folder == null) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                folder = new ImageFolderInfo();
                folder.setId(bucket);
                folder.setName(cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name")));
                folder.setPath(new File(path).getParent());
                folder.setImagePath(path);
                folders.put(bucket, folder);
            }
            folder.setImageCount(folder.getImageCount() + 1);
        }
        return new ArrayList<ImageFolderInfo>(folders.values());
    }

    public static List<ImageItemInfo> parseImageItems(Cursor cursor, MediaQueryHandler handler) {
        List<ImageItemInfo> images = new ArrayList<ImageItemInfo>();
        while (cursor.moveToNext()) {
            ImageItemInfo image = new ImageItemInfo();
            image.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            image.setName(cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
            image.setPath(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
            images.add(image);
        }
        cursor.close();
        return images;
    }

    private static boolean skip(Cursor cursor, boolean excludeRecycleBin) {
        return excludeRecycleBin && cursor.getString(cursor.getColumnIndexOrThrow("_data")).contains("/.");
    }

    private static <T extends BaseFileClass> T fill(T file, Cursor cursor) {
        file.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        file.setPath(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
        file.setName(cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
        file.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
        file.setDate(cursor.getLong(cursor.getColumnIndexOrThrow("date_modified")));
        return file;
    }
}
