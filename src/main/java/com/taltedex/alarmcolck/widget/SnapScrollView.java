/*
 * Horizontal scroller that pages between the children of its single content group instead of
 * stopping anywhere. Each measure pass records the left edge of every child with a nonzero width;
 * when a touch ends, the horizontal travel is compared with a quarter of the view width to move
 * one item back, one forward, or back onto the current item. showNext, showPrevious and selectItem
 * move the same index from code, and every constructor hides the scrollbar.
 */
package com.taltedex.alarmcolck.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class SnapScrollView extends HorizontalScrollView {


    // 子项个数
    private int itemCount = 0;

    // 容器
    private ViewGroup contentView = null;

    // 触摸点x
    private int touchDownX = 0;

    // 当前选中的索引
    private int currentIndex = 0;

    // 选项偏移量
    private ArrayList<Integer> itemOffsets = new ArrayList<Integer>();

    public SnapScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.hideScrollBar();
    }

    public SnapScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hideScrollBar();
    }

    public SnapScrollView(Context context) {
        super(context);
        this.hideScrollBar();
    }

    private void hideScrollBar() {
        this.setHorizontalScrollBarEnabled(false);
    }

    // 滚动到当前选中
    private void snapToSelected() {
        // Fails when no offsets are recorded yet, such as before the first measure.
        if (currentIndex < itemOffsets.size()) {
            // Previous, next and snap all stop 10 px left of the item's edge, while selectItem
            // scrolls to the edge itself.
            this.smoothScrollTo(itemOffsets.get(currentIndex) - 10, 0);
        }
    }

    // 滚动到下一个
    private void scrollToNext() {
        if (currentIndex < itemCount - 1) {
            currentIndex++;
            this.smoothScrollTo(itemOffsets.get(currentIndex) - 10, 0);
        }
    }

    // 滚动到上一个
    private void scrollToPrevious() {
        if (currentIndex > 0) {
            currentIndex--;
            this.smoothScrollTo(itemOffsets.get(currentIndex) - 10, 0);
        }
    }

    // 设置选中项
    public boolean selectItem(int index) {
        // Only interior indices are accepted: with 5 items, 1 to 3 succeed, while 0 and 4 return
        // false and keep the current selection.
        if (index > 0 && index < itemCount - 1) {
            this.smoothScrollTo(itemOffsets.get(index), 0);
            currentIndex = index;
            return true;
        }
        return false;
    }

    // 滚动到下一项
    public void showNext() {
        this.scrollToNext();
    }

    // 滚动到上一项
    public void showPrevious() {
        this.scrollToPrevious();
    }

    // 初始化变量
    public void getChildInfo() {

        // Runs on every measure pass. Offsets are rebuilt each time, zero-width children get no
        // entry, and itemCount counts the recorded offsets.
        itemOffsets.clear();
        contentView = (ViewGroup) this.getChildAt(0);
        if (null != contentView) {
            itemCount = contentView.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                if (contentView.getChildAt(i).getWidth() > 0) {
                    itemOffsets.add(contentView.getChildAt(i).getLeft());
                }
            }
        }
        itemCount = itemOffsets.size();
        // Keeps the index in range after the list shrinks; with no items itemCount - 1 is -1 and
        // the max brings the index back to 0.
        currentIndex = Math.max(0, Math.min(currentIndex, itemCount - 1));
    }

    // 测量完毕
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.getChildInfo();

    }

    // 设置触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.e("1234567", "abcdefghijklmn");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                break;
            // A release more than a quarter of the width from the down point changes item: on a
            // 400 px view, over 100 px to the right goes back one, over 100 px to the left goes
            // forward one.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // 偏移量过大平滑滑动到下一项
                if (Math.abs(ev.getX() - touchDownX) > this.getWidth() / 4) {
                    // 向右划
                    if (ev.getX() - touchDownX > 0) {
                        scrollToPrevious();
                    }
                    // 向左划
                    else {
                        scrollToNext();
                    }
                }
                // 偏移量过小平滑滑动到当前项
                else {
                    snapToSelected();
                }

                // Returning here skips the superclass's own handling of the release, such as a
                // fling, so only the snap scroll runs.
                return true;
        }

        // Down and move events reach the superclass, so the content follows the finger until
        // release.
        return super.onTouchEvent(ev);
    }

}
