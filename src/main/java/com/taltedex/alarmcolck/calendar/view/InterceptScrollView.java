/*
 * A ScrollView nested inside another ScrollView, parentScrollView, that decides during a gesture
 * which of the two scrolls. On down it stops the parent from intercepting. During moves it gives
 * the gesture back to the parent once it is at its top while dragged down, or at its bottom while
 * dragged up. scrollToView and resetOverScroll move the content through overScrollBy and record
 * the distance so it can be undone. With no parent set it behaves as a plain ScrollView.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class InterceptScrollView extends ScrollView {
  public ScrollView parentScrollView;
  /**
   * Distance actually moved by the last scrollToView call; resetOverScroll moves back by it and
   * clears it.
   */
  private int overScrollOffset = 0;
  int scrollPadding = 10;
  int lastTouchY;

  public InterceptScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private int getScrollRange() {
    int scrollRange = 0;
    if (getChildCount() > 0) {
      // Content height beyond the viewport, never negative, and 0 when there is no child.
      scrollRange = Math.max(0,
          getChildAt(0).getHeight() - getHeight());
    }
    return scrollRange;
  }

  private void setParentScrollAble(boolean flag) {
    parentScrollView.requestDisallowInterceptTouchEvent(!flag);
  }

  public void resetOverScroll() {
    overScrollBy(0, -overScrollOffset, 0, getScrollY(), 0,
        getScrollRange(), 0, 0, true);
    overScrollOffset = 0;
  }

  public void scrollToView(View view) {
    int scrollY = getScrollY();

    // Example: with a view top of 500, padding 10 and scrollY 100, the request is 390; after
    // overScrollBy clamps to the range, the distance actually moved is stored instead.
    overScrollOffset = view.getTop() - scrollPadding - scrollY;

    overScrollBy(0, overScrollOffset, 0, getScrollY(), 0,
        getScrollRange(), 0, 0, true);
    overScrollOffset = getScrollY() - scrollY;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {

    if (parentScrollView == null) {
      return super.onInterceptTouchEvent(ev);
    }

    if (ev.getAction() == MotionEvent.ACTION_DOWN) {

      lastTouchY = (int) ev.getY();
      
      setParentScrollAble(false);
      return super.onInterceptTouchEvent(ev);
    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
      setParentScrollAble(true);
    }
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {

    View child = getChildAt(0);
    if (parentScrollView != null) {

      if (ev.getAction() == MotionEvent.ACTION_MOVE) {

        int height = child.getMeasuredHeight() - getMeasuredHeight();
        int scrollY = getScrollY();

        int touchY = (int) ev.getY();

        // A finger moving down scrolls toward the top; at scrollY 0 or less the parent takes over,
        // and false is returned without updating lastTouchY.
        if (lastTouchY < touchY) {

          if (scrollY <= 0) {
            setParentScrollAble(true);
            return false;
          } else {
            setParentScrollAble(false);
          }
        } else if (lastTouchY > touchY) {

          // Dragging up at the bottom of the range hands the gesture to the parent the same way.
          if (scrollY >= height) {
           
            setParentScrollAble(true);
           
            return false;
          } else {
            setParentScrollAble(false);
          }
        }

        lastTouchY = touchY;
      }
    }

    return super.onTouchEvent(ev);
  }

}
