/*
 * Shows a dialog with twelve emoji views; each view's tag is its index into three parallel static
 * tables of labels, normal icons and checked icons, where index 0 is the delete entry and has no
 * icon. Every touch goes through dispatchTouchEvent into a GestureDetector. A down outside
 * main_layout dismisses the dialog, and a confirmed tap inside an emoji's on-screen bounds fires
 * that view's click listener. A long press shows a floating label tip that follows the finger
 * until up or cancel. The static helpers map a tag or label back to its label, drawable or
 * resource, and findLabelEnd detects a known label at the start of a string. setEmojiClickListener
 * must be called before onCreate, because initViews hands the listener to the views only at that
 * moment.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;

import java.util.ArrayList;

public class EmojiDialog extends AlertDialog {

	/**
	 * The label, icon and checked-icon tables must keep the same order and length; lookups by
	 * label start at index 1, so the delete label never resolves to an icon.
	 */
	static String[] emojiLabels = new String[] { "[删除]", "[聚会]", "[银行]",
			"[运动]", "[汽车]", "[火车]", "[飞机]", "[会议]", "[药丸]", "[购物]", "[礼物]", "[宠物]" };
	static int[] emojiIcons = new int[] { 0, R.drawable.emoji_12,
			R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_21,
			R.drawable.emoji_22, R.drawable.emoji_23, R.drawable.emoji_24,
			R.drawable.emoji_31, R.drawable.emoji_32, R.drawable.emoji_33,
			R.drawable.emoji_34 };
	static int[] checkedEmojiIcons = new int[] { 0,
			R.drawable.checked_emoji_12, R.drawable.checked_emoji_13,
			R.drawable.checked_emoji_14, R.drawable.checked_emoji_21,
			R.drawable.checked_emoji_22, R.drawable.checked_emoji_23,
			R.drawable.checked_emoji_24, R.drawable.checked_emoji_31,
			R.drawable.checked_emoji_32, R.drawable.checked_emoji_33,
			R.drawable.checked_emoji_34 };
	/**
	 * Screen bounds of each emoji view, created lazily and refreshed on every tap or tip lookup;
	 * its size must match the twelve views.
	 */
	Rect[] emojiBounds = new Rect[12];
	ArrayList<View> emojiViews;
	private TextView tipView;
	private View.OnClickListener emojiClickListener;

	/**
	 * 从字符串中取到一个表情的位置
	 */
	public static final int findLabelEnd(String string) {

		// Returns the length of a known label that starts the string, or 0 when there is none.
		// Only the first ']' is used and the delete label is never matched. Example: for "[银行]abc"
		// the ']' is at index 3, so the key is "[银行]", which matches entry 2, and the result is 4.
		if (string == null || string.length() == 0) {
			return 0;
		}

		int start = 0;
		if (string.charAt(0) == '[') {
			int i = string.indexOf(']');
			if (i == -1) {
				return 0;
			}
			String key = string.substring(0, i + 1);

			for (int j = 1; j < emojiLabels.length; j++) {
				if (emojiLabels[j].equals(key)) {
					start = i + 1;
					break;
				}
			}

		}

		return start;
	}

	public EmojiDialog(Context context) {
		super(context);
	}

	public EmojiDialog(Context context, int theme) {
		super(context, theme);

	}

	public static Drawable getEmojiDrawable(Context context, View view) {
		// Expects the Integer tag that initViews sets; position 0, the delete entry, yields null
		// instead of a drawable.
		int pos = (Integer) view.getTag();
		if (pos > 0) {
			return context.getResources().getDrawable(emojiIcons[pos]);
		}
		return null;
	}

	public static String getEmojiLabel(Context context, View view) {
		int pos = (Integer) view.getTag();
		// Unlike the icon lookups, position 0 is allowed here and returns the delete label.
		return emojiLabels[pos];
	}

	public static Drawable getEmojiDrawableByLabel(Context context, String label) {
		// Returns null both for an unknown label and for the delete label.
		for (int i = 1; i < emojiLabels.length; i++) {
			if (emojiLabels[i].equals(label)) {
				return context.getResources().getDrawable(emojiIcons[i]);
			}
		}
		return null;
	}

	public static Drawable getCheckedEmojiDrawable(Context context, String label) {
		for (int i = 1; i < emojiLabels.length; i++) {
			if (emojiLabels[i].equals(label)) {
				return context.getResources().getDrawable(
						checkedEmojiIcons[i]);
			}
		}
		return null;
	}

	public static int getEmojiResByLabel(Context context, String label) {
		// Returns 0 for an unknown or delete label, the same value stored as the icon for index 0.
		for (int i = 1; i < emojiLabels.length; i++) {
			if (emojiLabels[i].equals(label)) {
				return emojiIcons[i];
			}
		}
		return 0;
	}

	private void initViews() {
		tipView = (TextView) findViewById(R.id.toast);
		emojiViews = new ArrayList<View>();
		emojiViews.add(findViewById(R.id.emoji11));
		emojiViews.add(findViewById(R.id.emoji12));
		emojiViews.add(findViewById(R.id.emoji13));
		emojiViews.add(findViewById(R.id.emoji14));
		emojiViews.add(findViewById(R.id.emoji21));
		emojiViews.add(findViewById(R.id.emoji22));
		emojiViews.add(findViewById(R.id.emoji23));
		emojiViews.add(findViewById(R.id.emoji24));
		emojiViews.add(findViewById(R.id.emoji31));
		emojiViews.add(findViewById(R.id.emoji32));
		emojiViews.add(findViewById(R.id.emoji33));
		emojiViews.add(findViewById(R.id.emoji34));
		// The tag i indexes the static tables, so the order of views added above must match their
		// order; the listener is read once here, so a later setEmojiClickListener call has no
		// effect on the views.
		for (int i = 0; i < emojiViews.size(); i++) {
			View view = emojiViews.get(i);
			view.setTag(i);
			view.setOnClickListener(emojiClickListener);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emoji_layout);
		// The detector must exist before the first touch, since dispatchTouchEvent uses it
		// unconditionally.
		gestureDetector = new GestureDetector(getContext(),new EmojiGestureListener());
		initViews();
	}

	class EmojiGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			Rect rect = new Rect();
			findViewById(R.id.main_layout).getGlobalVisibleRect(rect);
			// Any down that lands outside the visible rect of main_layout closes the dialog.
			if(!rect.contains((int)e.getX(), (int)e.getY()))
			EmojiDialog.this.dismiss();
			return super.onDown(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			// Makes later ACTION_MOVE events in dispatchTouchEvent keep moving the tip until up or
			// cancel clears the flag.
			longPressing = true;
			showEmojiTip(e);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			// Bounds are recomputed on each tap; the first view containing the point is clicked
			// through performClick, which runs the listener given to setEmojiClickListener.
			for (int i = 0; i < emojiViews.size(); i++) {
				if (emojiBounds[i] == null) {
					emojiBounds[i] = new Rect();
				}
				emojiViews.get(i).getGlobalVisibleRect(emojiBounds[i]);
				if (emojiBounds[i].contains((int) e.getX(), (int) e.getY())) {
					emojiViews.get(i).performClick();
					break;
				}
			}
			return super.onSingleTapConfirmed(e);
		}
	}

	GestureDetector gestureDetector;
	private boolean longPressing;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event goes to the detector and the method always returns true, so child views
		// never get touches directly; they are reached only through performClick.
		gestureDetector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_CANCEL
				|| ev.getAction() == MotionEvent.ACTION_UP) {
			longPressing = false;
			tipView.setVisibility(View.GONE);
		}
		if (longPressing && ev.getAction() == MotionEvent.ACTION_MOVE) {
			showEmojiTip(ev);
		}

		return true;
	}

	private void showEmojiTip(MotionEvent e) {
		// Finds the emoji under the finger; over the delete entry, or over no entry at all, the
		// tip is hidden.
		for (int i = 0; i < emojiViews.size(); i++) {
			if (emojiBounds[i] == null) {
				emojiBounds[i] = new Rect();
			}
			emojiViews.get(i).getGlobalVisibleRect(emojiBounds[i]);
			if (emojiBounds[i].contains((int) e.getX(), (int) e.getY())) {
				if (i == 0) {
					tipView.setVisibility(View.GONE);
					return;
				}
				// Indices 1 to 3 put the tip 250 px to the left of the finger and the others 200
				// px above it. Example: a touch at (600, 300) over index 2 places the tip at (350,
				// 300), and over index 5 at (600, 100).
				if (i < 4) {
					tipView.setX(e.getX()-250);
					tipView.setY(e.getY());
				} else {
					tipView.setX(e.getX());
					tipView.setY(e.getY()-200);
				}
				tipView.setVisibility(View.VISIBLE);
				tipView.setText(emojiLabels[i]);
				return;
			}
		}
		tipView.setVisibility(View.GONE);
	}

	public void setEmojiClickListener(View.OnClickListener emojiClickListener) {
		this.emojiClickListener = emojiClickListener;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Hides the tip so it does not reappear still visible the next time the dialog is shown.
		tipView.setVisibility(View.GONE);
	}
}
