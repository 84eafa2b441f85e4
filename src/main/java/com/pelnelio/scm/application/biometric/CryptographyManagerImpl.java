/*
 * Encrypts and decrypts strings with a keystore AES key and keeps the results in shared
 * preferences. Both cipher getters load the named key, creating it when absent, and return a
 * cipher initialized with it for encryptData or decryptData to run once the user has
 * authenticated. The IV chosen at encryption travels with the ciphertext in EncryptedData, which
 * is saved as JSON and whose IV must be handed back to get a decryption cipher.
 */
package com.pelnelio.scm.application.biometric;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * CryptographyManager over an AES/CBC/PKCS7 key in the Android keystore that needs the user's
 * biometric authentication for each use and is invalidated when a new biometric is enrolled.
 */
public class CryptographyManagerImpl implements CryptographyManager {

    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
    /**
     * Must match the block mode and padding given to the key spec, or cipher init fails for
     * keystore keys.
     */
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    @Override
    public Cipher getInitializedCipherForEncryption(String secretKeyName, String userId)
            throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, CertificateException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed, so the cipher generates a random one, read back by encryptData through
        // getIV(); a key invalidated by a new enrollment makes init throw a subclass of
        // InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey(secretKeyName));
        return cipher;
    }

    @Override
    public Cipher getInitializedCipherForDecryption(String secretKeyName, String userId, byte[] initializationVector)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV must be the one stored with the ciphertext; a different IV garbles the first
        // block or fails on padding.
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(secretKeyName), new IvParameterSpec(initializationVector));
        return cipher;
    }

    @Override
    public EncryptedData encryptData(String plaintext, Cipher cipher) throws BadPaddingException, IllegalBlockSizeException {
        // Text is encoded as UTF-8, matching decryptData.
        byte[] ciphertext = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
        return new EncryptedData(ciphertext, cipher.getIV());
    }

    @Override
    public String decryptData(byte[] cipherText, Cipher cipher) throws BadPaddingException, IllegalBlockSizeException {
        // Bytes that are not valid UTF-8 are replaced rather than raising an error.
        return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
    }

    @Override
    public void persistCiphertextWrapperToSharedPrefs(EncryptedData encryptedData, Context context, String filename,
                                                      int mode, String prefKey) {
        String json = new Gson().toJson(encryptedData);
        // apply() writes asynchronously; an existing value under prefKey is replaced.
        context.getSharedPreferences(filename, mode).edit().putString(prefKey, json).apply();
    }

    @Override
    public EncryptedData getCiphertextWrapperFromSharedPrefs(Context context, String filename, int mode, String prefKey) {
        String json = context.getSharedPreferences(filename, mode).getString(prefKey, null);
        // Null when nothing was saved under prefKey.
        return json == null ? null : new Gson().fromJson(json, EncryptedData.class);
    }

    /** Replaces the key stored under [keyName] by a new one. */
    @Override
    public SecretKey generateNewSecretKey(String keyName) {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            // The Android keystore must be loaded, with no stream, before aliases can be read.
            keyStore.load(null);
            if (keyStore.containsAlias(keyName)) {
                // Deleting the old entry makes anything encrypted with it undecryptable.
                keyStore.deleteEntry(keyName);
            }
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setKeySize(256)
                    .setUserAuthenticationRequired(true)
                    .setInvalidatedByBiometricEnrollment(true)
                    .build();
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE);
            keyGenerator.init(spec);
            return keyGenerator.generateKey();
        } catch (GeneralSecurityException | IOException e) {
            // Checked keystore and generator failures surface as IllegalStateException, an
            // unchecked exception callers are not forced to catch.
            throw new IllegalStateException("Cannot create the key " + keyName, e);
        }
    }

    private SecretKey getOrCreateSecretKey(String keyName) throws KeyStoreException, CertificateException,
            IOException, NoSuchAlgorithmException, UnrecoverableKeyException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
        keyStore.load(null);
        // getKey returns null for a missing alias, which leads to a new key being generated.
        SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
        return key != null ? key : generateNewSecretKey(keyName);
    }
}
