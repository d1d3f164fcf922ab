/*
 * Receives the sign-in detail for SignInActivity and pushes it into the screen. It animates the
 * points total, sets the streak counts, marks signed-in days and multiplier labels on the
 * calendar, and starts one ImageLoadTask per day that has an image URL. Those tasks share one
 * bitmaps map and the remarks map, so the last BitmapScaleTask can tell when every image is in.
 */
package com.taltedex.alarmcolck.task;

import android.animation.ValueAnimator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.shop.ShopDetail;

import callback.ShopDetailCallback;

import common.StringUtils;

import org.joda.time.LocalDate;

class SignInListener implements ShopDetailCallback {

    final SignInActivity signInActivity;

    SignInListener(SignInActivity activity) {
        this.signInActivity = activity;
    }

    @Override
    public void onSuccess(ShopDetail object) {
        signInActivity.signInInfo = object;

        if (signInActivity.score != object.getScore()) {
            // Animates from the shown score to the new one over one second; score is updated at
            // once, so a later reply starts from the new value.
            ValueAnimator animator = ValueAnimator.ofInt(signInActivity.score, object.getScore());
            animator.setDuration(1000);
            animator.addUpdateListener(new ScoreUpdateListener(this));
            animator.start();

            signInActivity.score = object.getScore();
        }

        signInActivity.dayNum.setText((object.getContinuousDays() + ""));
        signInActivity.accumulateDayNum.setText((object.getTotalDays() + ""));

        List<ShopDetail.SignInDay> signInDayList = object.signInDays;
        if (signInDayList != null) {

            List<LocalDate> active = new ArrayList<>();
            Map remarks = new HashMap();
            Map rates = new HashMap();

            for (int i = 0; i < signInDayList.size(); i++) {
                ShopDetail.SignInDay signInDay = signInDayList.get(i);
                // 获取当天的签到数据 0 未签到 1已签到
                LocalDate date = LocalDate.parse(signInDay.date, signInActivity.dateFormatter);
                // Status 1 marks a signed-in day.
                if (signInDay != null && signInDay.getStatus() == 1) {
                    active.add(date);
                }
                // Skips empty URLs and the literal text null.
                if (signInDay != null && !StringUtils.isEmpty(signInDay.getImageUrl()) && !signInDay.getImageUrl().equals("null")) {
                    String path = signInDay.getImageUrl();
                    remarks.put(date, path);
                }
                // Only days whose total exceeds their base get a multiplier label, and a base of 0
                // gets none.
                if(signInDay != null && signInDay.getBaseScore() < signInDay.getTotalScore()){
                    int base = signInDay.getBaseScore();
                    int total = signInDay.getTotalScore();
                    DecimalFormat format = new DecimalFormat("0.0");
                    if(base != 0){
                        float rate = (float) total / base;
                        // Formats the ratio to one decimal and drops a separator followed by zero:
                        // base 10 and total 20 give 2.0, then x2; base 10 and total 15 give x1.5.
                        rates.put(date,"x"+ format.format(rate).replace(format.getDecimalFormatSymbols().getDecimalSeparator() + "0",""));
                    }
                }

            }

            // 设置已签到的天
            signInActivity.calendarView.setSignInData(active,rates);

            //创建获取图片任务
            Map bitmaps = new HashMap();

            // A cached pool lets every download run at once on its own thread.
            ExecutorService executorService = Executors.newCachedThreadPool();
            Set set = remarks.entrySet();
            for (Iterator it = set.iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                executorService.execute(new ImageLoadTask(this,entry,bitmaps,remarks));
            }

        }
    }

    @Override
    public void onFailure() {

    }

}
