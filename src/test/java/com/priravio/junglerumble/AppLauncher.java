package com.priravio.junglerumble;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.priravio.junglerumble.activity.AppTest;

/**
 * Starts the app in Robolectric, its host: the launcher activity that the manifest names, and
 * prints what it shows. It is also the test of the start: the menu's buttons in the game's font,
 * and the music playing.
 */
public class AppLauncher extends AppTest {

	@Test
	public void startsTheMenuInItsFontWithMusic() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.priravio.junglerumble");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println("Started " + launcher.getSimpleName() + ":");
		show(menu.getWindow().getDecorView(), "  ");

		Typeface font = ((Button) menu.findViewById(R.id.mainmenu_classic)).getTypeface();
		assertNotEquals(Typeface.DEFAULT, font);
		assertSame(font, ((Button) menu.findViewById(R.id.mainmenu_advanced)).getTypeface());
		assertSame(font, ((Button) menu.findViewById(R.id.mainmenu_help)).getTypeface());
		assertTrue(musicPlaying());
	}

	private static void show(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
