/*
 * Flips the soundOn setting in MenuActivity.prefs, which reads as true when unset, on each click,
 * swaps the clicked view's image and commits synchronously; no sound is started or stopped here.
 */
package com.priravio.junglerumble.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.priravio.junglerumble.R;

/** OnClickListener that toggles sound and persists the change. */
class SoundToggleListener implements View.OnClickListener {
    final MenuActivity activity;

    SoundToggleListener(final MenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        final boolean enabled = MenuActivity.prefs.getBoolean("soundOn", true);
        final SharedPreferences.Editor editor = MenuActivity.prefs.edit();
        // mute0 is shown after turning sound off, and mute1 after turning it on.
        if (enabled) {
            v.setBackgroundResource(R.drawable.mute0);
            editor.putBoolean("soundOn", false);
        } else {
            v.setBackgroundResource(R.drawable.mute1);
            editor.putBoolean("soundOn", true);
        }
        editor.commit();
    }
}
