/*
 * Opens the classic game for the clicked level, passing the button's String tag as level_num and
 * the picker's page as mode. It then sets leavingToGame so the picker's onStop leaves the music
 * on. The game starts only when state is not 0.
 */
package com.priravio.junglerumble.activity;

import android.content.Intent;
import android.view.View;

class ClassicLevelClickListener implements View.OnClickListener {
	private final ClassicLevelAdapter adapter;
	private final int state;
	
	ClassicLevelClickListener(ClassicLevelAdapter adapter, int state) {
		this.adapter = adapter;
		this.state = state;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, ClassicGameActivity.class);
		intent.putExtra("level_num", (String)v.getTag());
		intent.putExtra("mode", adapter.activity.packId);
		// locked levels (state 0) cannot be opened
		if (state != 0) {
			adapter.activity.startActivity(intent);
			ClassicPickLevelActivity.leavingToGame = 1;
		}
	}
}
