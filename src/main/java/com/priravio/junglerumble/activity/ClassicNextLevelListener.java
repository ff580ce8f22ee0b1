/*
 * Moves the classic picker one page forward, stopping at the last page, then redraws the label and
 * reloads that page's levels.
 */
package com.priravio.junglerumble.activity;

import android.view.View;

class ClassicNextLevelListener implements View.OnClickListener {
	private final ClassicPickLevelActivity activity;
	
	ClassicNextLevelListener(ClassicPickLevelActivity app) {
		this.activity = app;
	}
	
	@Override
	public void onClick(View v) {
		// With levelCount 432 the last page is (431 / 24) + 1 = 18.
		if (activity.level >= ((ClassicPickLevelActivity.levelCount - 1) / 24) + 1)
			activity.level = ((ClassicPickLevelActivity.levelCount - 1) / 24) + 1;
		else
			activity.level++;
		
		activity.packId = "" + activity.level;
		activity.showPage(activity.level);
		activity.loadLevels();
	}
}
