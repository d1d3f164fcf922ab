/*
 * Shows one full-screen view as a system-level overlay window through the application
 * WindowManager, held in a lazily created process-wide instance. Callers set the view, then show,
 * update or hide it. isShowing ensures that show adds the view only when it isn't already showing
 * and that hide removes it only while it is showing. setView, show, hide and update synchronize on
 * the instance.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class FloatingViewManager {

    private static FloatingViewManager instance;

    private View view;

    private WindowManager windowManager;

    private LayoutParams layoutParams;

    private Context context;

    private boolean isShowing;

    public FloatingViewManager(Context mContext) {
        context = mContext;
        init();
    }

    /**
     * The first caller's context is kept, and contexts passed later are ignored.
     */
    public static synchronized FloatingViewManager getInstance(Context context) {

        if (instance == null) {
            instance = new FloatingViewManager(context);
        }

        return instance;
    }

    private void init() {
        isShowing = false;

        // The window manager is taken from the application context, not from the caller's context.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_FULLSCREEN;
    }

    public synchronized void show() {

        if (view != null && !isShowing) {
            windowManager.addView(view, layoutParams);
        }

        isShowing = true;
    }

    public synchronized void setView(View view) {
        this.view = view;
    }

    public synchronized void hide() {

        if (windowManager != null && isShowing) {
            windowManager.removeView(view);
        }
        isShowing = false;
    }

    public synchronized void update() {
        if (view != null && isShowing) {
            windowManager.updateViewLayout(view, layoutParams);
        }
    }
}
