// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.a.b;

import android.media.AudioAttributes;
import android.media.SoundPool;

/** The sound manager: one SoundPool for the game's short sounds. */
public class c {

	final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(5)
			.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
			.build();
}
