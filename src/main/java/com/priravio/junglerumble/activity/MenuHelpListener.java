/*
 * Shows an alert with the help title and message; its OK button has a null listener, so it only
 * closes the dialog.
 */
package com.priravio.junglerumble.activity;

import android.app.AlertDialog;
import android.view.View;

import com.priravio.junglerumble.R;

class MenuHelpListener implements View.OnClickListener {
	private final MenuActivity activity;
	
	MenuHelpListener(MenuActivity context) {
		this.activity = context;
	}
	
	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
	     .setTitle(R.string.help_title)
	     .setMessage(R.string.help_msg)
	     .setNegativeButton(R.string.ok, null)
	     .show();
	}
}
