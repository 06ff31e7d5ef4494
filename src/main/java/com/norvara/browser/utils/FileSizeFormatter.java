package com.norvara.browser.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileSizeFormatter {

    /** The image in the file, or null when there is none. */
    public static Bitmap decodeBitmap(String path) {
        return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }

    public static void copyToFile(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** The number of entries in a folder (0 for a file). */
    public static int getItemCount(File file) {
        String[] names = file.list();
        return names == null ? 0 : names.length;
    }
}
