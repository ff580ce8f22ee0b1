/*
 * Flips the musicOn preference in MenuActivity.prefs, switching the clicked view's icon and
 * starting or releasing playback through MusicManager to match. A missing preference counts as on,
 * so the first click turns music off.
 */
package com.priravio.junglerumble.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.priravio.junglerumble.R;
import com.priravio.junglerumble.audio.MusicManager;

class MenuMusicToggleListener implements View.OnClickListener {
	private final MenuActivity activity;
	private final MusicManager musicManager;
	
	MenuMusicToggleListener(MenuActivity context, MusicManager manager) {
		this.activity = context;
		this.musicManager = manager;
	}
	
	@Override
	public void onClick(View v) {
		final boolean musicState = MenuActivity.prefs.getBoolean("musicOn", true);
		SharedPreferences.Editor editor = MenuActivity.prefs.edit();
		
		//sets music on or off
		if (musicState) {
			v.setBackgroundResource(R.drawable.context_music_off);
			editor.putBoolean("musicOn", false);
			musicManager.setPlaying(false);
		} else {
			v.setBackgroundResource(R.drawable.context_music_on);
			editor.putBoolean("musicOn", true);
			musicManager.setPlaying(true);
		}
		// commit saves the change before returning, so later reads of musicOn see the new value.
		editor.commit();
	}
}
