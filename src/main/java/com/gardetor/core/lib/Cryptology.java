package com.gardetor.core.lib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Cryptology {
    private static String errText;
    private final static String algorithm = "AES/ECB/PKCS5Padding";


    /**
     * Base64 디코딩
     * @param s 디코딩할 텍스트
     * @return 디코딩된 텍스트 (s가 비어 있으면 s를 그대로, 실패하면 null 반환)
     */
    public static String base64Decode(String s){
        String bzRet = null;

        if(s != null && s.trim().length() > 0){
            try{
                byte[] bzEncrypt = Base64Utils.decode(s);
                bzRet = new String(bzEncrypt);
                bzRet = bzRet.trim();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        else{
            bzRet = s;
        }

        return bzRet;
    }


    /**
     * Base64 인코딩
     * @param s 인코딩할 텍스트
     * @return 인코딩된 텍스트 (s가 비어 있으면 s를 그대로 반환)
     */
    public static String base64Encode(String s){
        String bzRet = null;

        if(s != null && s.trim().length() > 0){
            try{
                byte[] bzEncrypt = s.getBytes();
                bzRet = Base64Utils.encode (bzEncrypt);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        else {
            bzRet = s;
        }


        return bzRet;
    }

    /**
     * AES 복호화
     * @param key Passphrase
     * @param text 복호화 대상 텍스트 (Base64)
     * @return String 복호화된 데이타 (key나 text가 비어 있으면 text를 그대로, 실패하면 null 반환)
     */

    public static String aesDecrypt(String key, String text) {
        String bzRet = null;
        try{
            if(key != null && !key.isEmpty() && text != null && !text.isEmpty()) {
                byte[] bzEncrypt  = Base64Utils.decode(text.trim());

                SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance(algorithm);
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);

                byte[] original =  cipher.doFinal(bzEncrypt);

                bzRet = new String(original);
                bzRet = bzRet.trim();
            }
            else{
                bzRet = text;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bzRet;
    }


    /**
     * AES 암호화
     * @param key Passphrase
     * @param text 암호화 대상 텍스트
     * @return String 암호화된 데이타 (Base64, key나 text가 비어 있으면 text를 그대로, 실패하면 null 반환)
     */
    @SuppressLint("TrulyRandom")
    public static String aesEncrypt(String key, String text) {
        String bzRet = null;
        try{
            if(key != null && !key.isEmpty() && text != null && !text.isEmpty()) {
                SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");

                Cipher cipher = Cipher.getInstance(algorithm);
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                byte[] original =cipher.doFinal(text.getBytes());
                bzRet = Base64Utils.encode(original);
            }
            else{
                bzRet = text;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bzRet;
    }

    public static String getErrText() {
        return errText;
    }
}
