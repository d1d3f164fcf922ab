/*
 * Task that ends the splash by calling the host activity's finishToMain, used for a delayed exit.
 */
package com.taltedex.alarmcolck.activity;

class FinishRunnable implements Runnable {
    final SplashActivityGDT activity;

    FinishRunnable(SplashActivityGDT activity) {
        this.activity = activity;
    }

    public void run() {
        activity.finishToMain();
    }
}
