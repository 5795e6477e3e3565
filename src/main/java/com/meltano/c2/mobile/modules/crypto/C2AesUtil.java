/*
 * Encrypts and decrypts UTF-8 text with AES/CBC/PKCS5Padding, carrying the ciphertext as Base64.
 * Both methods cut the key to its first 16 characters and use its bytes as both the AES key and
 * the IV, so the same key string must be passed to each.
 */
package com.meltano.c2.mobile.modules.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/********* AES 加密工具类 ************/
public class C2AesUtil {

  //加密
  public static String encrypt(String value, String key) throws Exception {
    byte[] plainBytes = value.getBytes("UTF-8");
    //密码大于16位时只取前16位，与解密相同
    if(key.length()>16)
      key = key.substring(0, 16);
    // The key bytes also form the IV, which CBC requires to be 16 bytes, so the key must encode to
    // exactly 16 bytes: a 10-character ASCII key, or a 16-character key with multi-byte
    // characters, makes init throw.
    SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "AES");
    IvParameterSpec iv = new IvParameterSpec(key.getBytes());

    // Instantiate the cipher
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

    cipher.init(Cipher.ENCRYPT_MODE, skeyspec,iv);

    byte[] encrypted = cipher.doFinal(plainBytes);

    return Base64.encodeToString(encrypted,Base64.DEFAULT);

  }

  //解密
  public static String decrypt(String value, String key) throws Exception {
    if(value==null || value.equals(""))
    {
      throw new NullPointerException("解密内容为空");
    }

    if(key==null || key.equals(""))
    {
      throw new NullPointerException("解密密码为空");
    }
    //密码大于16位时只取前16位
    if(key.length()>16)
      key = key.substring(0, 16);
    byte[] encryptedBytes = Base64.decode(value,Base64.DEFAULT);
    SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "AES");
    IvParameterSpec iv = new IvParameterSpec(key.getBytes());
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, skeyspec,iv);
    byte[] decrypted = cipher.doFinal(encryptedBytes);

    return new String(decrypted,"UTF-8");
  }

}
