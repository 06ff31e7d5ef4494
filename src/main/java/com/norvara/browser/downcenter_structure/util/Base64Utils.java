/*
 * Decodes a whole byte array into a fresh array through a new Base64Decoder, rethrowing any
 * IOException as an unchecked RuntimeException.
 */
package com.norvara.browser.downcenter_structure.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Utils {
    public static byte[] decode(byte[] bytes) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            new Base64Decoder().decode(bytes, 0, bytes.length, os);
            return os.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("exception decoding base64 string: " + e);
        }
    }
}
