/*
 * Builds the list of alarm sound choices from audio files already indexed by the media store on
 * external storage. One query selects rows whose MIME type is one of the three values in selVal.
 * The loop then keeps only files over 300 KB and copies each one's title, path and duration into a
 * RingBean.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.taltedex.alarmcolck.bean.RingBean;

import java.util.ArrayList;

public class LocalRingtoneLoader {

    public static ArrayList<RingBean> loadRingtones(Context context) {
        String[] proj = {
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE};
        String sel = MediaStore.Audio.Media.MIME_TYPE + "=? or " + MediaStore.Audio.Media.MIME_TYPE + "=? or " + MediaStore.Audio.Media.MIME_TYPE + "=?";
        String[] selVal = new String[]{"audio/mpeg", "audio/mp4a-latm", "audio/flac"};

        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, sel, selVal, null);
        ArrayList<RingBean> list = new ArrayList<>();

        // A null cursor and an empty result both give an empty list; only a non-null cursor needs
        // closing.
        if (cursor == null)
            return list;
        if (!cursor.moveToFirst()) {
            cursor.close();
            return list;
        }

        do {
            // Size is in bytes. With the 300 * 1024 = 307200 threshold below, a file of exactly
            // 307200 bytes is left out.
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
            // Only files larger than 300 KB
            if (size > 300 * 1024) {
                RingBean item = new RingBean();

                item.setAlarmBell(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // A null DATA column leaves the bell path at RingBean's default.
                if (path != null)
                    item.setBellpath(path);
                item.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));

                list.add(item);
            }
        } while (cursor.moveToNext());

        cursor.close();

        return list;
    }
}
