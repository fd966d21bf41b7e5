/*
 * Computes MD5 digests as lowercase hex strings: md5 encodes the text, md5Bytes hashes the bytes,
 * and toHex formats the digest. extractJpegHeader stands apart and trims JPEG data down to the
 * segments before the image scan.
 */
package com.meldeza.android.welink.wechat.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static final char[] HEX_DIGITS_UPPER = new char[]{
            '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E',
            'F'};

    private static final char[] HEX_DIGITS_LOWER = new char[]{
            '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e',
            'f'};

    public static String md5(String content) {
        // The string is encoded with the platform default charset before hashing, so equal text
        // gives equal digests only under the same charset.
        return md5Bytes(content.getBytes());
    }

    public static String md5Bytes(byte[] data) {
        // Null input and a missing MD5 provider both return "" instead of throwing.
        if (data == null)
            return "";

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            WechatLogger.logWithTag("MD5Util", "MD5Util error : " + e.toString());
            e.printStackTrace();

            return "";
        }
        messageDigest.update(data);
        byte[] bytes = messageDigest.digest();
        return toHex(bytes, 0, bytes.length);
    }

    /**
     * Each byte becomes two characters, high nibble first. Masking before the shift drops the sign
     * extension, so byte -1 (0xFF) gives "ff", and a 16-byte digest gives 32 characters.
     */
    private static String toHex(byte[] bytes, int dataOffset, int length) {
        StringBuffer buffer = new StringBuffer(length * 2);
        int totalDataOffset = dataOffset + length;

        for (int i = dataOffset; i < totalDataOffset; i++) {
            byte data = bytes[i];
            char high = HEX_DIGITS_LOWER[(data & 0xf0) >> 4];
            char low = HEX_DIGITS_LOWER[(data & 0x0f)];

            buffer.append(high);
            buffer.append(low);
        }

        return buffer.toString();
    }

    /**
     * Returns null for null or fewer than two bytes. Input that does not start with the JPEG
     * start-of-image marker FF D8 is returned as the same array. Otherwise each segment's
     * big-endian length at index+2 and index+3 advances index past marker and length, stopping
     * before the start-of-scan marker FF DA. For FF D8 FF E0 00 10, index 2 moves to 2 + 16 + 2 =
     * 20, and if byte 21 is DA the first 20 bytes are returned.
     */
    public static byte[] extractJpegHeader(byte[] thumbData) {
        if (thumbData == null || thumbData.length < 2) {
            return null;
        }
        if (thumbData[0] == -1 && thumbData[1] == -40) {
            int index = 2;
            while (index + 1 < thumbData.length && thumbData[index + 1] != -38) {
                if (index + 3 >= thumbData.length) {
                    index = thumbData.length;
                    break;
                }
                index = index + ((thumbData[index + 2] & 255) << 8) + (thumbData[index + 3] & 255) + 2;
            }
            // A length that points past the end is clamped, so the copy never runs beyond the
            // input.
            index = Math.min(index, thumbData.length);
            byte[] data = new byte[index];
            System.arraycopy(thumbData, 0, data, 0, index);
            return data;
        } else {
            return thumbData;
        }
    }
}
