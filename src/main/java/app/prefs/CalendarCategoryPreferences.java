/*
 * Keeps one string under a single key in the private "calendar_category" preferences file, leaving
 * its format to callers; clear removes every key in that file with a blocking commit.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class CalendarCategoryPreferences {

	private static final String PREFS_NAME = "calendar_category";
	
	private static final String LIST_KEY = "list";
	
	private SharedPreferences prefs;
	
	public CalendarCategoryPreferences(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public void clear() {
		prefs.edit().clear().commit();
	}
	
	public String getList() {
		return prefs.getString(LIST_KEY, "");
	}
	
	public void setList(String list) {
		prefs.edit().putString(LIST_KEY, list).commit();
	}
}
