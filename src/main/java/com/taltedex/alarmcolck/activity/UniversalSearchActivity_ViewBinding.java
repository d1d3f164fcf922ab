/*
 * Connects UniversalSearchActivity to its layout. It fills titleText and citysListLayout with
 * typed views and sends clicks on the back button, the search edit text and the search button to
 * the activity's single onClick. Each lookup throws an exception naming the field or method when
 * the id is missing from the root. The view references kept here exist so unbind can detach the
 * listeners; unbind also clears the activity's fields and refuses a second call.
 */
package com.taltedex.alarmcolck.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class UniversalSearchActivity_ViewBinding implements Unbinder {

  private UniversalSearchActivity target;

  private View backBtView;

  private View searchEditTextView;

  private View searchBtView;

  @UiThread
  public UniversalSearchActivity_ViewBinding(UniversalSearchActivity target) {
    // Uses the window's decor view as the root, so it requires setContentView to have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UniversalSearchActivity_ViewBinding(final UniversalSearchActivity target, View source) {
    this.target = target;

    View view;
    // Finds the view and casts it to the given class in one step, throwing with the field name if
    // either fails.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.citysListLayout = Utils.findRequiredViewAsType(source, R.id.citys_list_layout, "field 'citysListLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backBtView = view;
    // The debouncing listener ignores a click that follows an earlier handled click before the
    // next frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Taps on the search field are sent to onClick as well, alongside the two buttons.
    view = Utils.findRequiredView(source, R.id.universal_search_edittext, "method 'onClick'");
    searchEditTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.universal_search_bt, "method 'onClick'");
    searchBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UniversalSearchActivity target = this.target;
    // The guard makes unbind single-use, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.citysListLayout = null;

    // Listeners are removed before the references are dropped, because each one holds the target
    // activity.
    backBtView.setOnClickListener(null);
    backBtView = null;
    searchEditTextView.setOnClickListener(null);
    searchEditTextView = null;
    searchBtView.setOnClickListener(null);
    searchBtView = null;
  }
}
