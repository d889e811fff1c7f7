package com.bi.demo.encrypt;

import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts one tracking row for upload: AES-CBC under the MD5 of the product key, with a fresh IV
 * put before the cipher text, Base64 under "data" beside the product key.
 */
public class ElexDataEncrypt {
    private final String prod;
    private final SecretKeySpec key;

    private ElexDataEncrypt(String prod) throws Exception {
        this.prod = prod;
        this.key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(prod.getBytes("UTF-8")), "AES");
    }

    public static ElexDataEncrypt createInstance(String prod) throws Exception {
        return new ElexDataEncrypt(prod == null ? "" : prod);
    }

    public JSONObject encryptTrackData(JSONObject data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(data.toString().getBytes("UTF-8"));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        JSONObject result = new JSONObject();
        result.put("prod", prod);
        result.put("data", Base64.encodeToString(out, Base64.NO_WRAP));
        return result;
    }
}
