/*
 * Builds a vertical pair of TextViews in code: the content, capped at FOLDED_LINES, and a switch
 * that toggles that cap between FOLDED_LINES and unlimited. setContent resets to the folded state
 * and shows the switch only when the text needs more lines than the cap.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text shown folded to a few lines, with a "展开"/"收起" switch below it when it is longer.
 */
public class StretchyTextView extends LinearLayout {

    private static final int FOLDED_LINES = 4;

    private final TextView contentView;
    private final TextView switchView;
    private boolean expanded;

    public StretchyTextView(Context context) {
        this(context, null);
    }

    public StretchyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setMaxLines(FOLDED_LINES);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        switchView = new TextView(context);
        switchView.setText("展开");
        switchView.setVisibility(GONE);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between folded and expanded, and the label is changed to match.
                expanded = !expanded;
                contentView.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
                switchView.setText(expanded ? "收起" : "展开");
            }
        });
    }

    public void setContent(String content) {
        contentView.setText(content);
        // New text always starts folded, even if the previous text was expanded.
        expanded = false;
        contentView.setMaxLines(FOLDED_LINES);
        switchView.setText("展开");
        // Posted because the line count is only known after the new text has been laid out.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                switchView.setVisibility(contentView.getLineCount() > FOLDED_LINES ? VISIBLE : GONE);
            }
        });
    }

    public void setContentTextSize(int sizeSp) {
        contentView.setTextSize(sizeSp);
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
        // The switch takes the same colour as the text.
        switchView.setTextColor(color);
    }
}
