/*
 * Persists a list of schedule ids as one comma-joined string under a single key in the
 * "missed_alarm" file. setScheduleIds joins the list and getScheduleIds parses the text back, both
 * through the static helpers. Because of this, ids round-trip in their original order.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import common.StringUtils;

public class MissedAlarmStore {

	private static final String PREFS_NAME = "missed_alarm";
	
	private static final String SCHEDULE_ID_KEY = "schedule_id";

	private SharedPreferences prefs;
	
	public MissedAlarmStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
	}
	
	// ids are stored as one comma separated string
	public static List<Long> parseScheduleIds(String idsString) {
		List<Long> list = new ArrayList<Long>();
		// Null or empty input gives an empty list. For "12,7", the split gives "12" and "7", which
		// returns [12, 7]. A piece that is not a plain decimal long, such as " 7", makes
		// Long.parseLong throw NumberFormatException.
		if (StringUtils.isEmpty(idsString)) return list;
		String[] ids = idsString.split(",");
		for (String id : ids) {
			list.add(Long.parseLong(id));
		}
		return list;
	}
	
	public static String joinScheduleIds(List<Long> list) {
		// Null and empty lists both map to "", which parseScheduleIds turns back into an empty
		// list. For [3, 8], the flag adds a comma before every id but the first, giving "3,8".
		if (list == null || list.size() == 0) return "";
		StringBuilder sb = new StringBuilder();		
		boolean append = false;
		for (Long id : list) {
			if (append) sb.append(",");
			else append = true;
			sb.append(id);
		}		
		return sb.toString();
	}
	
	public void clear() {
		prefs.edit().clear().commit();
	}
	
	public List<Long> getScheduleIds() {
		return parseScheduleIds(prefs.getString(SCHEDULE_ID_KEY, ""));
	}
	
	public void setScheduleIds(List<Long> ids) {
		prefs.edit().putString(SCHEDULE_ID_KEY, joinScheduleIds(ids)).commit();
	}
}
