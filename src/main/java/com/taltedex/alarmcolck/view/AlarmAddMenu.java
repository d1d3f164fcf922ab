/*
 * Shows a one-row popup offering two ways to add an alarm, a normal one or an interval one, and
 * reports the choice to an OnAddMenuListener. show inflates the layout and builds a full-width,
 * 60dp-high, focusable PopupWindow. It wires both buttons to close the popup before notifying,
 * then places the popup just above the anchor view. Closing by any route (a button, an outside
 * touch or back) also reaches the listener's onDismiss.
 */
package com.taltedex.alarmcolck.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.taltedex.alarmcolck.R;


import com.taltedex.alarmcolck.util.SystemUtils;
/**
 * 添加闹钟的菜单
 **/
public class AlarmAddMenu {

    /**
     * Reassigned by every show call; the click handlers read this field at the moment they run.
     */
    PopupWindow popupWindow;


    public void show(Context context, View anchorView, final OnAddMenuListener listener) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.add_alarm_dialog_layout, null);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                SystemUtils.dpToPx(context, 60), true);

        popupWindow.setAnimationStyle(R.style.pop_shop_anim);  //设置pop动画
        // A non-null background is what lets outside touches and back close the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        RelativeLayout clockNormalBt = contentView.findViewById(R.id.clock_normal_bt);
        clockNormalBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here also triggers the dismiss listener set below, so a selection
                // reports onDismiss as well.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onNormalSelected();
                }
            }
        });
        RelativeLayout clockIntervalBt = contentView.findViewById(R.id.clock_interval_bt);
        clockIntervalBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onIntervalSelected();
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });


        // Measures with unconstrained specs so the content reports its natural size before it is
        // shown.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        // 计算popupWindow放置的Y坐标偏移
        int y = SystemUtils.dpToPx(context, 70);//偏移
        int windowWindth = contentView.getMeasuredWidth();
        final int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);

        // The popup's top sits 70dp above the anchor's top, and with a 60dp height that leaves a
        // 10dp gap: an anchor at y=1000px on a 3x screen gives y=790 and a popup bottom at 970.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorLoc[0], anchorLoc[1] - y);

    }


    public interface OnAddMenuListener {


        public void onNormalSelected();

        public void onIntervalSelected();

        public void onDismiss();

    }


}
