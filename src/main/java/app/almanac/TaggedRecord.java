package app.almanac;

/**
 * One event of the today-in-history list (TodayHistoryActivity): its date, day, title and event
 * id (e_id); the strings start null and eventId defaults to 0 when unset.
 */
public class TaggedRecord {
    String date;
    String day;
    String title;
    int eventId;

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public int getEventId() {
        return eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
