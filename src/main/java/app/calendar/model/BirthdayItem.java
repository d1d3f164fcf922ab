/*
 * Calendar row for one birthday or anniversary record. It adds the day the row was built for and
 * whether the record is an anniversary, and CalendarItemBuilder sets both when it turns birthday
 * records into rows.
 */
package app.calendar.model;

public class BirthdayItem extends CalendarItem {

    long eventTime;                             /* 事件时间 */

    boolean anniversary;                        /* 是否为纪念日 */

    public BirthdayItem() {
        super();
        anniversary = false;
    }

    public long getEventTime() {
        return eventTime;
    }

    //---------------------------------------------------------------------------------//

    public boolean isAnniversary() {
        return anniversary;
    }

    //---------------------------------------------------------------------------------//

    public void setAnniversary(boolean anniversary) {
        this.anniversary = anniversary;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }
}
