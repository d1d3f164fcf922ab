/*
 * A base fragment for edit screens whose hooks (save, clear, delete, reload, search, edit mode and
 * so on) do nothing here and return null or false, so subclasses override only the ones they need.
 * It also holds a state value and an editing flag, and has helpers that hide or show the soft
 * keyboard through the input method service.
 */
package com.taltedex.alarmcolck.calendar.fragment;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

public class AllEditFragmentBase extends Fragment {

	public final static int MODE_ZERO = 0;
	public final static int MODE_ONE = 1;
	public final static int MODE_TWO = 2;
	public final static int MODE_THREE = 3;

	public interface Callback {

		public void onResult(int state , int mode , String title) ;

	}

	/**
	 * Integer.MIN_VALUE means no state has been set; only subclasses can assign it.
	 */
	protected int state = Integer.MIN_VALUE ;
	protected boolean editing = false;

	public int getState() {
		return state ;
	}

	public void delete() {

	}

	public void onSave() {

	}

	public void onClear() {

	}

	public void hideKeyboard() {
		//隐藏键盘
		View focus = getActivity().getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so it does
		// nothing.
		if (focus == null) {
			return;
		}
		((InputMethodManager)getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void hideKeyboardFrom(EditText editText) {
		((InputMethodManager)getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void onReload() {

	}

	public String getTitle() { return null ; }

	public String getContent() { return null ; }

	@Override
	public void onActivityResult(int requestCode , int resultCode , Intent data) {

	}

	/**
	 * Reports only the editing flag, which is never changed here.
	 */
	public boolean isEditing() {

		return editing ;
	}

	public void onEditModeChanged(boolean editMode) {

	}

	public void onEditStart() {


	}

	public void onTextChanged(String text) {

	}

	public void onSearch(String text) {

	}

	public void onRefresh() {

	}

	public void onDone() {

	}

	public void onCancel() {

	}

	// shows the keyboard for the given edit text after a short delay
	public void showKeyboard(final EditText editText) {
		// Each call makes its own Timer, so each call gets its own background thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The timer is cancelled on its single run so its thread can end.
				timer.cancel();
				// The fragment may have been detached during the 500 ms wait, and then
				// getActivity() returns null.
				if (getActivity() == null) {
					return;
				}
				InputMethodManager inputManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
				if(inputManager != null) {
					// Targets the editText that was passed in.
					inputManager.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 500);
	}
}
