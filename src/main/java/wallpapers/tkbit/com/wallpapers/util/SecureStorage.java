/*
 * Keeps one shared instance that sets up AES ciphers from a password and opens a private
 * preferences file. The key is the SHA-256 digest of the password, and the IV is taken from a
 * fixed string. The ciphers must be created before initCiphers runs, because createIv reads the
 * block size from the encrypt cipher. Security and encoding errors surface wrapped in the
 * unchecked SecureStorageException.
 */
package wallpapers.tkbit.com.wallpapers.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureStorage {

	private static SecureStorage instance;

	private boolean secure;
	private Cipher encryptCipher;
	private Cipher decryptCipher;
	private Cipher ecbCipher;
	private SharedPreferences preferences;

	public static SecureStorage getInstance(final Context context, final String file,
											final String key,
											final boolean secure) throws SecureStorageException {
		// Every call, not only the first, replaces the ciphers, the file and the flag on the one
		// shared instance, so the last caller's key and file apply to all holders.
		if (instance == null) {
			instance = new SecureStorage();
		}
		try {
			instance.encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			instance.decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			instance.ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			initCiphers(key);
			instance.preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
			instance.secure = secure;
		} catch (final GeneralSecurityException | UnsupportedEncodingException e) {
			throw new SecureStorageException(e);
		}
		return instance;
	}

	protected static void initCiphers(final String key)
			throws UnsupportedEncodingException, NoSuchAlgorithmException,
			InvalidKeyException, InvalidAlgorithmParameterException {
		final IvParameterSpec ivSpec = createIv();
		final SecretKeySpec secretKey = createKey(key);
		// Encrypt and decrypt use the same key and IV, so CBC output from one can be read back by
		// the other.
		instance.encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		instance.decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
		// ECB mode takes no IV, so only the key is passed.
		instance.ecbCipher.init(Cipher.ENCRYPT_MODE, secretKey);
	}

	protected static IvParameterSpec createIv() {
		// The AES block size is 16, so the first 16 bytes of the string in the default charset are
		// copied. The string must be at least that long, or arraycopy throws.
		final byte[] iv = new byte[instance.encryptCipher.getBlockSize()];
		System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(),
				0, iv, 0, instance.encryptCipher.getBlockSize());
		return new IvParameterSpec(iv);
	}

	protected static SecretKeySpec createKey(final String password)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// The 32-byte SHA-256 digest gives a 256-bit AES key for any password length.
		final byte[] keyBytes = sha256(password);
		return new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
	}

	protected static byte[] sha256(final String s)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		final MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.reset();
		return digest.digest(s.getBytes("UTF-8"));
	}

	public static class SecureStorageException extends RuntimeException {

		public SecureStorageException(final Throwable throwable) {
			super(throwable);
		}

	}
}
