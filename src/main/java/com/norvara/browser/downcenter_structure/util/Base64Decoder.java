/*
 * Decodes standard Base64 text from a byte range into an OutputStream and returns how many bytes
 * it wrote. decode trims trailing whitespace and decodes each complete four-character group before
 * the last four bytes, skipping whitespace between characters. It then passes those last four
 * bytes to decodeFinalQuantum, the only place where padding is handled.
 */
package com.norvara.browser.downcenter_structure.util;

import java.io.IOException;
import java.io.OutputStream;

public class Base64Decoder {
    protected final byte[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    /**
     * Indexed by character code, so only ASCII input maps; buildDecodeTable fills the entry of
     * each alphabet character with its six-bit value.
     */
    protected final byte[] decodeTable = new byte[128];
    protected byte padByte = (byte) 61;

    public Base64Decoder() {
        buildDecodeTable();
    }

    /**
     * A pad in the third slot means one output byte, a pad only in the fourth means two, otherwise
     * three. For values 19, 22 and 4 followed by a pad, the bytes are 19<<2|22>>4 = 77 and the low
     * eight bits of 22<<4|4>>2 = 353, which is 97.
     */
    private int decodeFinalQuantum(OutputStream out, char ch, char ch2, char ch3, char ch4) throws IOException {
        int len = 0;
        if (ch3 == this.padByte) {
            out.write((this.decodeTable[ch] << 2) | (this.decodeTable[ch2] >> 4));
            len = 1;
        } else if (ch4 == this.padByte) {
            byte b = this.decodeTable[ch];
            byte b2 = this.decodeTable[ch2];
            byte b3 = this.decodeTable[ch3];
            out.write((b << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            len = 2;
        } else {
            byte b = this.decodeTable[ch];
            byte b2 = this.decodeTable[ch2];
            byte b3 = this.decodeTable[ch3];
            byte b4 = this.decodeTable[ch4];
            out.write((b << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            out.write((b3 << 6) | b4);
            len = 3;
        }
        return len;
    }

    private int skipWhitespace(byte[] bytes, int index, int end) {
        int k = index;
        while (k < end && isWhitespace((char) bytes[k])) {
            k += 1;
        }
        return k;
    }

    private boolean isWhitespace(char ch) {
        return ch == '\n' || ch == '\r' || ch == '\t' || ch == ' ';
    }

    public int decode(byte[] bytes, int i, int len, OutputStream out) throws IOException {
        int end = i + len;
        while (end > i && isWhitespace((char) bytes[end - 1])) {
            end--;
        }
        // Stopping the main loop at end - 4 keeps the final group, padded or not, for
        // decodeFinalQuantum.
        int k = skipWhitespace(bytes, i, end - 4);
        int iOff = 0;
        while (k < end - 4) {
            byte b = this.decodeTable[bytes[k]];
            k = skipWhitespace(bytes, k + 1, end - 4);
            byte b2 = this.decodeTable[bytes[k]];
            k = skipWhitespace(bytes, k + 1, end - 4);
            byte b3 = this.decodeTable[bytes[k]];
            k = skipWhitespace(bytes, k + 1, end - 4);
            byte b4 = this.decodeTable[bytes[k]];
            out.write((b << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            out.write((b3 << 6) | b4);
            iOff += 3;
            k = skipWhitespace(bytes, k + 1, end - 4);
        }
        return iOff + decodeFinalQuantum(out, (char) bytes[end - 4], (char) bytes[end - 3], (char) bytes[end - 2], (char) bytes[end - 1]);
    }

    protected void buildDecodeTable() {
        for (int i = 0; i < this.alphabet.length; i++) {
            this.decodeTable[this.alphabet[i]] = (byte) i;
        }
    }
}
