/*
 * Base row model for every calendar list entry: the builder sets type to pick the row kind and
 * fills the plain fields, while subclasses add their own data. The builder puts other data in some
 * fields: timeMillis holds a record or schedule id, count holds a schedule's duration in seconds
 * and finished holds a schedule's all-day flag.
 */
package app.calendar.model;

/**
 * 日历项目基类
 */
public class CalendarItem {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_SCHEDULE = 1;
    public static final int TYPE_ANNIVERSARY = 2;
    /**
     * Has the same value 2 as TYPE_ANNIVERSARY, so a check against either constant matches both
     * kinds of row.
     */
    public static final int TYPE_BIRTHDAY = 2;

    int type;                   /* 项目类型 */
    int count;

    String title;
    String subtitle;

    long timeMillis;

    boolean finished;
    int sortKey;

    public int getCount() {
        return count;
    }

    public int getSortKey() {
        return sortKey;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    //---------------------------------------------------------------------------------//

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    //---------------------------------------------------------------------------------//

    public boolean isFinished() {
        return finished;
    }

    //---------------------------------------------------------------------------------//

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    //---------------------------------------------------------------------------------//

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
