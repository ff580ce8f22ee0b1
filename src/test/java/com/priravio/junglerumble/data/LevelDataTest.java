/*
 * Checks both level tables: the expected number of boards and board size, no repeated layout, turn
 * limits that never drop and stay within one to four, and cell kinds from 0 to 6. It also rejects
 * a nonzero cell over a 0 in the next row and three equal nonzero kinds in a line. For the
 * advanced set, each of a level's four hint slots within its limit needs a non-negative first
 * entry and a third entry of at most 1.
 */
package com.priravio.junglerumble.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class LevelDataTest {

	@Test
	public void everyClassicLevelIsSettledHasNoRunDiffersAndHasALimitOfOneToFour() {
		checkLevels(ClassicLevelData.getLevelLayouts(), ClassicLevelData.getTurnLimits(), 432, 6, 6);
	}

	@Test
	public void everyAdvancedLevelIsTooAndItsHintsAreOneMoveATurn() {
		int[] limits = LevelData.getTurnLimits();
		checkLevels(LevelData.getLayouts(), limits, 216, 8, 7);
		int[][][] hints = LevelData.getHints();
		assertEquals(216, hints.length);
		for (int level = 0; level < 216; level++) {
			for (int i = 0; i < 4; i++) {
				if (i < limits[level]) {
					assertTrue("level " + (level + 1), hints[level][i][0] >= 0 && hints[level][i][2] <= 1);
				} else {
					// Slots past the limit must be exactly {-1, -1, 0}.
					assertArrayEquals("level " + (level + 1), new int[] {-1, -1, 0}, hints[level][i]);
				}
			}
		}
	}

	private static void checkLevels(int[][][] layouts, int[] limits, int count, int rows, int cols) {
		assertEquals(count, layouts.length);
		assertEquals(count, limits.length);
		Set<String> seen = new HashSet<String>();
		for (int level = 0; level < count; level++) {
			String name = "level " + (level + 1);
			int[][] board = layouts[level];
			assertEquals(rows, board.length);
			// deepToString gives equal boards the same key, so a repeated layout makes add return
			// false.
			assertTrue(name, seen.add(Arrays.deepToString(board)));
			// Level 1 needs at least 1; each later level needs at least the one before, so limits
			// 3 then 2 fail.
			assertTrue(name, limits[level] >= (level == 0 ? 1 : limits[level - 1]) && limits[level] <= 4);
			for (int r = 0; r < rows; r++) {
				assertEquals(cols, board[r].length);
				for (int c = 0; c < cols; c++) {
					int kind = board[r][c];
					assertTrue(name, kind >= 0 && kind <= 6);
					assertFalse(name + " floats", kind != 0 && r + 1 < rows && board[r + 1][c] == 0);
					// Only runs starting at this cell are checked, rightward here and downward
					// next, which covers every run of three.
					assertFalse(name + " has a run", kind != 0 && c + 2 < cols && board[r][c + 1] == kind && board[r][c + 2] == kind);
					assertFalse(name + " has a run", kind != 0 && r + 2 < rows && board[r + 1][c] == kind && board[r + 2][c] == kind);
				}
			}
		}
	}
}
