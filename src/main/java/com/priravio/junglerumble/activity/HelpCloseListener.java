/*
 * Dismisses the help dialog it was built with.
 */
package com.priravio.junglerumble.activity;

import android.view.View;

class HelpCloseListener implements View.OnClickListener {
	private final HelpDialog dialog;
	
	HelpCloseListener(HelpDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
