/*
 * Row model for a festival entry, with a second title and subtitle, text fields for detail, tag,
 * time and date, and an Intent to open when the row is chosen. The fields are plain get and set
 * pairs with no checks.
 */
package app.calendar.model;

import android.content.Intent;

public class FestivalItem extends CalendarItem {

    String title2;
    String subtitle2;
    String detail;
    String tag;
    String timeText;
    String dateText;

    /**
     * Stored as the reference passed in, so a caller that later changes that Intent also changes
     * what the row opens.
     */
    Intent intent;

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public String getTitle2() {
        return title2;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getDetail() {
        return detail;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    public String getTag() {
        return tag;
    }

    public String getTimeText() {
        return timeText;
    }

    public String getDateText() {
        return dateText;
    }

    //---------------------------------------------------------------------------------//

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setSubtitle2(String subtitle2) {
        this.subtitle2 = subtitle2;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }
}
