/*
 * Encrypts a string's bytes with DES and decrypts such bytes back. Each call builds its key afresh
 * from a fixed literal through a SecretKeyFactory. Both methods derive the same key, which is why
 * decode can reverse the output of encode.
 */
package com.dalrolio.timeline.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtil {
    /**
     * The plaintext bytes come from getBytes with the platform default charset. The cipher uses
     * the provider's default mode and padding for "DES", and every failure is thrown to the
     * caller.
     */
    public static byte[] encode(String datasource) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidKeySpecException, InvalidAlgorithmParameterException{
        // Only used by cipher.init as its source of randomness.
        SecureRandom random = new SecureRandom();

        DESKeySpec desKey = new DESKeySpec("".getBytes());
        //创建一个密匙工厂，然后用它吧DESKeySpec转换成
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKey);
        //Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance("DES");
        //用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey,random);
        //现在，获取数据并加密
        //正式执行加密操作
        return cipher.doFinal(datasource.getBytes());
    }

    /**
     * Expects ciphertext produced by encode; a wrong length or bad padding surfaces as
     * IllegalBlockSizeException or BadPaddingException. Turning the returned raw bytes back into a
     * string is left to the caller.
     */
    public static byte[] decode(byte[] sourcedata) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidKeySpecException{
        SecureRandom random = new SecureRandom();

        DESKeySpec desKey = new DESKeySpec("".getBytes());
        //创建一个密匙工厂，然后用它吧DESKeySpec转换成
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKey);
        //Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES");
        //用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey,random);
        //真正开始解密操作
        return cipher.doFinal(sourcedata);
    }
}
