package com.norvara.browser.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * File helpers: sizes as text, saving bitmaps, and the file name part of a path or URL.
 */
public class FileSizeFormatter {

    /** 1023 gives "1023B", 1536 gives "1.50KB", 3 * 1024 * 1024 gives "3.00MB". */
    public static String format(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /** Writes the bitmap into dir/name (created as needed): PNG for a .png name, else JPEG. */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        Bitmap.CompressFormat format = name.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The last segment of a path or URL without its query or fragment; null when it is empty. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String name = path.replaceFirst("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.isEmpty() ? null : name;
    }
}
