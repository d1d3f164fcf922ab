/*
 * Maps stored icon indexes to drawables and keeps the timer notes as one JSON array in TimerPrefs.
 * Every change reads the whole list, edits it in memory and writes the whole list back.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.TimerNote;

import java.util.ArrayList;
import java.util.List;

import settings.TimerPrefs;

/**
 * 计时器便捷笔记：图标资源与笔记的存取（TimerPrefs 中的 JSON）
 */
public class IconResourceUtil {

	/**
	 * A note stores a position in this array, so reordering the entries changes the icons of notes
	 * already saved.
	 */
	public static final int[] iconIds = {
			R.drawable.timer_note_icon1, R.drawable.timer_note_icon2, R.drawable.timer_note_icon3,
			R.drawable.timer_note_icon4, R.drawable.timer_note_icon5, R.drawable.timer_note_icon6,
			R.drawable.timer_note_icon7, R.drawable.timer_note_icon8
	};

	/**
	 * 图标序号对应的资源，超出范围时为第一个
	 */
	public static int getIconRes(int index) {
		if (index < 0 || index >= iconIds.length) {
			return iconIds[0];
		}
		return iconIds[index];
	}

	public static List<TimerNote> getNotes(Context context) {
		String json = new TimerPrefs(context).getTimerNotes();
		List<TimerNote> notes = null;
		// A missing or empty string, or JSON that decodes to null, gives a new empty list;
		// malformed JSON makes Gson throw.
		if (json != null && json.length() > 0) {
			notes = new Gson().fromJson(json, new TypeToken<List<TimerNote>>() {
			}.getType());
		}
		return notes != null ? notes : new ArrayList<TimerNote>();
	}

	public static void saveNotes(Context context, List<TimerNote> notes) {
		new TimerPrefs(context).setTimerNotes(new Gson().toJson(notes));
	}

	public static void addNote(Context context, TimerNote note) {
		List<TimerNote> notes = getNotes(context);
		// There is no duplicate check, so adding the same note twice stores two entries.
		notes.add(note);
		saveNotes(context, notes);
	}

	/**
	 * 按 uuid 替换已保存的笔记
	 */
	public static void updateNote(Context context, TimerNote note) {
		List<TimerNote> notes = getNotes(context);
		for (int i = 0; i < notes.size(); i++) {
			// Every match is replaced, not only the first one. Notes with a null uuid never match,
			// and with no match the list is saved unchanged, so nothing is inserted.
			if (notes.get(i).getUuid() != null && notes.get(i).getUuid().equals(note.getUuid())) {
				notes.set(i, note);
			}
		}
		saveNotes(context, notes);
	}
}
