/*
 * Both methods share one hex formatter and take a fresh MD5 digest on each call, so no digest
 * state is shared between calls or threads.
 */
package com.briletix.model.fonts.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex: of a cache key, and of a file.
 */
public class FileHashUtils {

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking makes the byte unsigned before formatting, so byte -1 becomes ff rather than
            // a sign-extended value; every byte gives exactly two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static String toHashKey(String key) {
        return hex(md5().digest(key.getBytes(StandardCharsets.UTF_8)));
    }

    /** The file's MD5, or null when it cannot be read. */
    public static String getFileMd5(String path) {
        MessageDigest digest = md5();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop; an empty file yields
            // the MD5 of no bytes.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (IOException e) {
            return null;
        }
    }
}
