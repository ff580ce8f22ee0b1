/*
 * Click handler that tells the owning ClassicGameActivity to advance to the next level each time
 * its view is tapped.
 */
package com.priravio.junglerumble.activity;

import android.view.View;

class ClassicNextListener implements View.OnClickListener {

	final ClassicGameActivity activity;

	ClassicNextListener(ClassicGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.advanceLevel();
	}
}
