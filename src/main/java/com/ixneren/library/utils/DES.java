/*
 * Encrypts and decrypts text with a key held as bytes. Each call builds its own Cipher, so the
 * object keeps only the key between calls. Encryption reports failures unchecked, and decryption
 * reports them as IOException.
 */
package com.ixneren.library.utils;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) over UTF-8 text; the cipher text is Base64 without line breaks.
 * The key is the first 8 bytes of the given key text.
 */
public class DES {

    private final byte[] key;

    public DES(String key) {
        // Key bytes are the UTF-8 encoding, so a multibyte character counts as two or more of the
        // 8 bytes DESKeySpec reads.
        this.key = key.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // A key shorter than 8 bytes makes DESKeySpec throw InvalidKeyException, which leaves
            // this method wrapped in IOException.
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Throws no checked exception (the make-money page calls it bare); a key under 8 bytes fails. */
    public String encrypt(String text) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String decrypt(String text) throws IOException {
        try {
            // Malformed Base64 (IllegalArgumentException) and a wrong key or corrupted text (bad
            // padding) all come out as IOException.
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(data, "utf-8");
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
