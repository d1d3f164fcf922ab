/*
 * Runs on a worker thread to download one date's image through Glide, then hands the file to a
 * BitmapScaleTask on the activity's UI thread.
 */
package com.taltedex.alarmcolck.task;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Map;

import org.joda.time.LocalDate;

class ImageLoadTask implements Runnable {

    final SignInListener listener;
    final Map.Entry entry;
    final Map bitmaps;
    final Map remarks;

    ImageLoadTask(SignInListener listener, Map.Entry entry, Map bitmaps, Map remarks) {
        this.listener = listener;
        this.entry = entry;
        this.bitmaps = bitmaps;
        this.remarks = remarks;
    }

    @Override
    public void run() {
        try {
            LocalDate date = (LocalDate) entry.getKey();
            String remarkUrl = (String) entry.getValue();
            // Integer.MIN_VALUE keeps the original image size
            final File file = Glide.with(listener.signInActivity)
                    .download(remarkUrl)
                    .skipMemoryCache(false)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();

            // get() above blocks this worker until the download ends; decoding and map writes are
            // posted to the UI thread, so the shared bitmaps map is written only there.
            listener.signInActivity.runOnUiThread(new BitmapScaleTask(this, file, date));

        }catch (Exception e){
            // A failed download or cast is only printed, so no bitmap arrives for this date.
            e.printStackTrace();
        }
    }

}
