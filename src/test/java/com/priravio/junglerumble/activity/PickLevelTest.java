/*
 * Checks the classic and advanced level pickers: how a page of 24 levels shows each level's state,
 * the advanced hint lamp, paging with the arrows, and what tapping a level starts. Level states
 * are set straight in the database before a picker opens, and grid items come from the adapter
 * rather than from laid-out children. The pack to show arrives as the "mode" string extra.
 */
package com.priravio.junglerumble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.priravio.junglerumble.R;
import com.priravio.junglerumble.database.AdvancedLevelsDbHelper;
import com.priravio.junglerumble.database.AttackLevelsDbHelper;

public class PickLevelTest extends AppTest {

	private static <T extends Activity> T open(Class<T> picker, String pack) {
		return Robolectric.buildActivity(picker, new Intent().putExtra("mode", pack)).setup().get();
	}

	private static View item(Activity picker, int position) {
		GridView grid = (GridView) picker.findViewById(R.id.levels);
		// Asking the adapter directly with no view to reuse reads the item for any position
		// whether or not the grid has laid it out.
		return grid.getAdapter().getView(position, null, grid);
	}

	private static Button levelButton(Activity picker, int position) {
		return (Button) item(picker, position).findViewById(R.id.level_button);
	}

	@Test
	public void aPageShowsItsLevelsByState() {
		AttackLevelsDbHelper levels = new AttackLevelsDbHelper(RuntimeEnvironment.getApplication());
		setLevel(levels, "attack_levels", 2, 2, 0);
		setLevel(levels, "attack_levels", 3, 3, 0);
		ClassicPickLevelActivity picker = open(ClassicPickLevelActivity.class, "1");

		assertEquals("1-24", ((TextView) picker.findViewById(R.id.set_name)).getText().toString());
		assertEquals(24, ((GridView) picker.findViewById(R.id.levels)).getAdapter().getCount());
		// Position i is level i + 1: level 1 keeps its stored state and shows red, level 2 (state
		// 2) yellow, level 3 (state 3) the plain button, and level 4 the lock with no number.
		int[] backgrounds = {R.drawable.level_button_red, R.drawable.level_button_yellow, R.drawable.level_button, R.drawable.lock_button};
		String[] texts = {"1", "2", "3", ""};
		for (int i = 0; i < 4; i++) {
			assertEquals(backgrounds[i], background(levelButton(picker, i)));
			assertEquals(texts[i], levelButton(picker, i).getText().toString());
		}
	}

	@Test
	public void theHintLampShowsOnAdvancedLevelsFinishedWithHints() {
		AdvancedLevelsDbHelper levels = new AdvancedLevelsDbHelper(RuntimeEnvironment.getApplication());
		setLevel(levels, "advanced_levels", 1, 3, 1);
		setLevel(levels, "advanced_levels", 2, 3, 0);
		AdvancedPickLevelActivity picker = open(AdvancedPickLevelActivity.class, "1");

		assertEquals(View.VISIBLE, item(picker, 0).findViewById(R.id.hint_lamp).getVisibility());
		// With hint 0 the lamp is INVISIBLE rather than GONE, and a finish with a hint still gets
		// the plain finished button.
		assertEquals(View.INVISIBLE, item(picker, 1).findViewById(R.id.hint_lamp).getVisibility());
		assertEquals(R.drawable.level_button, background(levelButton(picker, 0)));
	}

	@Test
	public void arrowsPageThroughEighteenClassicAndNineAdvancedPacks() {
		pageThrough(open(ClassicPickLevelActivity.class, "1"), 18);
		pageThrough(open(AdvancedPickLevelActivity.class, "1"), 9);
	}

	private static void pageThrough(Activity picker, int packs) {
		View left = picker.findViewById(R.id.left_button);
		View right = picker.findViewById(R.id.right_button);
		TextView label = (TextView) picker.findViewById(R.id.set_name);
		assertEquals(View.GONE, left.getVisibility());
		for (int pack = 2; pack <= packs; pack++) {
			right.performClick();
			assertEquals(View.VISIBLE, left.getVisibility());
			// Page labels run from (pack - 1) * 24 + 1 to pack * 24, e.g. 25-48 for pack 2.
			assertEquals(((pack - 1) * 24 + 1) + "-" + pack * 24, label.getText().toString());
		}
		assertEquals(View.GONE, right.getVisibility());
		// On the last page the first button's tag is its level number, e.g. "409" for 18 classic
		// packs and "193" for 9 advanced ones; one step left gives "385" or "169".
		assertEquals("" + ((packs - 1) * 24 + 1), levelButton(picker, 0).getTag());

		left.performClick();
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("" + ((packs - 2) * 24 + 1), levelButton(picker, 0).getTag());
	}

	@Test
	public void tappingAnOpenLevelStartsItsGameAndALockedOneNothing() {
		tapLevels(open(ClassicPickLevelActivity.class, "1"), ClassicGameActivity.class);
		tapLevels(open(AdvancedPickLevelActivity.class, "1"), AdvancedGameActivity.class);
	}

	private static void tapLevels(Activity picker, Class<?> game) {
		levelButton(picker, 1).performClick();
		// Level 2 is locked on a fresh database, so tapping it starts nothing.
		assertNull(shadowOf(picker).getNextStartedActivity());

		levelButton(picker, 0).performClick();
		Intent started = shadowOf(picker).getNextStartedActivity();
		assertEquals(game.getName(), started.getComponent().getClassName());
		// The game gets the level and its pack as strings, both "1" here.
		assertEquals("1", started.getStringExtra("level_num"));
		assertEquals("1", started.getStringExtra("mode"));
	}
}
