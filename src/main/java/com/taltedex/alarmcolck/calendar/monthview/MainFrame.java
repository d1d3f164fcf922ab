/*
 * Passes each size change to an optional listener and then saves the new width and height through
 * ScreenUtils.saveFrameSize, in that order.
 */
package com.taltedex.alarmcolck.calendar.monthview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import common.ScreenUtils;

public class MainFrame extends RelativeLayout {

    public MainFrame(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }

        ScreenUtils.saveFrameSize(getContext(), w, h);
    }

    /**
     * Optional and public. When null, the size is still saved.
     */
    public SizeChangeListener sizeChangeListener;

    public MainFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface SizeChangeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
