/*
 * Process-wide singleton that owns at most one looping MediaPlayer for the background track.
 * setPlaying(true) creates and starts a player only when none exists, so repeated calls never
 * stack players. setPlaying(false) releases the player and clears the field, so the next start
 * builds a new one. The Context passed on the first getInstance call is kept for the instance's
 * lifetime.
 */
package com.priravio.junglerumble.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.priravio.junglerumble.R;

public final class MusicManager {

    private static MusicManager instance = null;
    private final Context context;
    private MediaPlayer player = null;

    private MusicManager(Context context) {
        this.context = context;
    }
    
    public static MusicManager getInstance(Context context) {
        if (instance == null) {
            instance = new MusicManager(context);
        }
        
        return instance;
    }
    
    public void setPlaying(boolean playing) {
        if (playing && player == null) {
            player = MediaPlayer.create(context, R.raw.gamebg);
            player.setLooping(true);
            player.start();
        }
        if (!playing && player != null) {
            player.release();
            player = null;
        }
    }
}
