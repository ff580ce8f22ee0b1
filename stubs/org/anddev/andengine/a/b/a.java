// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.a.b;

import android.media.SoundPool;

/** A sound loaded into the sound manager's SoundPool. */
public class a {

	private final SoundPool soundPool;
	private final int soundId;

	a(SoundPool soundPool, int soundId) {
		this.soundPool = soundPool;
		this.soundId = soundId;
	}

	/** Plays the sound once. */
	public void f() {
		soundPool.play(soundId, 1, 1, 1, 0, 1);
	}
}
