/*
 * Connects a LotteryCalculatorFragment to its layout. The constructor looks up each required view
 * by id, stores it in the fragment's fields, and sends clicks on six of the views to the
 * fragment's single onClick method. unbind reverses this: it nulls the fragment's view fields and
 * detaches the listeners. It must be called once, after construction, because a second call
 * throws.
 */
package com.taltedex.alarmcolck.lifeServices.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class LotteryCalculatorFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and later unbind calls use that to detect a repeat call.
   */
  private LotteryCalculatorFragment target;

  /**
   * Each clickable view is also kept here, apart from the fragment's own fields, so unbind can
   * still remove its listener after those fields are nulled. viewLotteryCal has no matching
   * fragment field at all.
   */
  private View viewLotteryCal;

  private View viewBetRedBallNum;

  private View viewBetBlueBallNum;

  private View viewHitRedBallNum;

  private View viewHitBlueBallNum;

  private View viewLotteryNo;

  @UiThread
  public LotteryCalculatorFragment_ViewBinding(final LotteryCalculatorFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class. The quoted string names the field in that error message.
    target.prizeLayout = Utils.findRequiredViewAsType(source, R.id.prize_layout, "field 'prizeLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.result1 = Utils.findRequiredViewAsType(source, R.id.result_1, "field 'result1'", TextView.class);
    target.result2 = Utils.findRequiredViewAsType(source, R.id.result_2, "field 'result2'", TextView.class);
    target.result3 = Utils.findRequiredViewAsType(source, R.id.result_3, "field 'result3'", TextView.class);
    target.result4 = Utils.findRequiredViewAsType(source, R.id.result_4, "field 'result4'", TextView.class);
    target.result5 = Utils.findRequiredViewAsType(source, R.id.result_5, "field 'result5'", TextView.class);
    target.result6 = Utils.findRequiredViewAsType(source, R.id.result_6, "field 'result6'", TextView.class);
    target.result7 = Utils.findRequiredViewAsType(source, R.id.result_7, "field 'result7'", TextView.class);
    target.betNumAndMoney = Utils.findRequiredViewAsType(source, R.id.bet_num_and_money, "field 'betNumAndMoney'", TextView.class);
    target.prizeMoneyText = Utils.findRequiredViewAsType(source, R.id.prize_money_text, "field 'prizeMoneyText'", TextView.class);
    target.prizeMoney = Utils.findRequiredViewAsType(source, R.id.prize_money, "field 'prizeMoney'", TextView.class);
    // Clickable views are found as plain Views and then cast, so the same instance is both stored
    // on the fragment and given a listener.
    view = Utils.findRequiredView(source, R.id.bet_red_ball_num, "field 'betRedBallNum' and method 'onClick'");
    target.betRedBallNum = Utils.castView(view, R.id.bet_red_ball_num, "field 'betRedBallNum'", TextView.class);
    viewBetRedBallNum = view;
    // DebouncingOnClickListener drops taps that come in too quickly after an accepted one, so a
    // double tap does not run onClick twice. All six listeners call the same onClick, which must
    // tell them apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bet_blue_ball_num, "field 'betBlueBallNum' and method 'onClick'");
    target.betBlueBallNum = Utils.castView(view, R.id.bet_blue_ball_num, "field 'betBlueBallNum'", TextView.class);
    viewBetBlueBallNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hit_red_ball_num, "field 'hitRedBallNum' and method 'onClick'");
    target.hitRedBallNum = Utils.castView(view, R.id.hit_red_ball_num, "field 'hitRedBallNum'", TextView.class);
    viewHitRedBallNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hit_blue_ball_num, "field 'hitBlueBallNum' and method 'onClick'");
    target.hitBlueBallNum = Utils.castView(view, R.id.hit_blue_ball_num, "field 'hitBlueBallNum'", TextView.class);
    viewHitBlueBallNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lottery_no, "field 'lotteryNo' and method 'onClick'");
    target.lotteryNo = Utils.castView(view, R.id.lottery_no, "field 'lotteryNo'", TextView.class);
    viewLotteryNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // lottery_cal is needed only for its click. It is looked up without a cast and is never stored
    // on the fragment.
    view = Utils.findRequiredView(source, R.id.lottery_cal, "method 'onClick'");
    viewLotteryCal = view;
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
    LotteryCalculatorFragment target = this.target;
    // Because this.target is cleared before anything else, every later unbind call ends up in this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prizeLayout = null;
    target.mRecyclerView = null;
    target.result1 = null;
    target.result2 = null;
    target.result3 = null;
    target.result4 = null;
    target.result5 = null;
    target.result6 = null;
    target.result7 = null;
    target.betNumAndMoney = null;
    target.prizeMoneyText = null;
    target.prizeMoney = null;
    target.betRedBallNum = null;
    target.betBlueBallNum = null;
    target.hitRedBallNum = null;
    target.hitBlueBallNum = null;
    target.lotteryNo = null;

    // The anonymous listeners capture target. Removing them drops the views' references back to
    // the fragment.
    viewBetRedBallNum.setOnClickListener(null);
    viewBetRedBallNum = null;
    viewBetBlueBallNum.setOnClickListener(null);
    viewBetBlueBallNum = null;
    viewHitRedBallNum.setOnClickListener(null);
    viewHitRedBallNum = null;
    viewHitBlueBallNum.setOnClickListener(null);
    viewHitBlueBallNum = null;
    viewLotteryNo.setOnClickListener(null);
    viewLotteryNo = null;
    viewLotteryCal.setOnClickListener(null);
    viewLotteryCal = null;
  }
}
