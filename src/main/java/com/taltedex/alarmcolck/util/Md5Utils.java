/*
 * MD5 helpers that return lowercase 32-character hex digests, plus the MD5 of the running app's
 * first signing certificate. md5Hex pads each byte through Integer.toHexString and returns an
 * empty string on NoSuchAlgorithmException. md5HexChars maps nibbles through a lookup table and
 * returns null on any exception instead. getAppSignatureMd5 reads the package's signatures and
 * hashes the first one with md5Hex.
 */
package com.taltedex.alarmcolck.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5工具类
 */

public class Md5Utils {

    private Md5Utils() {
    }

    /**
     * 计算字节数组的md5值(16进制字符串)
     */
    public static String md5Hex(byte[] srcData) {
        MessageDigest md5;
        StringBuffer md5StrBuff = new StringBuffer();

        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(srcData);
            byte[] byteArray = md5.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // 0xFF & widens the byte as unsigned, so byte -1 becomes ff, and byte 10 becomes
                // a, which is padded to 0a.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * MD5 16进制
     *
     * @param srcData
     * @return
     */
    public static String md5HexChars(byte[] srcData) {
        // 用来将字节转换成16进制表示的字符
        final char hexChars[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(srcData);

            byte[] resultBytes = md5Digest.digest();

            char resultChars[] = new char[resultBytes.length * 2];
            int k = 0;
            for (byte b : resultBytes) {
                // The shift binds tighter than the mask, so the sign-extended bits that >>> 4
                // brings in are cut off by & 0xf. For example, byte -16 (0xF0) maps to 'f' and
                // then '0'.
                resultChars[k++] = hexChars[b >>> 4 & 0xf];
                resultChars[k++] = hexChars[b & 0xf];
            }

            return new String(resultChars);

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 获取应用签名值 md5值
     */
    public static String getAppSignatureMd5(Activity mContext) {
        // Returns the empty string when the package lookup throws NameNotFoundException.
        String sign = "";
        try {


            Signature[] signs = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;

            sign = Md5Utils.md5Hex(signs[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sign;
    }
}
