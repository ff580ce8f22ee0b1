/*
 * Shared Robolectric base for the game, menu and picker tests: it resets static state before each
 * test and offers helpers that drive views and read results back. Game moves run off the test
 * thread, so drag sends its touch events and then await polls a condition before draining the main
 * looper, the order every game test relies on. The database and preference helpers read straight
 * from storage, so a test checks what the app saved rather than what it shows.
 */
package com.priravio.junglerumble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.anddev.andengine.ui.activity.LayoutGameActivity;

import com.priravio.junglerumble.R;
import com.priravio.junglerumble.audio.MusicManager;

/** The host's part for every test: media info for MediaPlayer, and a new process's music manager. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startProcess() {
		// Robolectric's MediaPlayer shadow needs media info for each data source; this gives every
		// source a 1000 ms length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Clearing the static singleton means no test meets a MusicManager, or its player, left by
		// an earlier test.
		ReflectionHelpers.setStaticField(MusicManager.class, "instance", null);
	}

	protected static boolean musicPlaying() {
		MediaPlayer player = ReflectionHelpers.getField(MusicManager.getInstance(null), "player");
		return player != null && player.isPlaying();
	}

	protected static int background(View view) {
		// Yields the resource id the background drawable was loaded from, which is how tests tell
		// icons apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	protected static void setLevel(SQLiteOpenHelper helper, String table, int level, int state, int hint) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		values.put("hint", hint);
		// Changes only the row whose level_num matches; the helper is closed afterwards so the
		// test holds no database open.
		helper.getWritableDatabase().update(table, values, "level_num=?", new String[] {"" + level});
		helper.close();
	}

	static int column(SQLiteOpenHelper helper, String table, String column, int level) {
		Cursor cursor = helper.getReadableDatabase().query(table, new String[] {column}, "level_num=?",
				new String[] {"" + level}, null, null, null);
		cursor.moveToFirst();
		int value = cursor.getInt(0);
		cursor.close();
		helper.close();
		return value;
	}

	/**
	 * Drags a finger on the board view from the middle of one cell to the middle of another, then
	 * waits until the update thread is done with it.
	 */
	static void drag(LayoutGameActivity game, int cell, int top, int col, int row, int toCol, int toRow,
			BooleanSupplier done) {
		View board = game.findViewById(R.id.game_rendersurfaceview);
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int action : actions) {
			// Only ACTION_DOWN lands on the start cell; MOVE and UP both land on the target, e.g.
			// col 2, row 5 with cell 60 and top 100 gives (150, 430).
			int c = action == MotionEvent.ACTION_DOWN ? col : toCol;
			int r = action == MotionEvent.ACTION_DOWN ? row : toRow;
			board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, c * cell + cell / 2, top + r * cell + cell / 2, 0));
		}
		await(done);
	}

	/** Waits for the update thread to bring the game to the state, then runs what it posted to the UI thread. */
	static void await(BooleanSupplier done) {
		// The deadline is ten seconds; the loop checks every 10 ms and fails with the message once
		// it passes.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!done.getAsBoolean()) {
				assertTrue("the game did not get there in time", System.currentTimeMillis() < end);
				Thread.sleep(10);
			}
			// The extra 50 ms after the condition holds gives the update thread time to post the
			// UI changes that follow it, and idle() then runs everything queued.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** How many sounds the game's SoundPool has played. */
	static int soundsPlayed(LayoutGameActivity game) {
		// Reads the list of played sounds kept by the shadow of the soundPool field on the object
		// game.v() returns.
		List<?> played = ReflectionHelpers.getField(Shadow.extract(ReflectionHelpers.getField(game.v(), "soundPool")), "playedSounds");
		return played.size();
	}

	static String text(Activity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	static void assertTurns(Activity game, String text, int color) {
		assertEquals(text, text(game, R.id.num_turns));
		// Colour is checked as well as text, since the tests tell on-time, late and out-of-turns
		// states apart by white, yellow and red.
		assertEquals(color, ((TextView) game.findViewById(R.id.num_turns)).getCurrentTextColor());
	}

	static int visibility(Activity game, int id) {
		return game.findViewById(id).getVisibility();
	}

	static void back(Activity game) {
		// Calls onKeyDown directly with a down event only, skipping dispatch and any key-up.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The level's help image shows, and its OK button closes it. */
	static void assertHelpShowsAndOkCloses(int image) {
		HelpDialog help = (HelpDialog) ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertEquals(image, background(help.findViewById(R.id.help_dialog_view)));
		help.findViewById(R.id.help_dialog_ok).performClick();
		assertFalse(help.isShowing());
	}

	static void assertBackAsksToLeaveAndYesFinishes(Activity game) {
		back(game);
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's handler runs when the main looper is drained, so isFinishing is
		// checked only after that.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	static void assertMusicButtonSwitchesTheMusic(Activity game) {
		View mute = game.findViewById(R.id.mute);
		assertTrue(musicPlaying());
		mute.performClick();
		// The default of true makes this fail if the key was never written.
		assertFalse(game.getSharedPreferences("SideUpPrefs", 0).getBoolean("musicOn", true));
		assertEquals(R.drawable.context_music_off, background(mute));
		assertFalse(musicPlaying());
		mute.performClick();
		assertEquals(R.drawable.context_music_on, background(mute));
		assertTrue(musicPlaying());
	}
}
