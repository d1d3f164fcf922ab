package app.model;

/**
 * A birthday found in the contacts or in calendar schedules, offered for import. The month is
 * 0-based; year 0 means no year.
 */
public class BirthdayItem {

    public String name;
    public int source;
    public int sex;
    public int year;
    public int month;
    public int day;
    public boolean isLunar;
    public boolean selected;
    public boolean isDuplicated;
}
