/*
 * Advances the classic game to the next level when clicked.
 */
package com.priravio.junglerumble.activity;

import android.view.View;

class ClassicNextSmallListener implements View.OnClickListener {
	private final ClassicGameActivity activity;
	
	ClassicNextSmallListener(ClassicGameActivity app) {
		this.activity = app;
	}
	
	@Override
	public void onClick(View v) {
		activity.advanceLevel();
	}
}
