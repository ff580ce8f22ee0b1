/*
 * Checks the main menu: its help dialog, the music and sound toggles, and which level pack the
 * classic and advanced buttons open. Each test builds a new MenuActivity, and toggles are checked
 * three ways: the stored preference, the button's background resource and, for music, whether the
 * player is playing.
 */
package com.priravio.junglerumble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.priravio.junglerumble.R;
import com.priravio.junglerumble.database.AdvancedLevelsDbHelper;
import com.priravio.junglerumble.database.AttackLevelsDbHelper;

public class MenuActivityTest extends AppTest {

	private MenuActivity menu;

	@Before
	public void startMenu() {
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	@Test
	public void helpShowsItsTextAndOkClosesIt() {
		menu.findViewById(R.id.mainmenu_help).performClick();
		AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(menu.getString(R.string.help_title), shadowOf(help).getTitle());
		assertEquals(menu.getString(R.string.help_msg), shadowOf(help).getMessage());

		// The help dialog closes from its negative button once the main looper has run the click.
		help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(help.isShowing());
	}

	@Test
	public void musicToggleFlipsTheSettingIconAndPlayer() {
		View music = menu.findViewById(R.id.music_btn);
		assertEquals(R.drawable.context_music_on, background(music));

		music.performClick();
		// Reading with the opposite default proves the value was written, not merely absent.
		assertFalse(MenuActivity.prefs.getBoolean("musicOn", true));
		assertEquals(R.drawable.context_music_off, background(music));
		assertFalse(musicPlaying());

		music.performClick();
		assertTrue(MenuActivity.prefs.getBoolean("musicOn", false));
		assertEquals(R.drawable.context_music_on, background(music));
		assertTrue(musicPlaying());
	}

	@Test
	public void musicStaysOffWhenSwitchedOff() {
		menu.findViewById(R.id.music_btn).performClick();
		// A second menu built after switching off reads the saved setting and starts with music
		// off.
		MenuActivity again = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertEquals(R.drawable.context_music_off, background(again.findViewById(R.id.music_btn)));
		assertFalse(musicPlaying());
	}

	@Test
	public void soundToggleFlipsTheSettingAndIcon() {
		View sound = menu.findViewById(R.id.toggle_btn);
		assertEquals(R.drawable.mute1, background(sound));

		sound.performClick();
		assertFalse(MenuActivity.prefs.getBoolean("soundOn", true));
		assertEquals(R.drawable.mute0, background(sound));

		sound.performClick();
		assertTrue(MenuActivity.prefs.getBoolean("soundOn", false));
		assertEquals(R.drawable.mute1, background(sound));
	}

	@Test
	public void classicAndAdvancedOpenOnThePackOfTheFirstOpenLevel() {
		// Level 1 is marked finished and level 30 open, so the first open classic level is 30,
		// which falls in 25-48, pack 2.
		setLevel(new AttackLevelsDbHelper(menu), "attack_levels", 1, 3, 0);
		setLevel(new AttackLevelsDbHelper(menu), "attack_levels", 30, 1, 0);
		menu.findViewById(R.id.mainmenu_classic).performClick();
		// getNextStartedActivity hands back the intent the click started, without launching it.
		Intent picker = shadowOf(menu).getNextStartedActivity();
		assertEquals(ClassicPickLevelActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("2", picker.getStringExtra("mode"));

		setLevel(new AdvancedLevelsDbHelper(menu), "advanced_levels", 1, 3, 0);
		// Likewise level 200 lies in 193-216, the ninth pack of 24: (200 - 1) / 24 + 1 = 9.
		setLevel(new AdvancedLevelsDbHelper(menu), "advanced_levels", 200, 1, 0);
		menu.findViewById(R.id.mainmenu_advanced).performClick();
		picker = shadowOf(menu).getNextStartedActivity();
		assertEquals(AdvancedPickLevelActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("9", picker.getStringExtra("mode"));
	}
}
