/*
 * Downloads a file over HTTP into a local directory and returns true only after the whole body has
 * been written. The URL is passed through AppConstants.server before connecting. A response other
 * than 200 gives false before any file is opened. An exception or an OutOfMemoryError during the
 * transfer deletes the partial file.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {

    public static boolean downloadFile(Context context, String url, String path, String name) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // name is appended to path with no separator added, so path needs a trailing separator for
        // the file to land inside the directory created above.
        File file = new File(path + name);

        FileOutputStream f = null;
        InputStream in = null;

        try {
            URL mUrl = new URL(app.alarm.AppConstants.server(url));
            HttpURLConnection httpConn = (HttpURLConnection) mUrl.openConnection();
            // getResponseCode sends the request; any status other than 200 returns false before
            // the output file is opened.
            if (httpConn == null || httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }

            f = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 4];
            in = httpConn.getInputStream();
            int len = 0;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) > 0) {
                f.write(buffer, 0, len);
            }

            f.flush();
            f.close();
            in.close();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
