package animation;

import android.animation.ValueAnimator;
import android.content.Context;

/**
 * The short pulse of a selected calendar day: a float rising from 0 to 3 dp and back, handed to
 * the listener, which grows the highlight by it.
 */
public class AnimationHelper {

    public static void startAnimation(Context context, ValueAnimator.AnimatorUpdateListener listener) {
        float max = 3 * context.getResources().getDisplayMetrics().density;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, max, 0f);
        animator.setDuration(300);
        animator.addUpdateListener(listener);
        animator.start();
    }

    public static void startHighlightAnimation(Context context, ValueAnimator.AnimatorUpdateListener listener) {
        startAnimation(context, listener);
    }
}
