/*
 * Declares the steps of key-store-backed encryption. A cipher is first obtained for encryption or
 * decryption from a named secret key and a user id. That cipher then encrypts a string into
 * EncryptedData or decrypts bytes back into a string. EncryptedData can be saved to
 * SharedPreferences and loaded again.
 */
package com.pelnelio.scm.application.biometric;

import android.content.Context;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public interface CryptographyManager {

    Cipher getInitializedCipherForEncryption(String secretKeyName, String userId) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, NoSuchPaddingException;

    /**
     * The initialization vector must be the one used when the data was encrypted, or decryption
     * fails or gives wrong output.
     */
    Cipher getInitializedCipherForDecryption(String secretKeyName, String userId, byte[] initializationVector) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, NoSuchPaddingException;

    /**
     * The cipher must come from getInitializedCipherForEncryption.
     */
    EncryptedData encryptData(String plaintext, Cipher cipher) throws BadPaddingException, IllegalBlockSizeException;

    /**
     * The cipher must come from getInitializedCipherForDecryption.
     */
    String decryptData(byte[] cipherText, Cipher cipher) throws BadPaddingException, IllegalBlockSizeException;

    void persistCiphertextWrapperToSharedPrefs(EncryptedData encryptedData, Context context, String filename, int mode, String prefKey);

    /**
     * The filename, mode and prefKey must match those used when persisting, or the saved data is
     * not found.
     */
    EncryptedData getCiphertextWrapperFromSharedPrefs(Context context, String filename, int mode, String prefKey);

    SecretKey generateNewSecretKey(String keyName);
}
