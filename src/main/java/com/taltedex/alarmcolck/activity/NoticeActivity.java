/*
 * Shows a fixed help text about keeping the alarm running in the background, with one range of it
 * colored. The activity closes with a custom transition, from either the back view in the layout
 * or the system back key.
 */
package com.taltedex.alarmcolck.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.alarmcolck.R;

import common.ScreenUtils;

public class NoticeActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBar(this,0);

        setContentView(R.layout.activity_notice);

        findViewById(R.id.activity_settings_back).setOnClickListener(this);

        SpannableStringBuilder sp = new SpannableStringBuilder("\n" +
                "\t\t由于安卓手机系统限制以及多样性，闹钟的后台服务有可能被系统或第三方应用关闭，为了保证闹钟正常响铃，请把对应的下方手机权限打开！如果遇到其它问题可在我的界面【客服支持】提交给我们！\n" +
                "\n" +
                "\t\t若使用第三方安全软件的用户，可按以下方法操作！\n" +
                "\n" +
                "1.360手机卫士用户\n" +
                "\t\t打开【360手机卫士】，点击【清理加速】，进入【强力清理】，找到【豆豆闹钟】，设为开启状态。\n" +
                "\n" +
                "2.百度手机卫士用户\n" +
                "\t\t打开【百度手机卫士】，点击【手机加速】，在【手机加速】页面点击右上角设置，并点击进入【自启管理】，将【豆豆闹钟】列入自启动应用列表。\n" +
                "\n" +
                "3.腾讯手机管家用户\n" +
                "\t\t打开【腾讯手机管家】，点击【清理加速】，进入【自启管理】，找到【豆豆闹钟】，设为开启状态。\n" +
                "\n" +
                "4.LBE安全大师用户\n" +
                "\t\t打开【LEB安全大师】，点击【手机加速】，进入【自启管家】，允许【豆豆闹钟】自启动。\n" +
                "\n" +
                "5.乐安全用户\n" +
                "\t\t打开【乐安全】，点击【清理加速】，进入【自启管理】，找到【豆豆闹钟】并将其开启。\n" +
                "\n" +
                "6.猎豹清理大师用户\n" +
                "\t\t打开【猎豹清理大师】，点击【手机加速】，进入【自启管理】，找到【豆豆闹钟】并将开启。\n" +
                "\n" +
                "7.金山电池医生用户\n" +
                "\t\t打开【金山电池医生】，点击【省电】，在【省电】页面点击右上角设置，进入【清理忽略名单】，将【豆豆闹钟】添加到忽略名单。\n" +
                "\n" +
                "8.安全管家用户\n" +
                "\t\t打开【安全关机】，点击【手机加速】，在【手机加速】页面点击右上角的设置，进入【自启管理】，允许【豆豆闹钟】自启。\n" +
                "\n" +
                "\n" +
                "\n");
        // Colors characters 96 through 118 of the string, as the end index 119 is exclusive. The
        // indices count the leading newline and tab characters, so editing the text before the
        // range shifts what gets colored.
        sp.setSpan(new ForegroundColorSpan(0xffecbc55), 96 , 119, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView goSetting = findViewById(R.id.go_setting);
        goSetting.setText(sp);
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes the activity; the override after it sets the exit
        // animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    public void onClick(View view) {
        // Only the back view's id is handled; other clicks do nothing.
        switch (view.getId()){
            case R.id.activity_settings_back :{
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
            break ;
        }
    }
}
