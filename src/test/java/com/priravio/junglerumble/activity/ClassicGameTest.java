/*
 * Drives the classic game activity as AdvancedGameTest drives the advanced one, on a six-by-six
 * board whose tiles sit in tileMap, with turns as the counter and phase back at 0 as the wait's
 * condition. Each test starts a level by intent, drags between tile centres using BlockSprite's
 * tile size and top offset, and checks labels, buttons, sounds and the attack_levels table. The
 * last test follows the game's update thread from start to destroy.
 */
package com.priravio.junglerumble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.priravio.junglerumble.R;
import com.priravio.junglerumble.database.AttackLevelsDbHelper;
import com.priravio.junglerumble.sprite.BlockSprite;

public class ClassicGameTest extends AppTest {

	/**
	 * Row 5 reads 001101: kind 0 at columns 2, 3 and 5, the same layout as advanced level 1 on a
	 * narrower board.
	 */
	private static final String LEVEL_1 = "000000000000000000000000000000001101";
	/**
	 * Row 4 holds one kind 0 tile at column 1 and row 5 two at columns 1 and 2.
	 */
	private static final String LEVEL_3 = "000000000000000000000000010000011000";

	private ActivityController<ClassicGameActivity> controller;
	private ClassicGameActivity game;

	private void start(int level) {
		controller = Robolectric.buildActivity(ClassicGameActivity.class,
				new Intent().putExtra("level_num", "" + level).putExtra("mode", "1")).setup();
		game = controller.get();
	}

	@After
	public void end() {
		controller.close();
	}

	private void drag(int col, int row, int toCol, int toRow) {
		int turns = game.turns;
		drag(game, BlockSprite.TILE_SIZE, BlockSprite.TOP_OFFSET, col, row, toCol, toRow,
				() -> game.turns == turns + 1 && game.phase == 0);
	}

	private String board() {
		char[] cells = new char[36];
		Arrays.fill(cells, '0');
		for (BlockSprite tile : game.tileMap.values()) {
			// Index is row * 6 + column, so a tile at column 2, row 5 writes index 32.
			cells[tile.getRow() * 6 + tile.getColumn()] = (char) ('1' + tile.getKind());
		}
		return new String(cells);
	}

	private int state(int level) {
		return column(new AttackLevelsDbHelper(game), "attack_levels", "state", level);
	}

	@Test
	public void aLevelLoadsWithItsLabelsBoardAndHelp() {
		start(1);
		assertEquals("Level 1", text(game, R.id.level_name));
		assertTurns(game, "Turns 0/1", Color.WHITE);
		assertEquals(LEVEL_1, board());
		assertHelpShowsAndOkCloses(R.drawable.classic_help1);
	}

	@Test
	public void clearingTheBoardOnTheLimitsTurnShowsNextWhichSavesAndLoadsTheNextLevel() {
		start(2);
		// The 1 swaps with the 2 beside it: the 1s clear, the 2s fall onto the third and clear too.
		drag(2, 5, 3, 5);
		assertTrue(game.tileMap.isEmpty());
		assertTurns(game, "Turns 1/1", Color.WHITE);
		assertEquals(View.VISIBLE, visibility(game, R.id.next));
		assertEquals(View.GONE, visibility(game, R.id.retry));
		assertTrue("move and landing sounds", soundsPlayed(game) >= 2);

		// Back with the board cleared and next showing still opens a dialog; only that some dialog
		// shows is checked.
		back(game);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		game.findViewById(R.id.next).performClick();
		// An on-time finish saves level 2 as state 3 and opens level 3 as state 1.
		assertEquals(3, state(2));
		assertEquals(1, state(3));
		assertEquals("Level 3", text(game, R.id.level_name));
		assertTurns(game, "Turns 0/1", Color.WHITE);
		await(() -> game.tileMap.size() == 3);
		assertEquals(LEVEL_3, board());
	}

