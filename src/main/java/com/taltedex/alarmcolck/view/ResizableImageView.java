/*
 * An image view whose height follows the drawable's aspect ratio at whatever width it is offered.
 */
package com.taltedex.alarmcolck.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ResizableImageView extends AppCompatImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Without a drawable, normal measuring applies. Otherwise the width is the spec's size,
        // whatever its mode, and the height is ceil(width × intrinsicHeight / intrinsicWidth); for
        // example, width 1080 with a 400×300 drawable gives 810.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // hold aspect ratio same as image original size
            int width = MeasureSpec.getSize(widthMeasureSpec);//获取输入的宽的建议值
            int height = (int) Math.ceil(
                    ((float) width) * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());//计算出高的计算值
            setMeasuredDimension(width, height);//设置视图的长宽
        }
    }
}
