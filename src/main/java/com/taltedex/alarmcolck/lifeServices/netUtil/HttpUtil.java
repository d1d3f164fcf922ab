/*
 * Makes calls to a remote server over HttpURLConnection. post encrypts its payload with
 * encryptData and sends it as a form body. It then passes the reply through decryptData and reads
 * a JSON code from the result. getAfterSyncThemeData sends fixed JSON and returns the reply
 * undecoded. Both methods pass the request URL through AppConstants.server before opening it, and
 * both throw on any status other than 200.
 */
package com.taltedex.alarmcolck.lifeServices.netUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONObject;

import common.AesCrypto;
import common.CryptoUtils;
import common.RandomUtils;

public class HttpUtil {

    /**
     * 加密数据
     */
    public static String encryptData(String data) {
        // A fresh random 16-character key is made for each call. The key is wrapped by
        // AesCrypto.encrypt, and CryptoUtils encrypts the data with that key, so the receiver must
        // unwrap the key before it can read paramd.
        String aeskey = RandomUtils.randomString(16);
        return "key=" + AesCrypto.encrypt(aeskey) + "&paramd=" + CryptoUtils.encrypt(data, aeskey);
    }

    /**
     * 解密数据
     */
    public static String decryptData(String data) throws Exception {

        // A missing ret falls back to -1 and counts as failure. Any ret other than 0 returns an
        // empty string rather than throwing. Otherwise data and key are required, and getString
        // throws if either is missing.
        JSONObject json = new JSONObject(data);
        String message = json.optString("ret", "-1");
        if(!message.equals("0")){
            return "";
        }
        String encodeData = json.getString("data");
        String keyData = json.getString("key");
        // The decrypted key is itself JSON, and the usable key sits in its value field. A missing
        // value gives an empty key.
        String key = AesCrypto.decrypt(keyData);
        JSONObject keyObj = new JSONObject(key);
        key = keyObj.optString("value", "");

        return CryptoUtils.decrypt(encodeData, key);
    }

    public static boolean post(String urlStr, String data) throws Exception {

        URL url = new URL(app.alarm.AppConstants.server(urlStr));
        // Connect timeout is 6 seconds and read timeout is 10 seconds.
        int timeout = 6000;
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        urlConnection.setConnectTimeout(timeout);
        urlConnection.setReadTimeout(10000);
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setRequestMethod("POST");
        urlConnection.setInstanceFollowRedirects(true);

        String postData = encryptData(data);
        // Content-Length is the UTF-8 byte count, not the char count, so non-ASCII payloads are
        // sized by their real bytes.
        byte[] bits = postData.getBytes(Charset.forName("UTF-8"));
        urlConnection.setRequestProperty("Charset", "utf-8");
        urlConnection.setRequestProperty("Content-Length", String.valueOf(bits.length));
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        urlConnection.connect();
        DataOutputStream writeOut = new DataOutputStream(urlConnection.getOutputStream());
        writeOut.write(bits);
        writeOut.flush();
        writeOut.close();

        // Any status other than 200 fails before the body is read.
        if (urlConnection.getResponseCode() != 200) {
            throw new Exception("服务器内部错误");
        }

        InputStream input = urlConnection.getInputStream();

        int len;
        byte[] buf = new byte[1024];
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // All bytes are gathered before decoding, so a UTF-8 character split across two 1024-byte
        // reads is not garbled.
        while ((len = input.read(buf)) != -1) {
            bout.write(buf, 0, len);
        }
        input.close();

        data = new String(bout.toByteArray(), Charset.forName("UTF-8"));
        // If decryptData returns an empty string for a nonzero ret, the JSONObject constructor
        // below throws. Every failure therefore surfaces as an exception, and the method never
        // returns false.
        data = decryptData(data);
        JSONObject json = new JSONObject(data);
        int code = json.optInt("code", -1);
        if (code == 0) {
            return true;
        } else {
            throw new Exception("服务器返回码错误");
        }
    }

    public static String getAfterSyncThemeData() throws Exception {

        URL url = new URL(app.alarm.AppConstants.server("https://www.calculator-service.example/calculator/calculatorTheme/getAllThemeInformation"));
        // Here the connect timeout is 20 seconds and the read timeout is 10.
        int timeout = 20000;
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        urlConnection.setConnectTimeout(timeout);
        urlConnection.setReadTimeout(10000);
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod("POST");
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.setRequestProperty("Charset", "utf-8");
        // The body is always themeCount 0 and themeCurrent 0, sent as plain JSON without
        // encryptData.
        JSONObject json = new JSONObject();
        json.put("themeCount",0);
        json.put("themeCurrent",0);
        String data = json.toString();
        // data.length() counts chars and writeBytes writes one byte per char, so the header
        // matches for this ASCII-only JSON.
        urlConnection.setRequestProperty("Content-Length", String.valueOf(data.length()));
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.connect();

        DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
        out.writeBytes(data);
        out.flush();
        out.close();

        int status = urlConnection.getResponseCode();
        if (status == 200) {
            InputStream in = urlConnection.getInputStream();
            byte[] buffer = new byte[1024];
            // collect all bytes first so multi-byte characters are not split between reads
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int len;

            while ((len = in.read(buffer)) != -1) {
                bout.write(buffer, 0, len);
            }
            in.close();
            // The reply is returned without decryptData and is decoded with the platform default
            // charset.
            return new String(bout.toByteArray());
        } else {
            throw new Exception("服务器返回码错误");
        }
    }
}
