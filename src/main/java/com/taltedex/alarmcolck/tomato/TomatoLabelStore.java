/*
 * Persists the list of tomato labels as a single JSON string in TomatoPrefs and maps stored icon
 * indexes to drawable resources. Every write method reloads or receives the whole list, serializes
 * it with Gson and replaces the stored string, so no write is partial. The TomatoPrefs instance is
 * created lazily on first use and shared by all static methods afterward.
 */
package com.taltedex.alarmcolck.tomato;

import android.content.Context;

import com.taltedex.alarmcolck.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import settings.TomatoPrefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import common.StringUtils;

public class TomatoLabelStore {

    /**
     * Created from the context of the first caller and reused for every later call, whatever
     * context those later calls pass.
     */
    static TomatoPrefs prefs = null;

    public static int[] ICON_RESOURCES = {
            R.drawable.tomato_label_icon1,
            R.drawable.tomato_label_icon2,
            R.drawable.tomato_label_icon3,
            R.drawable.tomato_label_icon4,
            R.drawable.tomato_label_icon5,
            R.drawable.tomato_label_icon6,
            R.drawable.tomato_label_icon7,
            R.drawable.tomato_label_icon8};

    /**
     * Any index outside 0..7 falls back to the first icon. For example, the default -1 and 8 both
     * return ICON_RESOURCES[0], while 3 returns the fourth icon.
     */
    public static int getIconResource(int icon) {
        if (icon < 0 || icon >= ICON_RESOURCES.length) {
            return ICON_RESOURCES[0];
        }
        return ICON_RESOURCES[icon];
    }

    public static List<TomatoLabel> loadLabels(Context context) {

        List<TomatoLabel> labels = new ArrayList<>();
        if(prefs == null){
            prefs = new TomatoPrefs(context);
        }
        String labelStr = prefs.getTomatoLabel();
        // When the stored string is empty, an empty list is returned rather than null.
        if(!StringUtils.isEmpty(labelStr)){
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            // The TypeToken keeps the element type, so Gson builds TomatoLabel objects instead of
            // generic maps.
            labels.addAll((Collection) gson.fromJson(labelStr, new TypeToken<List<TomatoLabel>>(){}.getType()));
        }
        return labels;
    }

    public static void addLabel(Context context,TomatoLabel label){
        if(prefs == null){
            prefs = new TomatoPrefs(context);
        }
        // Read-modify-write: the new label is appended to the currently stored list and the whole
        // list is rewritten. There is no uuid check, so adding the same label twice stores it
        // twice.
        List<TomatoLabel> labels = loadLabels(context);
        if(labels == null){
            labels = new ArrayList<>();
        }
        labels.add(label);
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
        String labelStr = gson.toJson(labels);
        prefs.setTomatoLabel(labelStr);
    }

    public static void saveLabels(Context context,List<TomatoLabel> labels){
        if(prefs == null){
            prefs = new TomatoPrefs(context);
        }

        // Copying into an ArrayList serializes whatever list type the caller passes as a plain
        // JSON array; a null argument throws from addAll.
        List<TomatoLabel> labelList = new ArrayList<>();
        labelList.addAll(labels);

        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
        String labelStr = gson.toJson(labelList);
        prefs.setTomatoLabel(labelStr);
    }

    public static void updateLabel(Context context,TomatoLabel label){
        if(prefs == null){
            prefs = new TomatoPrefs(context);
        }
        List<TomatoLabel> labels = loadLabels(context);
        if(labels == null){
            labels = new ArrayList<>();
        }

        for(int i=0;i<labels.size();i++){
            TomatoLabel stored = labels.get(i);
            // Matches by uuid and replaces only the first stored match. Stored labels with an
            // empty uuid are never matched, and when nothing matches, the list is rewritten
            // unchanged.
            if(!StringUtils.isEmpty(stored.getUuid()) && stored.getUuid().equals(label.getUuid())){
                labels.set(i,label);
                break;
            }
        }

        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
        String labelStr = gson.toJson(labels);
        prefs.setTomatoLabel(labelStr);
    }

    /**
     * Only the listed minute counts produce text: 0 gives the no-rest text and 5 gives 5min, while
     * any unlisted value such as 3 returns an empty string.
     */
    public static String formatDuration(int min){
        String result = "";
        switch (min){
            case 0:
                result = "不休息";
                break;
            case 1:
                result = "1min";
                break;
            case 2:
                result = "2min";
                break;
            case 5:
                result = "5min";
                break;
            case 10:
                result = "10min";
                break;
            case 30:
                result = "30min";
                break;
            case 60:
                result = "60min";
                break;
            case 120:
                result = "120min";
                break;
        }
        return result;
    }

}
