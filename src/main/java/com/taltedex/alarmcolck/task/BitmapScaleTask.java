/*
 * Decodes one downloaded image file on the UI thread, shrinks it to a fixed on-screen height and
 * files it under its date in the bitmaps map it shares with its ImageLoadTask. Once that map holds
 * one bitmap per image URL, the whole map goes to the calendar view.
 */
package com.taltedex.alarmcolck.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;

import org.joda.time.LocalDate;


import com.taltedex.alarmcolck.util.SystemUtils;
class BitmapScaleTask implements Runnable {

    final ImageLoadTask imageLoadTask;
    final File file;
    final LocalDate date;

    BitmapScaleTask(ImageLoadTask imageLoadTask, File file, LocalDate date) {
        this.imageLoadTask = imageLoadTask;
        this.file = file;
        this.date = date;
    }

    @Override
    public void run() {

        Bitmap bigBitmap = BitmapFactory.decodeFile(file.getPath());
        // A file that cannot be decoded adds no entry, so the count check below never passes for
        // this batch.
        if (bigBitmap == null) {
            return;
        }
        int bigWidth = bigBitmap.getWidth();
        int bigHeight = bigBitmap.getHeight();
        float density = SystemUtils.getDensity(imageLoadTask.listener.signInActivity);
        // Targets a height of 35 dp: with density 2 and a 700 px tall image, scale is 2*35/700 =
        // 0.1, giving 70 px.
        float scale = density * 35 / bigHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        bigBitmap = Bitmap.createBitmap(bigBitmap, 0, 0, bigWidth, bigHeight, matrix,true);

        imageLoadTask.bitmaps.put(date, bigBitmap);

        if (imageLoadTask.bitmaps.size() == imageLoadTask.remarks.size()) {
            imageLoadTask.listener.signInActivity.calendarView.setPicData(imageLoadTask.bitmaps);
        }

    }
}
