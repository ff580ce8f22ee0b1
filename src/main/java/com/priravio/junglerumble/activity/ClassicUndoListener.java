/*
 * Undoes the last classic turn only when input is ready, no retry or next button is showing, phase
 * is 0 and turns is above 0.
 */
package com.priravio.junglerumble.activity;

import android.view.View;

class ClassicUndoListener implements View.OnClickListener {
	private final ClassicGameActivity activity;

	ClassicUndoListener(ClassicGameActivity app) {
		this.activity = app;
	}
	
	@Override
	public void onClick(View v) {
		if (ClassicGameActivity.inputReady) {
			if (activity.retryButton.getVisibility() != View.VISIBLE && 
					ClassicGameActivity.nextButton.getVisibility() != View.VISIBLE &&
					activity.turns > 0 && activity.phase == 0) { //ignored while the retry or end screen is displayed
				activity.undoTurn();
			}
		}
	}
}
