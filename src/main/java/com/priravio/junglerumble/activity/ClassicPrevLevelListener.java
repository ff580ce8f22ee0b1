/*
 * Moves the classic picker one page back, never below page 1, then redraws the label and reloads
 * that page's levels.
 */
package com.priravio.junglerumble.activity;

import android.view.View;

class ClassicPrevLevelListener implements View.OnClickListener {
	private final ClassicPickLevelActivity activity;
	
	ClassicPrevLevelListener(ClassicPickLevelActivity app) {
		this.activity = app;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.level <= 1)
			activity.level = 1;
		else
			activity.level--;
		
		activity.packId = "" + activity.level;
		activity.showPage(activity.level);
		activity.loadLevels();
	}
}
