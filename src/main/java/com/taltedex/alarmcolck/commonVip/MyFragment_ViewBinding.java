/*
 * Looks up MyFragment's views under the given root: seven go into fields on the fragment and
 * nineteen get click listeners, with three of them in both groups. Every listener forwards the
 * clicked view to the fragment's single onClick. The constructor needs the fragment's view to
 * exist already. unbind reverses the work by nulling the fragment's fields and detaching
 * listeners, and may be called only once.
 */
package com.taltedex.alarmcolck.commonVip;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.task.TaskView;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Read only by unbind, to detect a second call.
   */
  private MyFragment target;

  /**
   * Each of these nineteen fields keeps a clickable view solely so unbind can remove its listener.
   */
  private View scoreTextView;

  private View scoreUnitNameView;

  private View scoreTipView;

  private View signInView;

  private View settingView;

  private View widgetView;

  private View goSettingView;

  private View helpLayoutView;

  private View dataBackupsView;

  private View privacyPolicyView;

  private View praiseView;

  private View checkUpdateView;

  private View accountInfoView;

  private View userProtocolView;

  private View screenSettingView;

  private View personalInfoLayoutView;

  private View thirdPartyInfoLayoutView;

  private View feedbackView;

  private View recordNumberView;

  /**
   * Takes the root view explicitly, so views outside it are not found.
   */
  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if score_text is absent; the description string appears only in that
    // exception's message.
    view = Utils.findRequiredView(source, R.id.score_text, "field 'scoreText' and method 'onClick'");
    // castView then checks the type and throws, naming the field, if score_text is not a TextView.
    // The same view object goes into both the fragment field and the listener field.
    target.scoreText = Utils.castView(view, R.id.score_text, "field 'scoreText'", TextView.class);
    scoreTextView = view;
    // The debouncing state is shared by all such listeners, so a click is ignored until the
    // re-enable posted after any earlier click has run, even if the earlier tap was on another
    // bound view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Field-only views use findRequiredViewAsType, which looks up and casts in one call and
    // attaches no listener.
    target.taskView = Utils.findRequiredViewAsType(source, R.id.task_view, "field 'taskView'", TaskView.class);
    view = Utils.findRequiredView(source, R.id.score_unit_name, "field 'scoreUnitName' and method 'onClick'");
    target.scoreUnitName = Utils.castView(view, R.id.score_unit_name, "field 'scoreUnitName'", TextView.class);
    scoreUnitNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // score_text_tip goes into the field named scoreTip.
    view = Utils.findRequiredView(source, R.id.score_text_tip, "field 'scoreTip' and method 'onClick'");
    target.scoreTip = Utils.castView(view, R.id.score_text_tip, "field 'scoreTip'", TextView.class);
    scoreTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views get no listener from this binding; a missing or wrongly typed one fails
    // the whole bind.
    target.lifeServicesLayout = Utils.findRequiredViewAsType(source, R.id.life_services_layout, "field 'lifeServicesLayout'", RelativeLayout.class);
    target.lifeAppsRecycler = Utils.findRequiredViewAsType(source, R.id.life_services_recycler, "field 'lifeServicesRecycler'", RecyclerView.class);
    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
    // From here on the views only get listeners, and the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.sign_in_bt, "method 'onClick'");
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_bt, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.widget_bt, "method 'onClick'");
    widgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_setting, "method 'onClick'");
    goSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_layout, "method 'onClick'");
    helpLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.data_backups, "method 'onClick'");
    dataBackupsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_praise, "method 'onClick'");
    praiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_update, "method 'onClick'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_info, "method 'onClick'");
    accountInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_protocol, "method 'onClick'");
    userProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.screen_setting, "method 'onClick'");
    screenSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_infor_layout, "method 'onClick'");
    personalInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_party_info_layout, "method 'onClick'");
    thirdPartyInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_bt, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last binding; record_number_text needs no cast because only its listener is set.
    view = Utils.findRequiredView(source, R.id.record_number_text, "method 'onClick'");
    recordNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // target is cleared before anything else, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are nulled first, so fragment code that touches them after unbind sees
    // null.
    target.scoreText = null;
    target.taskView = null;
    target.scoreUnitName = null;
    target.scoreTip = null;
    target.lifeServicesLayout = null;
    target.lifeAppsRecycler = null;
    target.permissionDialog = null;

    // Listeners are removed so the views no longer call back into the fragment, and then the
    // references are dropped.
    scoreTextView.setOnClickListener(null);
    scoreTextView = null;
    scoreUnitNameView.setOnClickListener(null);
    scoreUnitNameView = null;
    scoreTipView.setOnClickListener(null);
    scoreTipView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    widgetView.setOnClickListener(null);
    widgetView = null;
    goSettingView.setOnClickListener(null);
    goSettingView = null;
    helpLayoutView.setOnClickListener(null);
    helpLayoutView = null;
    dataBackupsView.setOnClickListener(null);
    dataBackupsView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    praiseView.setOnClickListener(null);
    praiseView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    accountInfoView.setOnClickListener(null);
    accountInfoView = null;
    userProtocolView.setOnClickListener(null);
    userProtocolView = null;
    screenSettingView.setOnClickListener(null);
    screenSettingView = null;
    personalInfoLayoutView.setOnClickListener(null);
    personalInfoLayoutView = null;
    thirdPartyInfoLayoutView.setOnClickListener(null);
    thirdPartyInfoLayoutView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    recordNumberView.setOnClickListener(null);
    recordNumberView = null;
  }
}
