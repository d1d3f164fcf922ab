/*
 * Asks the media scanner to index one file and reports the result through a callback. Each
 * instance owns one scanner connection. The constructor connects, onMediaScannerConnected starts
 * the scan with a MIME type taken from the file extension, and onScanCompleted calls the listener
 * and then disconnects.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection connection;
    private String filePath;
    private ScanCallback listener;

    public MediaScanHelper(Context context, String filePath, ScanCallback listener) {
        this.filePath = filePath;
        this.listener = listener;
        // The application context is used so that the connection does not hold an Activity that
        // might finish before the scan completes.
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
        connection.connect();
    }

    private String getMimeType(String url) {
        String type;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        } else {
            // Used only when the extension is null; an unknown extension instead yields whatever
            // getMimeTypeFromExtension returns.
            type = "audio/*";
        }
        return type;
    }

    public static void scanFile(Context context, String filePath, ScanCallback listener) {
        new MediaScanHelper(context, filePath, listener);
    }

    @Override
    public void onMediaScannerConnected() {
        String mime = getMimeType(filePath);
        connection.scanFile(filePath, mime);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (listener != null) {
            listener.onFileScanned(path, uri);
        }
        connection.disconnect();
    }

    public interface ScanCallback {
        void onFileScanned(String path, Uri uri);
    }

}
