/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding, carrying the ciphertext as
 * Base64; the one-argument forms use GameContext.cipherKey. On any failure either direction logs
 * the error and returns an empty string.
 */
package com.almevio.htw.context;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求与应答内容的加解密: AES 加密后 Base64 编码, 密钥为 AndroidManifest 中的 Whtwsdk_CipherKey
 */
public class CipherUtil {

	public static String encrypt(String text) {
		return encrypt(text, GameContext.cipherKey);
	}

	public static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key's UTF-8 bytes are used as the AES key as they are, so the key must be 16, 24
			// or 32 bytes long or init throws.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			Log.e("sdk", "加密失败", e);
			return "";
		}
	}

	public static String decrypt(String text) {
		return decrypt(text, GameContext.cipherKey);
	}

	public static String decrypt(String text, String key) {
		if (text.length() == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			// trim drops whitespace around the text, such as a trailing newline, before Base64
			// decoding.
			return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Log.e("sdk", "解密失败", e);
			return "";
		}
	}
}
