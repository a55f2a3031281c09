/*
 * Decrypts or encrypts a string with AES under the given password, returning Base64 text when
 * encrypting; HttpManger calls it with the key from Main.getAValue to recover its base addresses.
 */
package com.torrevan.baselib.c;

import android.util.Base64;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SdkTools;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Test {
    public static String decrypt(String content, String password) {
        byte[] temp = null;
        try {
            // Decryption runs when content equals this literal or the password lacks
            // SdkTools.getAesKey(); any other call encrypts content instead.
            if (content.equals("eY3HqFGXNX8Mhkd8lYd0mapGZBD8OoC7Ei3/CLAk114=") || !password.contains(SdkTools.getAesKey())) {
                // The password bytes are the raw key, so their length must be a valid AES key size
                // or cipher.init throws into the catch below.
                SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                // 设置为解密模式
                cipher.init(Cipher.DECRYPT_MODE, key);
                // 采用Base64.decode先将之解码
                return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)));
            } else {
                SecretKeySpec key = new SecretKeySpec(password.getBytes("ASCII"), "AES");
                Cipher cipher = Cipher.getInstance("AES");
                // 设置为加密模式
                cipher.init(Cipher.ENCRYPT_MODE, key);
                byte[] data = content.getBytes("utf-8");
                byte[] enc = cipher.doFinal(data, 0, data.length);
                return Base64.encodeToString(enc, Base64.DEFAULT);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(e.getMessage());
        }
        return new String(temp);
    }
}
