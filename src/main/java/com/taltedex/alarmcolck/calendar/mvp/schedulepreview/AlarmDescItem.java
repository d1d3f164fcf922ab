/*
 * Holds a left and a right string, fixed after construction, that the preview activity's
 * showAlarms puts into the two text views of one alarm row.
 */
package com.taltedex.alarmcolck.calendar.mvp.schedulepreview;

public class AlarmDescItem {

    private String rightText;
    private String leftText;

    public AlarmDescItem(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
    }

    public String getRightText() {
        return rightText;
    }

    public String getLeftText() {
        return leftText;
    }
}