	@Test
	public void clearingOneTurnLateShowsTheCountInYellowRetryAndTheSmallNext() {
		start(1);
		drag(2, 5, 3, 5);
		assertEquals("two equal tiles swap, and the turn counts", LEVEL_1, board());
		assertTurns(game, "Turns 1/1", Color.YELLOW);

		// Moving the column-5 tile to column 4 lines up three kind 0 tiles, clearing the board on
		// the second turn of a one-turn limit.
		drag(5, 5, 4, 5);
		assertTrue(game.tileMap.isEmpty());
		assertTurns(game, "Turns 2/1", Color.YELLOW);
		assertEquals(View.VISIBLE, visibility(game, R.id.retry));
		assertEquals(View.VISIBLE, visibility(game, R.id.next_small));
		assertEquals(View.GONE, visibility(game, R.id.next));

		game.findViewById(R.id.num_turns).performClick();
		assertEquals("the label restarts only while tiles remain", "Turns 2/1", text(game, R.id.num_turns));

		game.findViewById(R.id.next_small).performClick();
		assertEquals(2, state(1));
		assertEquals(1, state(2));
		assertEquals("Level 2", text(game, R.id.level_name));
	}

	@Test
	public void outOfTurnsShowsItInRedAndRetryOrTheTurnsLabelRestarts() {
		// The setting is written before start so the activity finds sound off from the beginning;
		// the last assertion checks nothing played across both rounds.
		RuntimeEnvironment.getApplication().getSharedPreferences("SideUpPrefs", 0).edit().putBoolean("soundOn", false).commit();
		start(1);
		for (int restart : new int[] {R.id.num_turns, R.id.retry}) {
			drag(2, 5, 3, 5);
			drag(2, 5, 3, 5);
			assertTurns(game, "Out of turns!", Color.RED);
			assertEquals(View.VISIBLE, visibility(game, R.id.retry));
			assertEquals("the board takes no move", 11, game.phase);

			// The tile under key "25" is kept so the wait can see a new object take its place
			// after the restart.
			BlockSprite before = game.tileMap.get("25");
			game.findViewById(restart).performClick();
			assertTurns(game, "Turns 0/1", Color.WHITE);
			assertEquals(View.GONE, visibility(game, R.id.retry));
			await(() -> game.tileMap.get("25") != before && game.tileMap.size() == 3);
			assertEquals(LEVEL_1, board());
		}
		assertEquals("no sound while it is off", 0, soundsPlayed(game));
	}

	@Test
	public void undoBackAndResetRestoreTheBoardBeforeTheTurn() {
		start(1);
		// Moving the tile at (2,5) into the empty (1,5) leaves kind 0 at columns 1, 3 and 5.
		drag(2, 5, 1, 5);
		assertEquals("000000000000000000000000000000010101", board());
		game.findViewById(R.id.undo).performClick();
		await(() -> game.turns == 0);
		assertEquals(LEVEL_1, board());
		assertTurns(game, "Turns 0/1", Color.WHITE);

		drag(2, 5, 1, 5);
		// With a turn played, back undoes it rather than asking to leave.
		back(game);
		await(() -> game.turns == 0);
		assertEquals(LEVEL_1, board());

		drag(2, 5, 1, 5);
		game.findViewById(R.id.reset).performClick();
		// Reset zeroes the count at once; only the tiles come back later, so the wait is on key
		// "25".
		assertEquals(0, game.turns);
		await(() -> game.tileMap.get("25") != null);
		assertEquals(LEVEL_1, board());
	}

	@Test
	public void backBeforeAnyTurnAsksToLeaveAndYesFinishes() {
		start(3);
		assertBackAsksToLeaveAndYesFinishes(game);
	}

	@Test
	public void theMusicButtonSwitchesTheMusic() {
		start(3);
		assertMusicButtonSwitchesTheMusic(game);
	}

	@Test
	public void theUpdateThreadRunsWithTheGameAndEndsWithIt() throws InterruptedException {
		start(3);
		// The update thread is read by reflection from the object held in the field c_3.
		Thread updateThread = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "c_3"), "updateThread");
		assertTrue(updateThread.isAlive());
		controller.pause().stop().destroy();
		// Destroying the activity must end the thread within the one-second join.
		updateThread.join(1000);
		assertFalse(updateThread.isAlive());
	}
}
