/*
 * Resets the classic level on every click, without the state checks
 * ClassicConditionalResetListener makes.
 */
package com.priravio.junglerumble.activity;

import android.view.View;

class ClassicResetListener implements View.OnClickListener {
	private final ClassicGameActivity activity;

	ClassicResetListener(ClassicGameActivity app) {
		this.activity = app;
	}
	
	@Override
	public void onClick(View v) {
		activity.resetLevel();
	}
}
