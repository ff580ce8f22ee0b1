package com.priravio.junglerumble.activity;

import android.view.View;

/**
 * Any click on the attached view advances to the next level.
 */
class ButtonClickListener implements View.OnClickListener {

	final ClassicGameActivity activity;

	ButtonClickListener(ClassicGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.advanceLevel();
	}
}
