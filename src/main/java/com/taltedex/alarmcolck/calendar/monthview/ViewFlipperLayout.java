/*
 * A FrameLayout that shows one child at a time and keeps its index in displayedChild. Callers add
 * pages with addChildView and move between them with showNext, showNextWithoutAnimation or
 * setDisplayedChild. setDisplayedChild wraps the index into range, then updateChildVisibility
 * makes that child VISIBLE and every other child INVISIBLE, playing the in and out animations only
 * when animation is requested and they have been set. A callback passed to showNext runs when the
 * in animation ends, so it never runs without an in animation.
 */
package com.taltedex.alarmcolck.calendar.monthview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class ViewFlipperLayout extends FrameLayout {
    private Animation inAnimation = null;

    private Animation outAnimation = null;

    int displayedChild = 0;

    public ViewFlipperLayout(Context context) {
        super(context);
    }

    /**
     * The listener is attached to the shared inAnimation object, so each animated switch replaces
     * the previous switch's listener and callback.
     */
    private void updateChildVisibility(final int child, boolean showImmediate,
                                       final Runnable callback) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View childAt = getChildAt(i);
            if (i == child) {
                if (showImmediate) {
                    if (inAnimation != null) {
                        inAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (callback != null) {
                                    callback.run();
                                }
                            }
                        });
                        childAt.startAnimation(inAnimation);
                    }
                }
                childAt.setVisibility(VISIBLE);
            } else {
                // The out animation runs only on a child that was VISIBLE, so already hidden pages
                // are not animated out again.
                if (showImmediate && outAnimation != null
                        && childAt.getVisibility() == VISIBLE) {
                    childAt.startAnimation(outAnimation);
                } else if (childAt.getAnimation() == this.inAnimation) {
                    childAt.clearAnimation();
                }
                childAt.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Whatever the visibility set here, setDisplayedChild then selects the new last child without
     * animation and hides every other child, so an added view always becomes the current page.
     */
    public void addChildView(View view) {
        addView(view);
        if (this.getChildCount() == 1) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(INVISIBLE);
        }
        setDisplayedChild(this.getChildCount() - 1, false, null);
    }

    public void showNext() {
        setDisplayedChild(displayedChild + 1, true, null);
    }

    public void showNext(Runnable callback) {
        setDisplayedChild(displayedChild + 1, true, callback);
    }

    /**
     * Out-of-range indices wrap around. With 3 children, index 3 becomes 0 and index -1 becomes 2,
     * so showNext cycles back to the first page.
     */
    public void setDisplayedChild(int whichChild, boolean showImmediate,
                                  Runnable callback) {
        displayedChild = whichChild;
        if (whichChild >= getChildCount()) {
            displayedChild = 0;
        } else if (whichChild < 0) {
            displayedChild = getChildCount() - 1;
        }
        // Focus is checked before the visibility update because hiding the focused child can drop
        // focus. Focus is then requested forward again.
        boolean hasFocus = getFocusedChild() != null;
        updateChildVisibility(displayedChild, showImmediate, callback);
        if (hasFocus) {
            requestFocus(FOCUS_FORWARD);
        }
    }

    public void showNextWithoutAnimation() {
        setDisplayedChild(displayedChild + 1, false, null);
    }

    public View getCurrentView() {
        return getChildAt(displayedChild);
    }

    public Animation getInAnimation() {
        return inAnimation;
    }

    /**
     * This assumes two pages: it returns child 1 while child 0 is shown, and child 0 otherwise.
     * With 3 children and child 2 shown, it returns child 0.
     */
    public View getNextView() {
        int which = displayedChild == 0 ? 1 : 0;
        return getChildAt(which);
    }

    public Animation getOutAnimation() {
        return outAnimation;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setCatch(boolean catchTouchEvent) {
    }

    public void setInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
    }

    public void setOutAnimation(Animation outAnimation) {
        this.outAnimation = outAnimation;
    }

}
