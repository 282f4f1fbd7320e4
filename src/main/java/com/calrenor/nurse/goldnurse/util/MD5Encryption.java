/*
 * Hashes the text's UTF-8 bytes with MD5 and writes the 16 digest bytes as 32 lower-case hex
 * digits. doubleMd5crypt hashes that hex string a second time.
 */
package com.calrenor.nurse.goldnurse.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Encryption {

    /** md5(md5(text)), 32 hex characters. */
    public static String doubleMd5crypt(String text) {
        return md5(md5(text));
    }

    /** md5(text), 32 hex characters. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a signed byte such as -1 into 255, so it prints as "ff"
                // and not as a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
