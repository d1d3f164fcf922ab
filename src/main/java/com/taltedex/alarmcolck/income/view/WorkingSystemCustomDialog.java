/*
 * Shows a bottom popup where the user picks working days, either as weekdays through seven toggle
 * labels or as days of the month in a grid of leading blank cells followed by cells numbered 1 to
 * 31. The constructor inflates and binds the layout. It then reads the incoming selection text to
 * preset the week toggles or the month cells and to choose the starting mode. Taps reach onClick,
 * which flips entries in selectedWeekDays or switches mode, while grid taps flip the matching
 * IncomeOption in dayItems. Confirming turns the active mode's picks into a comma-terminated
 * string for the listener; any other dismissal calls onDismissed instead, which the confirmed flag
 * decides.
 */
package com.taltedex.alarmcolck.income.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.income.HorizontalPageLayoutManager;
import com.taltedex.alarmcolck.income.IncomeOption;
import com.taltedex.alarmcolck.income.WorkMonthItemAdapter;

import common.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkingSystemCustomDialog {

	private Context context;
	private PopupWindow popupWindow;
	View rootView;

	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;

	@BindView(R.id.week_title)
	TextView weekTitle;
	@BindView(R.id.month_title)
	TextView monthTitle;

	@BindView(R.id.week_layout)
	RelativeLayout weekLayout;
	@BindView(R.id.month_layout)
	RelativeLayout monthLayout;

	@BindView(R.id.mon_text)
	TextView monText;
	@BindView(R.id.tues_text)
	TextView tuesText;
	@BindView(R.id.wed_text)
	TextView wedText;
	@BindView(R.id.thur_text)
	TextView thurText;
	@BindView(R.id.fri_text)
	TextView friText;
	@BindView(R.id.sat_text)
	TextView satText;
	@BindView(R.id.sun_text)
	TextView sunText;

	/**
	 * Holds the blank lead-in cells followed by the 31 day cells, so a list position is the grid
	 * position the adapter draws; confirm walks this list in order to build the month string.
	 */
	List<IncomeOption> dayItems = new ArrayList<>();
	WorkMonthItemAdapter adapter;


	/**
	 * Selection text in and out: week mode produces entries like "周一," and month mode produces
	 * comma-terminated day numbers such as "3,15,"; buildMonthGrid prefixes a comma to month text
	 * so every day can be matched as ",N,".
	 */
	String selectedText = "";
	/**
	 * True shows the week toggles and false the month grid; it stays true when the incoming text
	 * is empty or contains 周.
	 */
	boolean weekMode = true;

	/**
	 * Index 0 pairs with monText and WEEK_NAMES[0], and index 6 with sunText; updateWeekButtons
	 * and the confirm step both rely on this order.
	 */
	boolean[] selectedWeekDays = new boolean[7];

	/**
	 * Set only by a successful confirm, just before dismiss, so the dismiss listener can tell a
	 * confirm from a cancel or outside tap.
	 */
	boolean confirmed = false;

	CustomDaysListener listener;

	public interface CustomDaysListener {
		void onDaysSelected(String days);

		void onDismissed();
	}

	/**
	 * Everything is built in the constructor, so the dialog is ready before show() is called.
	 */
	public WorkingSystemCustomDialog(Context context, String selectedText, CustomDaysListener listener) {
		this.context = context;
		this.selectedText = selectedText;
		this.listener = listener;
		initView();
	}

	private void initView() {

		rootView = LayoutInflater.from(context).inflate(R.layout.income_working_custom_dialog_layout, null);
		// Binding must happen before any annotated field is touched; buildMonthGrid,
		// updateModeTabs and updateWeekButtons below all use the bound views.
		ButterKnife.bind(this, rootView);

		popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A finger lift above the top of pop_layout, in the transparent strip of rootView,
				// closes the popup; returning true consumes every touch on rootView so none pass
				// to the views behind it.
				int height = rootView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});

		confirmed = false;
		// Only text containing 周 counts as a week selection; each WEEK_NAMES entry found anywhere
		// in it turns that toggle on, so "周一,周三," sets indexes 0 and 2 and clears the rest.
		if(!StringUtils.isEmpty(selectedText) && selectedText.contains("周")) {
			weekMode = true;
			for(int i=0; i<WEEK_NAMES.length; i++) {
				if(selectedText.contains(WEEK_NAMES[i])) {
					selectedWeekDays[i] = true;
				} else {
					selectedWeekDays[i] = false;
				}
			}
		}
		// buildMonthGrid can switch weekMode to false for month text, so the tabs and week buttons
		// are drawn only after it has run.
		buildMonthGrid();
		updateModeTabs();
		updateWeekButtons();
		// Reports onDismissed for every close that was not a confirm, whether by cancel, back key
		// or an outside tap.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(listener != null && !confirmed) {
					listener.onDismissed();
				}
			}
		});
	}

	public static String[] WEEK_NAMES = { "一",
			"二", "三", "四", "五", "六", "日" };

	/**
	 * Fills dayItems with Sunday-first blank cells for the current month and then 31 day cells,
	 * presets their selection from selectedText, and sizes the paged grid to the resulting row
	 * count.
	 */
	private void buildMonthGrid() {
		Calendar calendar = Calendar.getInstance();
		// Today's day of month is read before the calendar is moved to the 1st, so it can mark
		// today's cell below.
		int checkDay = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// empty cells before the first day of the current month
		int nullDays = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		// DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) gets 3 blank cells and
		// one starting on Sunday gets none.
		if (nullDays > 0) {
			int count = 0;
			while (true) {
				// Adds exactly nullDays unselected cells with empty labels.
				if (count >= nullDays || nullDays - count == 0) {
					break;
				}
				IncomeOption item = new IncomeOption();
				item.label = "";
				item.selected = false;
				dayItems.add(item);
				count++;
			}
		}

		// Non-week text is read as month days; the leading comma lets the first day match too, and
		// the comma on both sides keeps ",5," from matching inside ",15,".
		if(!StringUtils.isEmpty(selectedText) && !selectedText.contains("周")) {
			selectedText = ","+selectedText;
			weekMode = false;
		}

		// Always 31 numbered cells, whatever the length of the current month.
		for (int i = 0; i < 31; i++) {
			IncomeOption item = new IncomeOption();
			item.label = String.valueOf(i + 1);
			String tag = "," + item.label + ",";
			if (!StringUtils.isEmpty(selectedText) && selectedText.contains(tag)) {
				item.selected = true;
			} else {
				item.selected = false;
			}
			// Only today's cell gets enabled set to true; every other cell, blank or numbered,
			// leaves it at its default or sets it false.
			if (checkDay - 1 == i) {
				item.enabled = true;
			} else {
				item.enabled = false;
			}
			dayItems.add(item);
		}
		// Rows are the cell count rounded up to whole weeks: 3 blanks plus 31 days is 34 cells, 34
		// / 7 = 4 with remainder 6, so 5 rows.
		int rowNum = dayItems.size() / 7;
		int mod = dayItems.size() % 7;
		if (mod != 0) {
			rowNum = rowNum + 1;
		}
		adapter = new WorkMonthItemAdapter(this.context, dayItems);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setAdapter(adapter);

		RecyclerView.LayoutManager layoutManager = new HorizontalPageLayoutManager(rowNum, 7);

		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setHorizontalScrollBarEnabled(true);
		adapter.setOnItemClickListener(new WorkMonthItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The click position indexes dayItems directly; the whole grid is redrawn after
				// each toggle.
				IncomeOption option = dayItems.get(position);
				option.selected = !option.selected;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Shows exactly one of the two layouts and gives its title white text on the selected
	 * background, while the other title gets ring_title_color and no background.
	 */
	private void updateModeTabs() {
		if (weekMode) {
			weekLayout.setVisibility(View.VISIBLE);
			monthLayout.setVisibility(View.GONE);

			weekTitle.setTextColor(Color.WHITE);
			monthTitle.setTextColor(context.getResources().getColor(R.color.ring_title_color));

			weekTitle.setBackgroundResource(R.drawable.ring_title_selected);
			monthTitle.setBackground(null);

		} else {
			weekLayout.setVisibility(View.GONE);
			monthLayout.setVisibility(View.VISIBLE);

			monthTitle.setTextColor(Color.WHITE);
			weekTitle.setTextColor(context.getResources().getColor(R.color.ring_title_color));

			weekTitle.setBackground(null);
			monthTitle.setBackgroundResource(R.drawable.ring_title_selected);
		}
	}

	/**
	 * Repaints all seven toggles from selectedWeekDays, using the selected background and
	 * main_color for true entries, and it is called again after every single toggle.
	 */
	private void  updateWeekButtons() {
		if(selectedWeekDays[0]) {
			monText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
			monText.setTextColor(context.getResources().getColor(R.color.main_color));
		} else {
			monText.setBackgroundResource(R.drawable.dialog_item_bg1);
			monText.setTextColor(context.getResources().getColor(R.color.main_text_color));
		}
		if(selectedWeekDays[1]) {
			tuesText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
			tuesText.setTextColor(context.getResources().getColor(R.color.main_color));
		} else {
			tuesText.setBackgroundResource(R.drawable.dialog_item_bg1);
			tuesText.setTextColor(context.getResources().getColor(R.color.main_text_color));
		}
		if(selectedWeekDays[2]) {
			wedText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
			wedText.setTextColor(context.getResources().getColor(R.color.main_color));
		} else {
			wedText.setBackgroundResource(R.drawable.dialog_item_bg1);
			wedText.setTextColor(context.getResources().getColor(R.color.main_text_color));
		}
		if(selectedWeekDays[3]) {
			thurText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
			thurText.setTextColor(context.getResources().getColor(R.color.main_color));
		} else {
			thurText.setBackgroundResource(R.drawable.dialog_item_bg1);
			thurText.setTextColor(context.getResources().getColor(R.color.main_text_color));
		}
		if(selectedWeekDays[4]) {
			friText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
			friText.setTextColor(context.getResources().getColor(R.color.main_color));
		} else {
			friText.setBackgroundResource(R.drawable.dialog_item_bg1);
			friText.setTextColor(context.getResources().getColor(R.color.main_text_color));
		}
		if(selectedWeekDays[5]) {
			satText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
			satText.setTextColor(context.getResources().getColor(R.color.main_color));
		} else {
			satText.setBackgroundResource(R.drawable.dialog_item_bg1);
			satText.setTextColor(context.getResources().getColor(R.color.main_text_color));
		}
		if(selectedWeekDays[6]) {
			sunText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
			sunText.setTextColor(context.getResources().getColor(R.color.main_color));
		} else {
			sunText.setBackgroundResource(R.drawable.dialog_item_bg1);
			sunText.setTextColor(context.getResources().getColor(R.color.main_text_color));
		}
	}

	/**
	 * Does nothing when the popup is not showing.
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void show() {
		if (popupWindow != null && rootView != null) {
			if (!popupWindow.isShowing()) {
				int[] location = new int[2];
				rootView.getLocationOnScreen(location);
				// Anchors on rootView, pins the popup to the bottom-left, and offsets it by minus
				// rootView's on-screen top.
				popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
			}
		}
	}


	@OnClick({R.id.cancel_bt, R.id.ok_bt, R.id.month_title,
			R.id.week_title, R.id.mon_text, R.id.tues_text,
			R.id.wed_text, R.id.thur_text, R.id.fri_text,
			R.id.sat_text, R.id.sun_text
	})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ok_bt: 			// 确定
			{
				// The string is rebuilt from scratch from the active mode only, so picks made in
				// the other mode are dropped: Monday and Friday give "周一,周五,", and days 3 and 15
				// give "3,15,".
				selectedText = "";
				boolean selected = false;
				// 周模式
				if(weekMode) {
					for(int i=0; i<WEEK_NAMES.length; i++) {
						if(selectedWeekDays[i]) {
							selectedText += "周"+WEEK_NAMES[i]+",";
							selected = true;
						}
					}
				} else {
					for(int i=0; i<dayItems.size(); i++) {
						IncomeOption item = dayItems.get(i);
						if(item.selected){
							selectedText += item.label+",";
							selected = true;
						}
					}
				}
				// With nothing picked a toast is shown and the popup stays open with confirmed
				// still false.
				if(!selected) {
					Toast.makeText(context, "工作制度不能没有选择", Toast.LENGTH_LONG).show();
					return;
				}
				// confirmed must be set before dismiss, because the dismiss listener runs during
				// dismiss and would otherwise also call onDismissed.
				confirmed = true;
				popupWindow.dismiss();
				if(listener != null) {
					listener.onDaysSelected(selectedText);
				}
			}
			break;
			case R.id.cancel_bt: 		// 取消
			{
				// confirmed stays false, so the dismiss listener reports onDismissed.
				popupWindow.dismiss();
			}
			break;
			case R.id.week_title: {
				// Switching mode only changes what is shown; both the week toggles and the grid
				// selections are kept.
				weekMode = true;
				updateModeTabs();
			}
				break;
			case R.id.month_title: {
				weekMode = false;
				updateModeTabs();
			}
				break;
			case R.id.mon_text: {
				// Each weekday label flips its own entry, then all seven toggles are repainted.
				selectedWeekDays[0] = !selectedWeekDays[0];
				updateWeekButtons();
			}
			break;
			case R.id.tues_text: {
				selectedWeekDays[1] = !selectedWeekDays[1];
				updateWeekButtons();
			}
			break;
			case R.id.wed_text: {
				selectedWeekDays[2] = !selectedWeekDays[2];
				updateWeekButtons();
			}
			break;
			case R.id.thur_text: {
				selectedWeekDays[3] = !selectedWeekDays[3];
				updateWeekButtons();
			}
			break;
			case R.id.fri_text: {
				selectedWeekDays[4] = !selectedWeekDays[4];
				updateWeekButtons();
			}
			break;
			case R.id.sat_text: {
				selectedWeekDays[5] = !selectedWeekDays[5];
				updateWeekButtons();
			}
			break;
			case R.id.sun_text: {
				selectedWeekDays[6] = !selectedWeekDays[6];
				updateWeekButtons();
			}
			break;

			default: {
			}
			break;
		}
	}

}
