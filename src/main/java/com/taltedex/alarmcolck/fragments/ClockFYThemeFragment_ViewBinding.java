/*
 * Looks up the hour, minute and second flip views in the inflated layout and stores them in
 * ClockFYThemeFragment's fields; unbind clears them, and a second call throws.
 */
package com.taltedex.alarmcolck.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.view.FlipLayout;

public class ClockFYThemeFragment_ViewBinding implements Unbinder {
	private ClockFYThemeFragment target;

	@UiThread
	public ClockFYThemeFragment_ViewBinding(ClockFYThemeFragment target, View source) {
		this.target = target;

		// Each lookup fails with an error naming the quoted field if the id is missing or is not a
		// FlipLayout.
		target.hourFlip = Utils.findRequiredViewAsType(source, R.id.hour_flip, "field 'hourFlip'", FlipLayout.class);
		target.minFlip = Utils.findRequiredViewAsType(source, R.id.min_flip, "field 'minFlip'", FlipLayout.class);
		target.secondFlip = Utils.findRequiredViewAsType(source, R.id.second_flip, "field 'secondFlip'", FlipLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ClockFYThemeFragment target = this.target;
		// Clearing this.target before the fields makes a repeated unbind fail here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.hourFlip = null;
		target.minFlip = null;
		target.secondFlip = null;
	}
}
