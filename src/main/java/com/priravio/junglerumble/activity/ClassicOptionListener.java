package com.priravio.junglerumble.activity;

import android.view.View;

/**
 * Click handler that calls advanceLevel with no state checks.
 */
class ClassicOptionListener implements View.OnClickListener {
	private final ClassicGameActivity activity;
	
	ClassicOptionListener(ClassicGameActivity app) {
		this.activity = app;
	}
	
	@Override
	public void onClick(View v) {
		activity.advanceLevel();
	}
}
