/*
 * Path string helpers and blocking file operations built on java.io.File; failures are reported as
 * false or null instead of exceptions. moveFile is a copy followed by a delete, and deletePath
 * dispatches to deleteFile or to deleteDirectory, which recurses through subdirectories.
 */
package com.norvara.browser.downcenter_structure.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileOperations {
    /**
     * Returns null if either part is null. A separator is inserted only when a does not already
     * end with a slash, so a directory and a name join as directory/name.
     */
    public static String joinPath(String a, String b) {
        String joined = null;
        if (!(a == null || b == null)) {
            try {
                if (a.endsWith("/")) {
                    joined = a + b;
                } else {
                    joined = a + File.separator + b;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return joined;
    }

    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(path);
        }
        return deleteDirectory(path);
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile() && file.delete()) {
            return true;
        }
        return false;
    }

    /**
     * The source is deleted only after a successful copy, so a destination that already exists
     * leaves both files in place and returns false.
     */
    public static boolean moveFile(String src, String dest) {
        if (copyFile(src, dest)) {
            return deletePath(src);
        }
        return false;
    }

    /**
     * Appends a trailing separator before checking, deletes children one by one while ignoring
     * their results, and returns only whether the directory itself was deleted, which fails if any
     * child remained.
     */
    public static boolean deleteDirectory(String path) {
        if (path == null) {
            return false;
        }
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        File[] files = dirFile.listFiles();
        if (files == null) {
            return false;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                deleteFile(files[i].getAbsolutePath());
            } else if (files[i].isDirectory()) {
                deleteDirectory(files[i].getAbsolutePath());
            }
        }
        if (dirFile.delete()) {
            return true;
        }
        return false;
    }

    /**
     * Refuses to overwrite: a missing source or an existing destination returns false. Missing
     * parent directories of the destination are created first, and the data is streamed through a
     * 4096-byte buffer.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        if (oldPath == null || newPath == null) {
            return false;
        }
        try {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);
            if (oldFile.exists()) {
                if (!newFile.exists()) {
                    if (!newFile.getParentFile().exists()) {
                        newFile.getParentFile().mkdirs();
                    }
                    InputStream inStream = new FileInputStream(oldPath);
                    FileOutputStream fileOutputStream = new FileOutputStream(newPath);
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int byteread = inStream.read(buffer);
                        if (byteread == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, byteread);
                    }
                    inStream.close();
                    fileOutputStream.close();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Strips at most one trailing slash from each side before comparing, so dir/ and dir match,
     * but dir// and dir do not.
     */
    public static boolean isSamePath(String a, String b) {
        if (a != null && b != null) {
            try {
                if (a.endsWith("/")) {
                    a = a.substring(0, a.length() - 1);
                }
                if (b.endsWith("/")) {
                    b = b.substring(0, b.length() - 1);
                }
                return a.equals(b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
