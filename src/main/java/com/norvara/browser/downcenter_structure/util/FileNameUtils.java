package com.norvara.browser.downcenter_structure.util;

import android.webkit.MimeTypeMap;

import java.net.URLDecoder;
import java.util.regex.Pattern;

public class FileNameUtils {
    private static final Pattern pattern = Pattern.compile("");

    public static String parseContentDispositionFilename(String contentDisposition) {
        String result = null;
        for (String section : contentDisposition.split(";")) {
            String[] paramParts = section.split("=");
            if (paramParts.length == 2 && paramParts[0].trim().toLowerCase().startsWith("filename")) {
                result = paramParts[1].trim().replaceFirst("UTF-8''", "").replaceAll("\"", "");
            }
        }
        return result;
    }

    private static String truncate(String str, int maxLen) {
        if (str.length() <= maxLen) {
            return str;
        }
        return str.substring(0, maxLen - 1);
    }

    public static String generateFileName(String url, String contentDisposition, String mimeType, boolean appendExtension) {
        String fileName = null;
        if (contentDisposition != null) {
            fileName = parseContentDispositionFilename(contentDisposition);
            if (fileName != null) {
                int lastChar = fileName.lastIndexOf(47) + 1;
                if (lastChar > 0) {
                    fileName = fileName.substring(lastChar);
                }
            }
        }
        if (fileName == null && url != null) {
            String urlDecoded = url;
            try {
                urlDecoded = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
            }
            if (urlDecoded != null) {
                int index = urlDecoded.indexOf(63);
                if (index > 0) {
                    urlDecoded = urlDecoded.substring(0, index);
                }
                index = urlDecoded.indexOf(35);
                if (index > 0) {
                    urlDecoded = urlDecoded.substring(0, index);
                }
                if (!urlDecoded.endsWith("/")) {
                    int lastChar = urlDecoded.lastIndexOf(47) + 1;
                    if (lastChar > 0) {
                        String file = urlDecoded.substring(lastChar);
                        String ext = "";
                        lastChar = file.lastIndexOf(".");
                        if (lastChar > 0) {
                            ext = file.substring(lastChar);
                            file = file.substring(0, lastChar);
                        }
                        fileName = file + "_" + System.currentTimeMillis() + ext;
                    }
                }
            }
        }
        if (fileName == null) {
            fileName = "downloadfile_" + System.currentTimeMillis();
        }
        String extension = null;
        int extensionIndex = fileName.indexOf(46);
        if (extensionIndex < 0 && appendExtension) {
            if (mimeType != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extension != null) {
                    extension = "." + extension;
                }
            }
            if (extension == null) {
                if (mimeType != null && mimeType.toLowerCase().startsWith("text/")) {
                    extension = mimeType.equalsIgnoreCase("text/html") ? ".html" : ".txt";
                } else {
                    extension = ".bin";
                }
            }
        } else {
            if (extensionIndex <= 0 || !appendExtension) {
                extension = "";
            } else {
                String tail = fileName.substring(extensionIndex);
                if (tail.contains("&")) {
                    fileName = fileName.replace(tail.substring(tail.indexOf('&')), "");
                }
                extension = "";
            }
        }
        return sanitizeFileName(truncate(fileName, 120) + extension);
    }

    private static String sanitizeFileName(String fileName) {
        StringBuffer sb = new StringBuffer();
        Integer lastC = null;
        for (int index = 0; index < fileName.length(); index++) {
            char c = fileName.charAt(index);
            if ((c < '\u0000' || c > '\u001f') && c != '\"' && c != '*' && c != '/' && c != ':' && c != '<' && c != '>' && c != '?' && c != '\\' && c != '|' && c != '\u007f') {
                sb.append(c);
                lastC = null;
            } else if (lastC == null) {
                sb.append('_');
                lastC = Integer.valueOf(1);
            }
        }
        return sb.toString();
    }
}
