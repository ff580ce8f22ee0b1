/*
 * Drives the advanced game activity through Robolectric: each test starts a level by intent, plays
 * it by dragging between cell centres, and checks labels, buttons, the hint ring, the level table
 * and the hint preferences. board() flattens pieceMap into one 56-character string, seven cells
 * per row for eight rows, so a whole board compares in one assertion. drag waits for turnCount to
 * rise by exactly one with animationState back at 0, because moves land on the game's update
 * thread rather than the test's. end closes the controller after each test.
 */
package com.priravio.junglerumble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;

import org.anddev.andengine.b.b;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.priravio.junglerumble.R;
import com.priravio.junglerumble.database.AdvancedLevelsDbHelper;
import com.priravio.junglerumble.sprite.GemSprite;

public class AdvancedGameTest extends AppTest {

	private static final String EMPTY_ROWS = "000000000000000000000000000000000000000000";
	/**
	 * By board()'s encoding row 7 reads 0011010: kind 0 sits at columns 2, 3 and 5, so moving the
	 * column-5 piece to column 4 lines up three.
	 */
	private static final String LEVEL_1 = EMPTY_ROWS + "00000000011010";
	/**
	 * Row 6 holds a kind 1 piece at column 1 and row 7 two more at columns 1 and 2; tests wait for
	 * pieceMap to reach three before comparing.
	 */
	private static final String LEVEL_3 = EMPTY_ROWS + "02000002200000";

	private ActivityController<AdvancedGameActivity> controller;
	private AdvancedGameActivity game;

	private void start(int level) {
		controller = Robolectric.buildActivity(AdvancedGameActivity.class,
				new Intent().putExtra("level_num", "" + level).putExtra("mode", "1")).setup();
		game = controller.get();
	}

	@After
	public void end() {
		controller.close();
	}

	private void drag(int col, int row, int toCol, int toRow) {
		// Taken before the drag so the wait can demand exactly one more turn; a drag that adds
		// none times out after ten seconds.
		int turns = game.turnCount;
		drag(game, AdvancedGameActivity.cellSize, AdvancedGameActivity.boardTop, col, row, toCol, toRow,
				() -> game.turnCount == turns + 1 && game.animationState == 0);
	}

	private String board() {
		char[] cells = new char[56];
		Arrays.fill(cells, '0');
		for (GemSprite piece : game.pieceMap.values()) {
			// Index is row * 7 + column and the mark is '1' plus the kind, so a kind 1 piece at
			// column 3, row 7 puts '2' at index 52.
			cells[piece.getRow() * 7 + piece.getColumn()] = (char) ('1' + piece.getKind());
		}
		return new String(cells);
	}

	private int column(String column, int level) {
		return column(new AdvancedLevelsDbHelper(game), "advanced_levels", column, level);
	}

