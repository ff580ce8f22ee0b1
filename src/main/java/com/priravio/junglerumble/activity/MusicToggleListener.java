/*
 * Flips the musicOn setting, which reads as true when unset, on each click. The clicked view's
 * background changes to the matching icon, the MusicManager is told to stop or resume, and the new
 * value is committed synchronously to AdvancedGameActivity.settingsPrefs.
 */
package com.priravio.junglerumble.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.priravio.junglerumble.R;
import com.priravio.junglerumble.audio.MusicManager;

/** OnClickListener that toggles music and persists the change. */
class MusicToggleListener implements View.OnClickListener {
    final AdvancedGameActivity activity;
    private final MusicManager musicController;

    MusicToggleListener(final AdvancedGameActivity activity, final MusicManager musicController) {
        this.activity = activity;
        this.musicController = musicController;
    }

    public void onClick(final View v) {
        final boolean enabled = AdvancedGameActivity.settingsPrefs.getBoolean("musicOn", true);
        final SharedPreferences.Editor editor = AdvancedGameActivity.settingsPrefs.edit();
        // enabled is the state before the click, so true leads to the off icon and stops playback.
        if (enabled) {
            v.setBackgroundResource(R.drawable.context_music_off);
            editor.putBoolean("musicOn", false);
            musicController.setPlaying(false);
        } else {
            v.setBackgroundResource(R.drawable.context_music_on);
            editor.putBoolean("musicOn", true);
            musicController.setPlaying(true);
        }
        editor.commit();
    }
}
