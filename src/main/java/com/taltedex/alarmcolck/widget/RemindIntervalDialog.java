/*
 * Single-choice list of snooze intervals, built in code: each millisecond value is turned into a
 * label, the one equal to the current value is checked, and a tap closes the dialog and reports
 * the tapped value.
 */
package com.taltedex.alarmcolck.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltedex.alarmcolck.util.AlarmListUtil;

/**
 * 稍后提醒间隔的单选列表（0、1、2、5、10、30、60 分钟）
 */
public class RemindIntervalDialog extends Dialog {

    /**
     * Milliseconds, in list order; the largest, 3,600,000, fits in an int.
     */
    private static final int[] INTERVALS = {0, 60 * 1000, 2 * 60 * 1000, 5 * 60 * 1000, 10 * 60 * 1000,
            30 * 60 * 1000, 60 * 60 * 1000};

    private final IntervalListener listener;
    private final int remind;

    public RemindIntervalDialog(Context context, int themeResId, IntervalListener listener, int remind) {
        super(context, themeResId);
        this.listener = listener;
        this.remind = remind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(getContext());
        listView.setBackgroundColor(0xFFFFFFFF);
        String[] labels = new String[INTERVALS.length];
        for (int i = 0; i < INTERVALS.length; i++) {
            labels[i] = AlarmListUtil.getIntervalLabel(INTERVALS[i]);
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, labels));
        // Only an exact match is checked; a current value not in the table leaves nothing checked.
        for (int i = 0; i < INTERVALS.length; i++) {
            if (INTERVALS[i] == remind) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position indexes INTERVALS directly because the labels were built in the
                // same order; e.g. position 3 reports 300000.
                dismiss();
                if (listener != null) {
                    listener.onIntervalSelected(INTERVALS[position]);
                }
            }
        });
        setContentView(listView);
    }

    /**
     * 选中间隔（毫秒）后的回调
     */
    public interface IntervalListener {
        void onIntervalSelected(int remind);
    }
}
