package app.data;

import java.util.Calendar;

/**
 * One of the 24 solar terms in the solar-term list; current marks the term now in force.
 */
public class SolarTermItem {

    private String name;
    private boolean current;
    private Calendar calendar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }
}
