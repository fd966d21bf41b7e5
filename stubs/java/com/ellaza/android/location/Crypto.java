/*
 * Stand-in for the vendor location SDK's block cipher, which hides the strings of its
 * network-location service. It is not rebuilt: constructing it or calling any member refuses,
 * so LocationResponseCallback.decryptString decodes nothing. Only that unused method uses it.
 */
package com.ellaza.android.location;

final class Crypto {

    static final int[][] SBOX = new int[8][0];

    final int[] keyA = new int[0];

    final int[] keyB = new int[0];

    Crypto(long key) {
        throw new UnsupportedOperationException("vendor cipher not available");
    }

    static long bytesToLong(byte[] block) {
        throw new UnsupportedOperationException("vendor cipher not available");
    }

    static long initialPermute(long value) {
        throw new UnsupportedOperationException("vendor cipher not available");
    }

    static long finalPermute(long value) {
        throw new UnsupportedOperationException("vendor cipher not available");
    }

    static void toBytes(long value, byte[] out) {
        throw new UnsupportedOperationException("vendor cipher not available");
    }
}
