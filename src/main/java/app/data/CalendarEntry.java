/*
 * Plain holder for one calendar day's label: its date text, a name, a numeric type defaulting to
 * 0, and a holiday flag.
 */
package app.data;

public class CalendarEntry {

	public String dateText;
	public String name;
	public int type = 0;
	/**
	 * Unlike the other fields, the holiday flag is reachable only through its accessors.
	 */
	private boolean holiday;

	public String getDateText() {
		return dateText;
	}
	public String getName() {
		return name;
	}
	public boolean isHoliday() {
		return holiday;
	}
	public void setDateText(String dateText) {
		this.dateText = dateText;
	}
	public void setHoliday(boolean holiday) {
		this.holiday = holiday;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
