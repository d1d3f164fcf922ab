/*
 * Row model for one schedule, or for the container row whose subItems hold a day's schedule rows.
 * CalendarItemBuilder.toScheduleItems fills it with start and end millis, the uuid in detail and
 * the description in category. It also sets the done and conflict flags, the highlight for the
 * next upcoming schedule, the alarm count and the formatted time text from fillScheduleTime.
 */
package app.calendar.model;

import java.util.List;

public class ScheduleItem extends CalendarItem {

    /**
     * Stays 0 unless the builder marks the schedule done.
     */
    int rank;
    int subItemCount;

    long startTime;         /* 起始时间 */
    long endTime;           /* 结束时间 */

    boolean important;
    /**
     * True for the first upcoming timed schedules of the current date, including any that share
     * that start second.
     */
    boolean highlighted;
    boolean done;

    /**
     * Set when another timed schedule that is not completed starts in the same second; it starts
     * as false.
     */
    boolean conflict;

    String detail;
    String category;

    String timeText;        /* 格式化的时间文本 */

    /**
     * Only the container row from buildScheduleItems has this set; single schedule rows leave it
     * null.
     */
    List<CalendarItem> subItems;

    public ScheduleItem() {
        super();
        conflict = false;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setSubItems(List<CalendarItem> subItems) {
        this.subItems = subItems;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSubItemCount() {
        return subItemCount;
    }

    public String getCategory() {
        return category;
    }

    public String getTimeText() {
        return timeText;
    }

    public List<CalendarItem> getSubItems() {
        return subItems;
    }

    public int getRank() {
        return rank;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getDetail() {
        return detail;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isDone() {
        return done;
    }

    public boolean hasConflict() {
        return conflict;
    }

    //---------------------------------------------------------------------------------//

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isImportant() {
        return important;
    }

    public void setSubItemCount(int subItemCount) {
        this.subItemCount = subItemCount;
    }
}
