package com.norvara.browser.downcenter_structure.util;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Decodes a Content-Disposition value: RFC 2047 base64 words ("=?UTF-8?B?...?=") and %-escapes. */
public class SmartDecode {
    private static final Pattern ENCODED_WORD = Pattern.compile("=\\?([^?]+)\\?[Bb]\\?([^?]*)\\?=");

    /** The charset of the %-escapes in a download URL: web pages send UTF-8. */
    public static String encodingOf(String url) {
        return "UTF-8";
    }

    /** plusIsSpace: '+' stands for a space (form encoding) rather than for itself. */
    public static String decode(String text, String charset, boolean plusIsSpace) {
        if (text == null) {
            return null;
        }
        Matcher matcher = ENCODED_WORD.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String word;
            try {
                word = new String(Base64Utils.decode(matcher.group(2).getBytes()), matcher.group(1));
            } catch (Exception e) {
                word = matcher.group();
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(word));
        }
        matcher.appendTail(sb);
        try {
            return URLDecoder.decode(plusIsSpace ? sb.toString() : sb.toString().replace("+", "%2B"), charset);
        } catch (Exception e) {
            return sb.toString();
        }
    }
}
