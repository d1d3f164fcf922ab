/*
 * Provides four shared horizontal slide animations that move a view by its own width in 500 ms,
 * and computes a fling-based duration for custom slides. The animation objects are static and
 * shared, so changing one affects every user.
 */
package common;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SlideAnimations {
    public static final TranslateAnimation SLIDE_IN_FROM_RIGHT;
    public static final TranslateAnimation SLIDE_OUT_TO_LEFT;
    public static final TranslateAnimation SLIDE_IN_FROM_LEFT;
    public static final TranslateAnimation SLIDE_OUT_TO_RIGHT;
    private static final int REFERENCE_SPEED = 2200;

    /**
     * Worked example: distance 500, containerSize 1000 and velocity 0 give sineEase(0.5) = 0,
     * offset 500 and speed 2200. Then 500/2200 s rounds to 227 ms, and 227 * 3 / 2 = 340 ms in
     * integer math.
     */
    public static long computeDuration(float distance, float containerSize, float velocity) {
        float absVelocity = Math.abs(velocity);
        float halfScreenSize = containerSize / 2.0f;
        float offset = halfScreenSize + halfScreenSize * SlideAnimations.sineEase(distance / containerSize);
        // Speeds below REFERENCE_SPEED are raised to it, so a slow or zero velocity cannot stretch
        // the duration.
        float speed = Math.max(REFERENCE_SPEED, absVelocity);
        return Math.round(Math.abs(offset / speed) * 1000.0f) * 3 / 2;
    }

    /**
     * Returns 0 at percentage 0.5, a negative value below it and a positive value above it, so
     * computeDuration's offset shrinks or grows around half the container.
     */
    public static float sineEase(float percentage) {
        return (float)Math.sin((float)((percentage - 0.5f) * 0.4712389167638204));
    }

    static {
        // Relative-to-self x values move the view by its own width, while y stays at 0.
        SLIDE_IN_FROM_RIGHT = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        SLIDE_OUT_TO_LEFT = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        SLIDE_IN_FROM_LEFT = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        SLIDE_OUT_TO_RIGHT = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        SLIDE_IN_FROM_RIGHT.setDuration(500L);
        SLIDE_OUT_TO_LEFT.setDuration(500L);
        SLIDE_IN_FROM_LEFT.setDuration(500L);
        SLIDE_OUT_TO_RIGHT.setDuration(500L);
    }
}