	private SharedPreferences hintData() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("hintdata", 0);
	}

	/** Whether the hint ring covers the middle of the cell. */
	private static boolean ringCovers(int col, int row) {
		int cell = AdvancedGameActivity.cellSize;
		// The probe point is the cell's centre in scene pixels: x = col * cellSize + cellSize / 2,
		// y = boardTop + row * cellSize + cellSize / 2.
		return b.a(AdvancedGameActivity.hintRing, col * cell + cell / 2, AdvancedGameActivity.boardTop + row * cell + cell / 2);
	}

	@Test
	public void aLevelLoadsWithItsLabelsBoardHelpAndHintButton() {
		start(1);
		assertEquals("Level 1", text(game, R.id.level_name));
		assertTurns(game, "Turns 0/1", Color.WHITE);
		assertEquals(LEVEL_1, board());
		assertEquals(View.VISIBLE, visibility(game, R.id.hint));
		assertHelpShowsAndOkCloses(R.drawable.advanced_help1);
	}

	@Test
	public void aHintRingsTheNextMoveAndAFinishWithItIsRecordedAndPaidFromThePool() {
		start(2);
		game.findViewById(R.id.hint).performClick();
		// Asking for a hint does not spend one yet: the pool is still 5 here and drops to 4 only
		// after the finish is confirmed with next.
		assertEquals("the pool starts with five", 5, hintData().getInt("hint_count", -1));
		assertTrue(game.gameLayer.getChildren().contains(AdvancedGameActivity.hintRing));
		assertTrue(ringCovers(3, 6));
		assertTrue(ringCovers(3, 7));
		assertFalse(ringCovers(4, 7));

		// The 2 swaps up with the 1 above it: the 1s clear, the 2s fall into the bottom row and clear.
		drag(3, 7, 3, 6);
		assertTrue(game.pieceMap.isEmpty());
		assertFalse(game.gameLayer.getChildren().contains(AdvancedGameActivity.hintRing));
		assertTurns(game, "Turns 1/1", Color.WHITE);
		assertEquals(View.VISIBLE, visibility(game, R.id.next));

		game.findViewById(R.id.next).performClick();
		// Confirming the finish stores level 2 as state 3 with its hint flag set, and opens level
		// 3 as state 1.
		assertEquals(3, column("state", 2));
		assertEquals(1, column("hint", 2));
		assertEquals(1, column("state", 3));
		assertEquals(4, hintData().getInt("hint_count", -1));
		assertEquals("Level 3", text(game, R.id.level_name));
		await(() -> game.pieceMap.size() == 3);
		assertEquals(LEVEL_3, board());
	}

	@Test
	public void aVerticalMoveIntoAnEmptyCellIsDroppedAndASwapWithNoRunStillCounts() {
		start(2);
		// Moving (1,6) up into the empty cell above adds no turn, so this drag waits on nothing;
		// turnCount being 1 after the next drag shows it was ignored.
		drag(game, AdvancedGameActivity.cellSize, AdvancedGameActivity.boardTop, 1, 6, 1, 5, () -> true);
		drag(1, 6, 1, 7);
		assertEquals(1, game.turnCount);
		// Before the swap (1,6) held a kind 1 piece and (1,7) a kind 0; after it no three line up,
		// yet the turn is spent.
		assertEquals(EMPTY_ROWS + "01210000212000", board());
	}

	@Test
	public void clearingOneTurnLateShowsTheCountInYellowRetryAndTheSmallNext() {
		start(1);
		drag(2, 7, 3, 7);
		assertTurns(game, "Turns 1/1", Color.YELLOW);
		drag(5, 7, 4, 7);
		assertTrue(game.pieceMap.isEmpty());
		assertTurns(game, "Turns 2/1", Color.YELLOW);
		assertEquals(View.VISIBLE, visibility(game, R.id.retry));
		assertEquals(View.VISIBLE, visibility(game, R.id.next_small));
		assertEquals(View.GONE, visibility(game, R.id.next));

		game.findViewById(R.id.next_small).performClick();
		// A late finish stores state 2 rather than the 3 an on-time finish gets.
		assertEquals(2, column("state", 1));
		assertEquals(1, column("state", 2));
		assertEquals("Level 2", text(game, R.id.level_name));
	}

	@Test
	public void outOfTurnsShowsItInRedAndRetryOrTheTurnsLabelRestarts() {
		start(1);
		// The same out-of-turns sequence runs twice, restarting first with the turns label and
		// then with retry, each round from the restored board.
		for (int restart : new int[] {R.id.num_turns, R.id.retry}) {
			drag(2, 7, 3, 7);
			drag(2, 7, 3, 7);
			assertTurns(game, "Out of turns!", Color.RED);
			assertEquals(View.VISIBLE, visibility(game, R.id.retry));
			assertEquals("the board takes no move", 11, game.animationState);

			// The sprite at key "27" is kept so the wait can tell when the restart has put a new
			// object there.
			GemSprite before = game.pieceMap.get("27");
			game.findViewById(restart).performClick();
			assertTurns(game, "Turns 0/1", Color.WHITE);
			assertEquals(View.GONE, visibility(game, R.id.retry));
			await(() -> game.pieceMap.get("27") != before && game.pieceMap.size() == 3);
			assertEquals(LEVEL_1, board());
		}
	}

	@Test
	public void undoBackAndResetRestoreTheBoardBeforeTheTurn() {
		start(1);
		drag(2, 7, 1, 7);
		assertEquals(EMPTY_ROWS + "00000000101010", board());
		game.findViewById(R.id.undo).performClick();
		await(() -> game.turnCount == 0);
		assertEquals(LEVEL_1, board());
		assertTurns(game, "Turns 0/1", Color.WHITE);

		drag(2, 7, 1, 7);
		// With a turn played, back undoes it instead of asking to leave.
		back(game);
		await(() -> game.turnCount == 0);
		assertEquals(LEVEL_1, board());

		drag(2, 7, 1, 7);
		game.findViewById(R.id.reset).performClick();
		assertEquals(0, game.turnCount);
		await(() -> game.pieceMap.get("27") != null);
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
	public void anEmptyHintPoolWaitsAnHourAndAHintAfterATurnRestartsTheLevel() {
		hintData().edit().putInt("hint_count", 0).commit();
		start(3);
		game.findViewById(R.id.hint).performClick();
		AlertDialog wait = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("no hint ! please wait 60 minute(s).", shadowOf(wait).getMessage().toString());
		assertFalse(game.gameLayer.getChildren().contains(AdvancedGameActivity.hintRing));
		wait.dismiss();

		// Moving last_time 61 minutes back passes the 60-minute wait the dialog named.
		hintData().edit().putLong("last_time", System.currentTimeMillis() - 61 * 60000L).commit();
		drag(0, 7, 1, 7);
		game.findViewById(R.id.hint).performClick();
		assertEquals(1, hintData().getInt("hint_count", -1));
		// A hint after a turn restarts the level: turnCount is 0 and the starting board is back at
		// once, with the ring on (1,6) and (2,6).
		assertEquals(0, game.turnCount);
		assertEquals(LEVEL_3, board());
		assertTrue(ringCovers(1, 6));
		assertTrue(ringCovers(2, 6));
	}
}
