package schedule.repeat;

/**
 * a weekday with its position in the month, e.g. ordinal 2 and MONDAY for "2MON", -1 and FRIDAY
 * for "-1FRI" (the last Friday)
 */
public class WeekdayOrdinal implements Cloneable {

	public int ordinal;

	public int weekday;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof WeekdayOrdinal)) {
			return false;
		}
		WeekdayOrdinal other = (WeekdayOrdinal) o;
		return ordinal == other.ordinal && weekday == other.weekday;
	}

	@Override
	public int hashCode() {
		return ordinal * 31 + weekday;
	}
}
