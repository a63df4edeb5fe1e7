package com.oplus.melody.model.db;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.oplus.melody.common.util.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts the identifying columns (addresses, names, serial numbers) before they are stored, with
 * an AES key kept in the Android key store. A stored value is "enc:" + Base64(iv + ciphertext);
 * decrypt leaves values without that prefix (written before encryption) as they are. Where the key
 * store can't be used the value is kept as it is, and a warning says so. The DAOs look rows up by
 * the encrypted value (an address), so a value is encrypted the same way each time: its IV is the
 * start of its HMAC-SHA256 under a second key of the key store.
 */
public final class DbEncryptUtil {
    private static final String TAG = "DbEncryptUtil";
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "melody_db_key";
    private static final String IV_KEY_ALIAS = "melody_db_iv_key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String PREFIX = "enc:";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private DbEncryptUtil() {
    }

    private static synchronized SecretKey getKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return ((KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null)).getSecretKey();
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                // The IV comes from the value (see ivOf), so the same value encrypts the same way.
                .setRandomizedEncryptionRequired(false)
                .setKeySize(256)
                .build());
        return generator.generateKey();
    }

    /** The IV of a value: the first bytes of its HMAC-SHA256 under the key store's IV key. */
    private static synchronized byte[] ivOf(byte[] value) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        SecretKey key;
        if (keyStore.containsAlias(IV_KEY_ALIAS)) {
            key = ((KeyStore.SecretKeyEntry) keyStore.getEntry(IV_KEY_ALIAS, null)).getSecretKey();
        } else {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_HMAC_SHA256, KEY_STORE);
            generator.init(new KeyGenParameterSpec.Builder(IV_KEY_ALIAS, KeyProperties.PURPOSE_SIGN).build());
            key = generator.generateKey();
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(key);
        return Arrays.copyOf(mac.doFinal(value), IV_LENGTH);
    }

    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value) || value.startsWith(PREFIX)) {
            return value;
        }
        try {
            byte[] plain = value.getBytes(StandardCharsets.UTF_8);
            byte[] iv = ivOf(plain);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(plain);
            byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return PREFIX + Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.w(TAG, "encrypt failed, value kept as it is", e);
            return value;
        }
    }

    public static String decrypt(String value) {
        if (TextUtils.isEmpty(value) || !value.startsWith(PREFIX)) {
            return value;
        }
        try {
            byte[] data = Base64.decode(value.substring(PREFIX.length()), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.w(TAG, "decrypt failed", e);
            return null;
        }
    }
}
