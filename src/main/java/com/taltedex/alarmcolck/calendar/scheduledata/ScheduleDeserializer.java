/*
 * Gson deserializer for Schedule that first binds the JSON with a new default Gson, then passes
 * the "extend" member's string value to setExtensionFromJson when that member is present and not
 * JSON null.
 */
package com.taltedex.alarmcolck.calendar.scheduledata;

import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ScheduleDeserializer implements JsonDeserializer<Schedule> {

	@Override
	public Schedule deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// A separate Gson instance is used rather than the context, so this deserializer is not
		// called again for the same type. It also means adapters registered on the outer Gson are
		// not applied here.
		Schedule schedule = new Gson().fromJson(json, Schedule.class);
		JsonElement ext = json.getAsJsonObject().get("extend");
		if (ext != null && !ext.isJsonNull()) {
			// getAsString needs a primitive; an object or array under "extend" makes it throw
			// instead of being parsed.
			schedule.setExtensionFromJson(ext.getAsString());
		}
		return schedule;
	}
}
