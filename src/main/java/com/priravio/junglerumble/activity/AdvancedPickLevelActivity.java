/*
 * Shows one page of advanced levels in a grid, read from the advanced_levels table where pack
 * equals the page number, and lets the left and right buttons move between pages. onCreate reads
 * the starting page from the "mode" extra and draws the page label. onResume queries the database
 * and installs a fresh LevelListAdapter, closing the previous adapter's cursor first. loadLevels
 * swaps the cursor after a page change. onStop stops the music unless the activity is finishing or
 * leavingToGame is nonzero.
 */
package com.priravio.junglerumble.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravio.junglerumble.R;
import com.priravio.junglerumble.audio.MusicManager;
import com.priravio.junglerumble.database.AdvancedLevelsDbHelper;

public class AdvancedPickLevelActivity extends Activity {
	
	static Typeface typeface;
	private static Button leftButton;
	private static Button rightButton;
	private static TextView pageLabel;
	private static LinearLayout backLayout;
	/**
	 * Nonzero keeps music playing through onStop; onResume resets it to 0.
	 */
	static int leavingToGame = 0;
	private SQLiteDatabase database;
	
	LevelListAdapter adapter;
	
	/**
	 * Page number as text, used directly as the pack value in the query, so page and pack are the
	 * same number.
	 */
	String packId = "1";
	int level = 1;
	private static SharedPreferences prefs;
	
	/**
	 * Pages hold 24 levels, so page 3 is labelled "49-72". Left is hidden on page 1 and right from
	 * page 9 onward, which makes 9 the last page the arrows reach.
	 */
	final void showPage(int level) {
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		
		
		int begin = (level - 1) * 24 + 1;
		int end = level  * 24;
		String pageNums = begin + "-" + end;
		pageLabel.setText(pageNums);
		
		if (level == 1) {
			leftButton.setVisibility(View.GONE);
		}
		
		if (level >= 9) {
			rightButton.setVisibility(View.GONE);
		}
		
		backLayout.setBackgroundResource(R.drawable.bg2);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/script1tooncasualnormal.ttf");
	     TextView selectLevel = (TextView) findViewById(R.id.pick_level);
	     selectLevel.setTypeface(typeface);
	     
	     leftButton = (Button) findViewById(R.id.left_button);
	     rightButton = (Button) findViewById(R.id.right_button);
	     leftButton.setOnClickListener(new LevelDecrementListener(this));
	     rightButton.setOnClickListener(new LevelIncrementListener(this));
	     
	     Intent intent = getIntent();
	     packId = intent.getStringExtra("mode");
	     // parseInt throws NumberFormatException if the "mode" extra is missing or not a number.
	     level = Integer.parseInt(packId);
	     
	     pageLabel = (TextView) findViewById(R.id.set_name);
	     pageLabel.setTypeface(typeface);
	     backLayout = (LinearLayout) findViewById(R.id.home_back);
	     showPage(level);
	     
	     // prefs is assigned here because onResume, which always follows onCreate, reads it.
	     prefs = getSharedPreferences("SideUpPrefs", MODE_PRIVATE);
	}
	
	@Override
	protected void onDestroy() {
		// The adapter holds the current cursor, so closing it releases the last query when the
		// screen is destroyed.
		if (adapter != null) {
			Cursor cursor = adapter.getCursor();
			cursor.close();
		}
		super.onDestroy();
	}
	
	/**
	 * Requires onResume to have created adapter already; changeCursor replaces the old cursor and
	 * closes it.
	 */
	final void loadLevels() {
		AdvancedLevelsDbHelper helper = new AdvancedLevelsDbHelper(this);
		database = helper.getReadableDatabase();
		
		// The selection is built by concatenation, e.g. packId "3" gives "pack=3"; the query
		// groups rows by level_num.
		String query = "pack="+packId;
		Cursor cursor = database.query("advanced_levels", null, query, null, "level_num", null, null);
		adapter.changeCursor(cursor);
		adapter.notifyDataSetChanged();
		database.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GridView grid = (GridView) findViewById(R.id.levels);
		AdvancedLevelsDbHelper helper = new AdvancedLevelsDbHelper(this);
		database = helper.getReadableDatabase();
		
		String query = "pack="+packId;
		
		Cursor cursor = database.query("advanced_levels", null, query, null, "level_num", null, null);
		// A new adapter is built on every resume, so the previous adapter's cursor is closed
		// before it is replaced.
		if (adapter != null) {
			adapter.getCursor().close();
		}
		adapter = new LevelListAdapter(this, this, cursor);
		grid.setAdapter(adapter);
		database.close();
		
		MusicManager musicManager = MusicManager.getInstance(this);
		// Music counts as on when the preference has never been written.
		final boolean musicState = prefs.getBoolean("musicOn", true);
		
		//sets music on or off
		leavingToGame = 0;
		if (musicState)
			musicManager.setPlaying(true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		MusicManager musicManager = MusicManager.getInstance(this);
		// Music stops on a plain stop, such as going to the background, but not while finishing or
		// when leavingToGame is set.
		if (!isFinishing() && leavingToGame == 0)
			musicManager.setPlaying(false);
	}

}
