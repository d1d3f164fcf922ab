package com.taltedex.alarmcolck.task;

import android.view.View;

/**
 * Starts the QQ share. When tencent.isSessionValid() is false it calls tencent.login with shareListener, which
 * shares on completion; otherwise it shares directly.
 */
class LoginClickListener implements View.OnClickListener {

    final SignInShareActivity activity;

    LoginClickListener(SignInShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.tencent.isSessionValid()) {
            activity.tencent.login(activity, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", activity.shareListener);
        } else {
            activity.shareToQq();
        }
    }
}
