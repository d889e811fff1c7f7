/*
 * Encrypts a string into DES cipher bytes and turns such bytes back into plain bytes. Each call
 * builds the same fixed key from scratch, so output from encode can be fed straight to decode, and
 * the class keeps no state between calls.
 */
package com.dalrolio.chatservice.util;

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
    
    public static byte[] encode(String strMi) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidKeySpecException, InvalidAlgorithmParameterException{
        SecureRandom sr=new SecureRandom();      
        // DESKeySpec uses only the first 8 bytes of the key bytes and throws InvalidKeyException
        // when there are fewer. decode builds its key the same way, so changing the key here stops
        // decode from reading earlier output.
        DESKeySpec destk = new DESKeySpec("PLACEHOLDER_DES_KEY".getBytes()); 
        SecretKeyFactory fc=SecretKeyFactory.getInstance("DES"); 
        SecretKey sk=fc.generateSecret(destk); 
        // The bare algorithm name leaves mode and padding to the provider's defaults, so both
        // methods must run on providers with the same defaults.
        Cipher cp=Cipher.getInstance("DES");        
        cp.init(Cipher.ENCRYPT_MODE, sk,sr);
        // getBytes uses the platform default charset, so callers turning decode's bytes back into
        // text must use that same charset.
        return cp.doFinal(strMi.getBytes());
    }
    public static byte[] decode(byte[] strMi) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException{
        SecureRandom sr=new SecureRandom();      
        DESKeySpec destk = new DESKeySpec("PLACEHOLDER_DES_KEY".getBytes()); 
        SecretKeyFactory fc=SecretKeyFactory.getInstance("DES"); 
        SecretKey sk=fc.generateSecret(destk); 
        Cipher cp=Cipher.getInstance("DES"); 
        cp.init(Cipher.DECRYPT_MODE, sk,sr); 
        return cp.doFinal(strMi);
    }
}
