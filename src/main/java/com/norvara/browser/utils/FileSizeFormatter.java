package com.norvara.browser.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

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

    /** The last segment of a path. */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Writes the bitmap as a PNG file into the folder, which is made if needed. */
    public static void saveBitmap(Bitmap bitmap, String dir, String name) {
        new File(dir).mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Adds the files under the folder (searching its subfolders) to the list. */
    public static List<File> listFiles(List<File> files, String dir) {
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    listFiles(files, child.getPath());
                } else {
                    files.add(child);
                }
            }
        }
        return files;
    }

    /** The text of a UTF-8 file. */
    public static String readFile(String path) throws IOException {
        try (BufferedSource source = Okio.buffer(Okio.source(new File(path)))) {
            return source.readUtf8();
        }
    }

    /** The number of entries in a folder (0 for a file). */
    public static int getItemCount(File file) {
        String[] names = file.list();
        return names == null ? 0 : names.length;
    }
}
