package com.meltano.c2.mobile.modules.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * des3 encode and decode
 * 算法: desede
 */

public class C2Des3Util {

  private static final String encoding = "utf-8";

  /**
   * @param input 被加密的字符串
   * @param key - 密钥字符串 key 大小必须是24位(24位的ASCII字符串等效于24字节长)
   * @param iv - 初始化向量(8位)
   * @return Base64编码的密文
   */
  public static String encode(String input, String key,String iv) throws Exception {
    DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
    SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(dks);
    //使用CBC模式，需要一个向量iv
    Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, secretKey,new IvParameterSpec(iv.getBytes()));
    byte[] bytes = cipher.doFinal(input.getBytes(encoding));
    return Base64.encodeToString(bytes,Base64.DEFAULT);
  }

  /**
   * 3DES解密
   * @param input Base64编码的密文
   * @param key - 密钥字符串 key 大小必须是24位(24位的ASCII字符串等效于24字节长)
   * @param iv - 初始化向量(8位)
   * @return 解密后的字符串
   */
  public static String decode(String input, String key,String iv) throws Exception {
    DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
    SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(dks);
    //使用CBC模式，需要一个向量iv
    Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, secretKey,new IvParameterSpec(iv.getBytes()));
    byte[] bytes = cipher.doFinal(Base64.decode(input,Base64.DEFAULT));
    return new String(bytes,encoding);
  }
}
