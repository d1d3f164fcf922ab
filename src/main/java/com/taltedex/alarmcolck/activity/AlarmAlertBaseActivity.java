/*
 * Activity whose layout-id setContentView inflates the layout itself and hands the view to the
 * View overload, which calls the AppCompatActivity version. A SwipeListener can be set from
 * outside, and handleTouch returns false unless a subclass overrides it.
 */
package com.taltedex.alarmcolck.activity;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.alarmcolck.widget.SwipeListener;

public class AlarmAlertBaseActivity extends AppCompatActivity {

    private SwipeListener swipeView;

    public void setSwipeView(SwipeListener swipeView) {
        this.swipeView = swipeView;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null, false));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    public boolean handleTouch(int eventType, float x, float y) {
        return false;
    }
}
