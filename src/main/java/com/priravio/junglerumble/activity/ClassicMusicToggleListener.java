/*
 * Flips the musicOn preference in ClassicGameActivity.prefs, switching the clicked view's icon and
 * starting or releasing playback through MusicManager to match. A missing preference counts as on,
 * so the first click turns music off.
 */
package com.priravio.junglerumble.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.priravio.junglerumble.R;
import com.priravio.junglerumble.audio.MusicManager;

class ClassicMusicToggleListener implements View.OnClickListener {
	private final ClassicGameActivity activity;
	private final MusicManager musicManager;
	
	ClassicMusicToggleListener(ClassicGameActivity app, MusicManager manager) {
		this.activity = app;
		this.musicManager = manager;
	}
	
	@Override
	public void onClick (View v) {
		final boolean musicState = ClassicGameActivity.prefs.getBoolean("musicOn", true);
		SharedPreferences.Editor editor = ClassicGameActivity.prefs.edit();
		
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
