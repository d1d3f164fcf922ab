/*
 * Moves repeat settings between three forms: a Schedule entity, a RepeatRule, and a JSON string
 * built with org.json under snake_case keys that differ from RepeatRule's Gson names. toRepeatRule
 * and copyToSchedule copy the same thirteen settings in opposite directions; none of the four
 * methods carries occurrences or update time. toJson writes the keys that fromJson reads, and both
 * use a stop time of 0 to mean none.
 */
package com.taltedex.alarmcolck.calendar.scheduledata;

import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * helper class to convert between java object and serialized forms
 *
 */
public class RepeatRuleConverter {

    /**
     * convert a repeat rule to a serialized string 
     * @param rule
     * @return
     */
    public static String toJson(RepeatRule rule)
    {
    	JSONObject list = new JSONObject();
    	try {
			// getStartTime never returns null, so an unset start is written as 0. getTimezone
			// fills in a default, so the "timezone" key is always present and the rule's own field
			// is set as a side effect.
			list.put("start_time", rule.getStartTime().getTime());
			list.put("duration", rule.getDuration());
			list.put("timezone", rule.getTimezone());
			list.put("repeat_type", rule.getRepeatType());
			list.put("repeat_finished", rule.isRepeatFinished());
			// A missing stop time is written as 0, which fromJson turns back into null.
			if (rule.getRepeatStopTime() != null) {
				list.put("repeat_stop_time", rule.getRepeatStopTime().getTime());
			}else{
				list.put("repeat_stop_time", 0);
			}
			list.put("repeat_count",rule.getRepeatCount());
			list.put("repeat_frequency", rule.getRepeatFrequency());
			// org.json's put with a null value removes the key, so null string fields are left out
			// of the JSON; fromJson's has() checks then restore them as null.
			list.put("repeat_month", rule.getRepeatMonth());
			list.put("repeat_monthday", rule.getRepeatMonthDay());
			list.put("repeat_day", rule.getRepeatDay());
			list.put("repeat_weekno", rule.getRepeatWeekNumber());
			list.put("repeat_yearday", rule.repeatYearDay);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        return list.toString();
    }


	/**
	 * get repeat rule from a schedule instance
     * @param schedule
     * @return
     */
    public static RepeatRule toRepeatRule(Schedule schedule)
    {
    	RepeatRule rule = new RepeatRule();
    	rule.setRepeatType(schedule.getRepeatType());
    	rule.setStartTime(schedule.getStartTime());
    	rule.setDuration(schedule.getDuration());
    	rule.setTimezone(schedule.getTimezone());
    	rule.setRepeatFinished(schedule.isRepeatFinished());
    	rule.setRepeatStopTime(schedule.getRepeatStopTime());
    	rule.setRepeatCount(schedule.getRepeatCount());
    	rule.setRepeatFrequency(schedule.getRepeatFrequency());
    	rule.setRepeatMonth(schedule.getRepeatMonth());
    	rule.setRepeatMonthDay(schedule.getRepeatMonthDay());
    	rule.setRepeatDay(schedule.getRepeatDay());
    	rule.setRepeatWeekNumber(schedule.getRepeatWeekNumber());
    	rule.setRepeatYearDay(schedule.getRepeatYearDay());

        return rule;
    }

    /**
     * copy repeat rule to a schedule instance
     * @param schedule
     * @param rule
     */
    public static void copyToSchedule(Schedule schedule, RepeatRule rule)
    {
    	schedule.setRepeatType(rule.getRepeatType());
    	// Because the rule's getters return the epoch Date for an unset start and a default zone
    	// for a missing timezone, the schedule always gets non-null values for both.
    	schedule.setStartTime(rule.getStartTime());
    	schedule.setDuration(rule.getDuration());
    	schedule.setTimezone(rule.getTimezone());
    	schedule.setRepeatFinished(rule.isRepeatFinished());
    	schedule.setRepeatStopTime(rule.getRepeatStopTime());
    	schedule.setRepeatCount(rule.getRepeatCount());
    	schedule.setRepeatFrequency(rule.getRepeatFrequency());
    	schedule.setRepeatMonth(rule.getRepeatMonth());
    	schedule.setRepeatMonthDay(rule.getRepeatMonthDay());
    	schedule.setRepeatDay(rule.getRepeatDay());
    	schedule.setRepeatWeekNumber(rule.getRepeatWeekNumber());
    	schedule.setRepeatYearDay(rule.getRepeatYearDay());
    }

    /**
     * convert a string form to repeat rule object
     * @param jsonString
     * @return
     */
    public static RepeatRule fromJson(String jsonString)
    {
    	RepeatRule rule = new RepeatRule();
    	JSONObject list;
		try {
			list = new JSONObject(jsonString);
			// getLong, getInt, getString and getBoolean throw JSONException when a key is missing
			// or cannot be converted. That exception is caught below, so the rule keeps the fields
			// set before the failure. For example, JSON without "duration" yields a rule with only
			// the start time set.
			rule.setStartTime(new Date(list.getLong("start_time")));
			rule.setDuration(list.getInt("duration"));
			rule.setTimezone(list.getString("timezone"));
			rule.setRepeatType(list.getInt("repeat_type"));
			rule.setRepeatFinished(list.getBoolean("repeat_finished"));
			// A stored 0 becomes a null stop time, matching what toJson writes when there is none.
			if (list.getLong("repeat_stop_time") != 0) {
				rule.setRepeatStopTime(new Date(list.getLong("repeat_stop_time")));
			}else {
				rule.setRepeatStopTime(null);
			}
			rule.setRepeatCount(list.getInt("repeat_count"));
			rule.setRepeatFrequency(list.getInt("repeat_frequency"));
			// The five string fields are optional: each absent key becomes null.
			if (list.has("repeat_month")) {
				rule.setRepeatMonth(list.getString("repeat_month"));
			}else {
				rule.setRepeatMonth(null);
			}
			if (list.has("repeat_monthday")) {
				rule.setRepeatMonthDay(list.getString("repeat_monthday"));
			}else {
				rule.setRepeatMonthDay(null);
			}
			if (list.has("repeat_day")) {
				rule.setRepeatDay(list.getString("repeat_day"));
			}else {
				rule.setRepeatDay(null);
			}
			if (list.has("repeat_weekno")) {
				rule.setRepeatWeekNumber(list.getString("repeat_weekno"));
			}else {
				rule.setRepeatWeekNumber(null);
			}
			if (list.has("repeat_yearday")) {
				rule.setRepeatYearDay(list.getString("repeat_yearday"));
			}else {
				rule.setRepeatYearDay(null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
    	return rule;
    }
}
