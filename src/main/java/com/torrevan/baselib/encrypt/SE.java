/*
 * Encrypts and decrypts byte data with AES under one key taken from SdkTools.getAesKey(), through
 * a lazily created singleton. The static DO_ helpers convert between UTF-8 strings, raw cipher
 * bytes and Base64 text, and turn every failure into an empty string or null rather than an
 * exception.
 */
package com.torrevan.baselib.encrypt;

import android.util.Base64;

import com.torrevan.baselib.utils.SdkTools;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SE {
	private SecretKeySpec keySpec;
	private static SE instance;
	/**
	 * Read once when the class loads; init copies its ASCII bytes into keySpec when the singleton
	 * is built.
	 */
	private static String keySource = SdkTools.getAesKey();

	/**
	 * Synchronized so concurrent first callers cannot build two instances.
	 */
	public static synchronized SE getInstance() {
		if(instance == null) {
			instance = new SE();
		}
		return instance;
	}

	public static String DO_ENCRYPT_BASE64(String src) {
		if(src == null) {
			return "";
		}
		try {
			byte[] data = src.getBytes("utf-8");
			byte[] enc = SE.getInstance().encrypt(data);
			return Base64.encodeToString(enc, Base64.DEFAULT);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static byte[] DO_ENCRYPT(String src) {
		if(src == null) {
			return null;
		}
		try {
			byte[] data = src.getBytes("utf-8");
			return SE.getInstance().encrypt(data);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String DO_DECRYPT_BASE64(String dec) {
		if(dec == null) {
			return "";
		}
		try {
			byte[] data = Base64.decode(dec, Base64.DEFAULT);
			data = SE.getInstance().decrypt(data, 0, data.length);
			return new String(data, "utf-8");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String DO_DECRYPT(byte[] data) {
		if(data == null) {
			return "";
		}
		try {

			data = SE.getInstance().decrypt(data, 0, data.length);
			if(data != null) {
				return new String(data, "utf-8");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private SE() {
		init();
	}

	/**
	 * If getBytes fails, keySpec stays null, and every later encrypt or decrypt fails in
	 * cipher.init and returns null.
	 */
	private void init() {
		try {
			byte[] key = keySource.getBytes("ASCII");
			keySpec = new SecretKeySpec(key, "AES");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] encrypt(byte[] data) {
		if(data == null || data.length <= 0) {
			return null;
		}
		try {
			// A new Cipher is made per call, so the singleton holds no cipher state between calls
			// or threads.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			return cipher.doFinal(data);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public byte[] decrypt(byte[] data, int index, int len) {
		if(data == null || len <= 0) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return cipher.doFinal(data, index, len);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
