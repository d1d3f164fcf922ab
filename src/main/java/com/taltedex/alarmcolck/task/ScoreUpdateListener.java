/*
 * Copies each animated score value, as text, into the activity's score field.
 */
package com.taltedex.alarmcolck.task;

import android.animation.ValueAnimator;

class ScoreUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final SignInListener listener;

    ScoreUpdateListener(SignInListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        String value = valueAnimator.getAnimatedValue().toString();
        listener.signInActivity.scoreText.setText(value);
    }
}
