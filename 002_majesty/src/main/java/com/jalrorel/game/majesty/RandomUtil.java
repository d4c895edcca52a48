package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Random;
import java.util.Vector;

/**
 * Random numbers, the URL and Base64 encodings of the score server, string vectors and boolean
 * arrays in streams, and the small array helpers. The key fields have no bytes in any copy and
 * stay empty.
 */
public class RandomUtil {

    static final byte[] tagBytes = new byte[] { };
    static final byte[] altTagBytes = new byte[] { };
    static final byte[] cipherKeyData = new byte[] { };
    static final byte[] secretKeyData = new byte[] { };
    static final byte[] primaryChars = new byte[] { };
    static final byte[] secondaryChars = new byte[] { };
    static final byte[] hashKeyName = new byte[] { };
    static final byte[] mirrorKeyName = new byte[] { };
    static final byte[] descriptorPath = new byte[] { };

    private static final Random random = new Random(System.currentTimeMillis());

    private static final char[] BASE64 =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * A random value from 0 to Integer.MAX_VALUE. The checks store it, or its negation on failure.
     */
    public static int nextSeed() {
        return random.nextInt() & Integer.MAX_VALUE;
    }

    /**
     * Fisher-Yates shuffle in place.
     */
    public static void shuffle(int[] values) {
        for (int i = values.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = values[i];
            values[i] = values[j];
            values[j] = t;
        }
    }

    /**
     * Form encoding of a request parameter: UTF-8, with letters, digits and "-_.*" kept, space
     * as '+', every other byte as %XX.
     */
    public static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        StringBuffer buf = new StringBuffer(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '*') {
                buf.append((char) c);
            } else if (c == ' ') {
                buf.append('+');
            } else {
                buf.append('%');
                buf.append(Character.toUpperCase(Character.forDigit(c >> 4, 16)));
                buf.append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            }
        }
        return buf.toString();
    }

    /**
     * Base64 with '=' padding and no line breaks, as ASCII bytes.
     */
    public static byte[] encodeBytes(byte[] data) {
        byte[] out = new byte[(data.length + 2) / 3 * 4];
        int o = 0;
        for (int i = 0; i < data.length; i += 3) {
            int b = (data[i] & 0xff) << 16;
            if (i + 1 < data.length) b |= (data[i + 1] & 0xff) << 8;
            if (i + 2 < data.length) b |= data[i + 2] & 0xff;
            out[o++] = (byte) BASE64[(b >> 18) & 63];
            out[o++] = (byte) BASE64[(b >> 12) & 63];
            out[o++] = (byte) (i + 1 < data.length ? BASE64[(b >> 6) & 63] : '=');
            out[o++] = (byte) (i + 2 < data.length ? BASE64[b & 63] : '=');
        }
        return out;
    }

    /**
     * MD5 of the UTF-8 text as 32 lowercase hex digits; the check value sent with a score.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuffer buf = new StringBuffer(32);
            for (int i = 0; i < digest.length; i++) {
                buf.append(Character.forDigit((digest[i] >> 4) & 15, 16));
                buf.append(Character.forDigit(digest[i] & 15, 16));
            }
            return buf.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills parts from the start with the pieces of text between separators. Pieces past the end
     * of parts are dropped; slots past the last piece are left as they were.
     */
    public static void split(String text, String[] parts, char separator) {
        int start = 0;
        for (int i = 0; i < parts.length; i++) {
            int end = text.indexOf(separator, start);
            if (end < 0) {
                parts[i] = text.substring(start);
                return;
            }
            parts[i] = text.substring(start, end);
            start = end + 1;
        }
    }

    /**
     * Index of the first entry equal to key, or -1.
     */
    public static int indexOf(String[] values, String key) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public static String[] toStringArray(Vector vector) {
        String[] result = new String[vector.size()];
        vector.copyInto(result);
        return result;
    }

    /**
     * A short count, then each string with writeUTF.
     */
    public static void writeVector(DataOutputStream out, Vector vector) throws IOException {
        out.writeShort(vector.size());
        for (int i = 0; i < vector.size(); i++) {
            out.writeUTF((String) vector.elementAt(i));
        }
    }

    /**
     * Reads what writeVector wrote and appends the strings to vector.
     */
    public static void readVector(DataInputStream in, Vector vector) throws IOException {
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            vector.addElement(in.readUTF());
        }
    }

    /**
     * A short count, then one byte per value.
     */
    public static void writeBooleans(DataOutputStream out, boolean[] values) throws IOException {
        out.writeShort(values.length);
        for (int i = 0; i < values.length; i++) {
            out.writeBoolean(values[i]);
        }
    }

    /**
     * Reads what writeBooleans wrote into values; values past its length are read and dropped.
     */
    public static void readBooleans(DataInputStream in, boolean[] values) throws IOException {
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            boolean value = in.readBoolean();
            if (i < values.length) {
                values[i] = value;
            }
        }
    }
}
