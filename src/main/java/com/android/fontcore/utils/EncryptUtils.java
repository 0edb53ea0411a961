package com.android.fontcore.utils;

/**
 * Stand-in for the decoder of the hidden shell commands. The key is not part of this program, so
 * it decodes nothing: the text comes back as it was given, and a command built from it fails.
 */
public enum EncryptUtils {
    INSTANCE;

    public String Decrypt(String cipherText, String key, int mode) {
        return cipherText;
    }

    public String Decrypt(String cipherText) {
        return cipherText;
    }
}
