package com.jallerix.dailyparenting.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the app's stored secrets (account passwords, synced reminder titles and contents) with
 * AES under the app's own key. Cipher text is hex, so it fits the text columns and compares
 * case-insensitively.
 */
public class AES {

	private static final String TAG = AES.class.getSimpleName();
	private static final byte[] KEY = "jallerix.daily.p".getBytes();

	private static String crypt(int mode, byte[] input) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		byte[] output = cipher.doFinal(input);
		if (mode == Cipher.DECRYPT_MODE) {
			return new String(output, "UTF-8");
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : output) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Hex cipher text, or null for null input.
	 */
	public static String encrypt(String text) {
		try {
			return crypt(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"));
		} catch (Exception e) {
			LogUtils.e(TAG, "encrypt Exception", e);
		}
		return null;
	}

	/**
	 * The text back from encrypt's hex, or null when it is not such text.
	 */
	public static String decrypt(String hex) {
		try {
			byte[] input = new byte[hex.length() / 2];
			for (int i = 0; i < input.length; i++) {
				input[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return crypt(Cipher.DECRYPT_MODE, input);
		} catch (Exception e) {
			LogUtils.e(TAG, "decrypt Exception", e);
		}
		return null;
	}
}
