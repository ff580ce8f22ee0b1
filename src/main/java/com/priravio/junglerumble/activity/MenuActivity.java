/*
 * Main menu. It styles the classic, advanced and help buttons, wires every button to its listener,
 * and keeps the music and sound icons in step with the musicOn and soundOn preferences. prefs is
 * static so the menu listeners can read it. onResume clears leavingToGame and starts music if it
 * is enabled. The classic and advanced listeners set leavingToGame to 1 when they leave, so onStop
 * keeps the music; any other stop turns it off.
 */
package com.priravio.junglerumble.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Button;

import com.priravio.junglerumble.R;
import com.priravio.junglerumble.audio.MusicManager;

public class MenuActivity extends Activity{
	
	/**
	 * Shared with the menu listeners, which read and write musicOn through it.
	 */
	static SharedPreferences prefs;
	/**
	 * Set to 1 by the classic and advanced listeners so the next onStop keeps the music playing.
	 */
	static int leavingToGame = 0;

	@Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Attach view to Activity
        setContentView(R.layout.menu_layout);
        
    	 Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/script1tooncasualnormal.ttf");
         Button classicButton = (Button)findViewById(R.id.mainmenu_classic);
         classicButton.setTypeface(typeface);
         Button advancedButton = (Button)findViewById(R.id.mainmenu_advanced);
         advancedButton.setTypeface(typeface);
         Button helpButton = (Button)findViewById(R.id.mainmenu_help);
         helpButton.setTypeface(typeface);
         
        helpButton.setOnClickListener(new MenuHelpListener(this));
        advancedButton.setOnClickListener(new MenuAdvancedListener(this));
        classicButton.setOnClickListener(new MenuClassicListener(this));
        
        // Must be set here, before onResume reads it.
        prefs = getSharedPreferences("SideUpPrefs", MODE_PRIVATE);
        Button exitButton = (Button)findViewById(R.id.exit_btn);
        exitButton.setOnClickListener(new MenuExitListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The music icon and its listener are refreshed on every resume, using the singleton
		// MusicManager.
		Button musicToggle = (Button)findViewById(R.id.music_btn);
		final boolean musicState = prefs.getBoolean("musicOn", true);
		
		if (musicState)
			musicToggle.setBackgroundResource(R.drawable.context_music_on);
		else
			musicToggle.setBackgroundResource(R.drawable.context_music_off);
		
		MusicManager musicManager = MusicManager.getInstance(this);
		musicToggle.setOnClickListener(new MenuMusicToggleListener(this, musicManager));
		
        final Button soundToggle = (Button)findViewById(R.id.toggle_btn);
        boolean soundState = prefs.getBoolean("soundOn", true);
        // soundOn counts as on when never written; mute1 is the icon shown while sound is on.
        if (soundState) {
        	soundToggle.setBackgroundResource(R.drawable.mute1);
        } else {
        	soundToggle.setBackgroundResource(R.drawable.mute0);
        }
        
        soundToggle.setOnClickListener(new SoundToggleListener(this));
        
		//sets music on or off
		leavingToGame = 0;
		if (musicState)
			musicManager.setPlaying(true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		MusicManager musicManager = MusicManager.getInstance(this);
		// Unlike the level pickers, there is no isFinishing check, so the music stops on every
		// stop unless leavingToGame is set.
		if (leavingToGame == 0)
			musicManager.setPlaying(false);
	}
}
