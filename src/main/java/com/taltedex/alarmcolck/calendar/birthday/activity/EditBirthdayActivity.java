/*
 * Hosts the birthday edit form fragment found at R.id.fragment and drives its title bar. The
 * fragment reports back through the Callback method onResult, which sets the title and shows a
 * save button only for result codes 1 and 2. Save presses and the back key are forwarded to that
 * fragment through currentFragment().
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.BaseFragmentActivity;
import com.taltedex.alarmcolck.calendar.fragment.AllEditFragmentBase;
import com.taltedex.alarmcolck.calendar.fragment.BirthEditFragment;
import com.taltedex.alarmcolck.util.SystemUtils;

import common.StringUtils;

import settings.AppPrefs;

public class EditBirthdayActivity extends BaseFragmentActivity implements AllEditFragmentBase.Callback {

	/**
	 * Fragment表单项引导参数
	 */
	public static final String FORM_GUIDE_KEY = "form_guide_in";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SystemUtils.setStatusBarColorCompat(this,0, new AppPrefs(this).getThemeType().equals("light"));
		setContentView(R.layout.birthday_edit_birthday);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Set before super so that later getIntent() calls return this newest intent rather than
		// the one that launched the activity.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cast expects the fragment at R.id.fragment to be a BirthEditFragment; its title is
		// refreshed on every resume.
		BirthEditFragment fragment = (BirthEditFragment)currentFragment();
		fragment.updateTitle();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private AllEditFragmentBase currentFragment() {
		AllEditFragmentBase fragment = (AllEditFragmentBase) getSupportFragmentManager().findFragmentById(R.id.fragment);

		return fragment;
	}

	@Override
	public void onResult(int position, int resultCode, String title) {
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		// Returns without changes when the layout has no top_layout.
		if (topLayout == null) return;

		TextView titleText = (TextView) topLayout.findViewById(R.id.title_text);
		if (!StringUtils.isEmpty(title)) {
			titleText.setText(title);
		} else {
			// An empty title falls back to the create-birthday string.
			titleText.setText(R.string.birthday_create_birthday);
		}
		Button rightButton = (Button) findViewById(R.id.right_button);
		rightButton.setVisibility(View.INVISIBLE);
		ImageView goBack = (ImageView) topLayout.findViewById(R.id.left_button);

		// Codes 1 and 2 show the "保存" button wired to saveListener; any other code hides it with
		// GONE. Back always finishes in both cases.
		if (resultCode == 1 || resultCode == 2) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("保存");
			rightButton.setOnClickListener(saveListener);
			goBack.setOnClickListener(backListener);
		} else {
			rightButton.setVisibility(View.GONE);
			goBack.setOnClickListener(backListener);
		}
	}

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentFragment().onClear();
		}
	};

	View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentFragment().onEditStart();
		}
	};


	View.OnClickListener deleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentFragment().delete();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, with repeat count 0, is consumed and sent to the fragment's
		// onClear instead of finishing; repeats and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			currentFragment().onClear();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
