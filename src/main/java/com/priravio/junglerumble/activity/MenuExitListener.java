/*
 * Ends the whole process with System.exit(0) when the exit button is clicked.
 */
package com.priravio.junglerumble.activity;

import android.view.View;

class MenuExitListener implements View.OnClickListener {
	private final MenuActivity activity;
	
	MenuExitListener(MenuActivity context) {
		this.activity = context;
	}
	
	@Override
	public void onClick(View v) {
		System.exit(0);
	}
}
