/*
 * Handles the end of a network location request by updating a shared LocationDefaults object. It
 * also carries static helpers: a blank-string test, an app-signature MD5 lookup, a block transform
 * of a letter-encoded string through the Crypto tables, and a polynomial sine. onFinished records
 * a status code only while both locating and networkEnabled are set. When a failed request has
 * gone past the retry limit, it clears the stored callbacks and posts message 5 on the defaults
 * handler. LocationClient reads the recorded code back through getFristRuestStatus.
 */
package com.ellaza.android.location;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LocationResponseCallback implements ResponseCallback {
    
    /*
     * reference to Loc Defaults 
     */
    private LocationDefaults defaults;
    /**
     * Keeps the caller's LocationDefaults object rather than its own, so writes made here are seen
     * by other holders of that object, such as LocationClient's status getter.
     */
    LocationResponseCallback(LocationDefaults defaults){
        this.defaults = defaults;
    }
    
    @Override
    public void onFinished(ResponseData data, int status) {
        // Both flags must be true. setLocating is then given false, and resultCode becomes 1002
        // for status 200 or 1001 for any other status.
        if (defaults.locating && defaults.networkEnabled){
            LocationDefaults.setLocating(defaults,false);
            defaults.resultCode = status == 200 ? 1002 : 1001;
        }
        // The callbacks are dropped only for a non-200 status whose retryCount is strictly greater
        // than maxRetries. For example, with maxRetries 3, retryCount 4 clears both callbacks and
        // sends message 5, while retryCount 3 does nothing here.
        if (status != 200 && data.retryCount > defaults.maxRetries) {
            LocationDefaults.setNetCallback(defaults,null);
            LocationDefaults.setLocationCallback(defaults,null);
            defaults.handler.sendEmptyMessage(5);
        }
    }

    public static boolean isNotBlank(String str) {
        // Null, empty and whitespace-only strings return false; for example, "  " trims to length
        // 0.
        if ((str != null) && (str.trim().length() > 0)) {
            return true;
        }

        return false;
    }

    public static String getSignatureMd5(PackageManager packageManager, String packageName) {
        String str = null;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            if (info != null) {
                int flag = info.flags;
                // Bit 1 of ApplicationInfo.flags is FLAG_SYSTEM, so system apps return the literal
                // "SYSTEM" without any signature being hashed.
                if ((flag & 1) != 0) {
                    str = "SYSTEM";
                } else {
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName,PackageManager.GET_SIGNATURES);
                    // Only the first signature is hashed; a null or empty signature array leaves
                    // the result null.
                    if ((packageInfo != null)
                            && (packageInfo.signatures != null)
                            && (packageInfo.signatures.length != 0)
                            && (packageInfo.signatures[0] != null)) {
                        byte[] bytes = packageInfo.signatures[0].toByteArray();
                        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                        if (messageDigest != null) {
                            bytes = messageDigest.digest(bytes);
                            if (bytes != null) {
                                // Each digest byte becomes two lowercase hex digits, so the
                                // 16-byte MD5 digest yields 32 characters, and the buffer is sized
                                // to that doubled length.
                                StringBuffer buffer = new StringBuffer(bytes.length << 1);
                                for (byte b : bytes) {
                                    buffer.append(String.format("%02x", new Object[] { Byte.valueOf(b)}));
                                }
                                str = buffer.toString();
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        // Returns null when the package is not found, MD5 is unavailable or no usable signature
        // exists.
        return str;
    }

    public static String decryptString(String input) {
        String locResult = "";
        byte locData;
        byte locData2;
        long key = 123231312L;
        Crypto crypto = new Crypto(key);

        // The input is read as letter pairs, 16 characters per 8-byte block. Trailing characters
        // that do not fill a block are dropped, so input shorter than 16 characters yields an
        // empty string, and a null input throws NullPointerException.
        byte[] bytesCmd = input.getBytes();
        for (int i = 0; i < bytesCmd.length / 16; i++) {
            byte[] block = new byte[8];
            for (int ix = 0; ix <= 7; ++ix) {
                // The first character minus 'A' gives the high nibble and the second minus 'a' the
                // low nibble; for example, the pair "Bc" gives nibbles 1 and 2, the byte 0x12.
                locData = (byte) (bytesCmd[i * 16 + 2 * ix] - 0x41);
                locData2 = (byte) (locData << 4);
                locData = (byte) (bytesCmd[i * 16 + 2 * ix + 1] - 97);
                block[ix] = (byte) (locData2 + locData);
            }
            long byteTolong = Crypto.bytesToLong(block);

            byte[] outputBlock = new byte[8];
            long encryptLong;
            // The block is permuted first, then split into a high and a low 32-bit half.
            encryptLong = Crypto.initialPermute(byteTolong);
            int left = (int) (encryptLong >>> 32);
            int right = ((int) encryptLong);
            // The sixteen rounds use keyA and keyB from index 15 down to 0. Each round rotates the
            // left half right by 3 and left by 1, XORs in the round keys, looks up eight six-bit
            // fields in SBOX, XORs the result into the right half, and swaps the halves.
            for (int round = 15; round >= 0; round--) {
                int previousLeft = left;
                {
                    // The round function
                    int mixer = ((previousLeft >>> 3) | (previousLeft << 29)) ^ crypto.keyA[round];
                    int altMixer = ((previousLeft << 1) | (previousLeft >>> 31))
                            ^ crypto.keyB[round];
                    int roundOutput = Crypto.SBOX[0][(mixer >>> 24) & 0x3F]
                            | Crypto.SBOX[1][(altMixer >>> 24) & 0x3F]
                            | Crypto.SBOX[2][(mixer >>> 16) & 0x3F]
                            | Crypto.SBOX[3][(altMixer >>> 16) & 0x3F]
                            | Crypto.SBOX[4][(mixer >>> 8) & 0x3F]
                            | Crypto.SBOX[5][(altMixer >>> 8) & 0x3F]
                            | Crypto.SBOX[6][(mixer) & 0x3F]
                            | Crypto.SBOX[7][(altMixer) & 0x3F];
                    left = right ^ roundOutput;
                }
                right = previousLeft;
            }
            // The halves are rejoined with left in the high word before the final permutation.
            long result = (((long) right) & 0xFFFFFFFFL) | (((long) left) << 32);
            result = Crypto.finalPermute(result);
            Crypto.toBytes(result, outputBlock);
            // Each 8-byte block is turned into text with the platform default charset and
            // appended.
            String string = new String(outputBlock);
            locResult += string;
        }
        // trim removes leading and trailing characters at or below U+0020 from the joined text.
        return locResult.trim();
    }
    
    public static double sine(double x) {
        boolean flipped;
        boolean negative = false;
        // Uses odd symmetry: the series runs on |x| and the sign is restored at the end.
        if(x < 0) {
            negative = true;
            x = -x;
        }

        // Subtracts whole periods of 2π, leaving x in [0, 2π).
        long periods = (long)(x / 6.283185307179586);
        x -= (periods * 6.283185307179586);
        // On (π, 2π) it uses sin(x) = -sin(x - π), so the sign flips and x moves into [0, π]. For
        // example, x = 4 becomes about 0.858 with the sign negated, giving about -0.757.
        if(x > 3.141592653589793) {
            if(negative) {
                flipped = false;
            }
            else {
                flipped = true;
            }

            negative = flipped;
            x -= 3.141592653589793;
        }

        // squared is reused to build the odd powers x^3 through x^11, whose coefficients are
        // ±1/3!, 1/5!, 1/7!, 1/9! and 1/11!.
        double squared = x * x;
        // Taylor series up to the x^11 term
        double result = x - 0.166666666666667 * (squared * x) + 0.00833333333333333 * (squared * x * squared) - 0.000198412698412698 * (squared * x * squared * squared) + 0.00000275573192239859 * (squared * x * squared * squared * squared) - 0.0000000250521083854417 * (squared * x * squared * squared * squared * squared);
        if(negative) {
            return -result;
        }

        return result;
    }

}
