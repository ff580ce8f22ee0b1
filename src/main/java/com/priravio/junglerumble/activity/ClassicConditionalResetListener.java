/*
 * Resets the classic level on click only when input is ready, neither the retry nor the next
 * button is visible, turns is not 0 and phase is 0; otherwise the click does nothing.
 */
package com.priravio.junglerumble.activity;

import android.view.View;

class ClassicConditionalResetListener implements View.OnClickListener {
	private final ClassicGameActivity activity;

	ClassicConditionalResetListener(ClassicGameActivity app) {
		this.activity = app;
	}
	
	@Override
	public void onClick(View v) {
		if (ClassicGameActivity.inputReady) {
			if (activity.retryButton.getVisibility() != View.VISIBLE && 
					ClassicGameActivity.nextButton.getVisibility() != View.VISIBLE &&
					activity.turns != 0 &&
					activity.phase == 0) { //ignored while the retry or end screen is displayed
					
				activity.resetLevel();
			}
		}
	}
}
