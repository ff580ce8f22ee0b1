package com.priravio.junglerumble.activity;

import java.util.HashMap;
import java.util.Iterator;

import com.priravio.junglerumble.sprite.BlockSprite;
import com.priravio.junglerumble.sprite.TimedSprite;
import org.anddev.andengine.c.b.a_2;

/**
 * Runs once per update and acts on activity.phase. Each waiting phase moves on only once
 * everything it waits for has finished.
 */
class GameStateUpdater implements a_2 {

	final ClassicGameActivity activity;

	GameStateUpdater(ClassicGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(float pTimeElapsed) {

		int removed = 0;

		switch (activity.phase) {

		case 0:
			break;

			// Animating moves
		case 1:
			activity.animateMoveUp();
			break;
		case 2:
			activity.animateMoveDown();
			break;
		case 3:
			activity.animateSlideLeft();
			break;
		case 4:
			activity.animateSlideRight();
			break;

			// Wait for move to complete
		case 5:
			// If the list is empty, removed and size are both 0, so the phase moves on at once.
			int size = activity.movedTiles.size();
			removed = 0;
			for (int i = 0; i < size; i++) {
				BlockSprite tile = activity.movedTiles.get(i);
				if (!tile.isMoving()) {
					removed++;
				}
			}
			if (removed == size) {
				activity.phase = 7;
				activity.movedTiles.clear();
			}
			break;

			// Shift the remaining tiles down into the gaps left by matched tiles
		case 6:
			Iterator<BlockSprite> mtiles = activity.matchedTiles.iterator();
			// Indexed [col][row]; a 1 marks a matched cell that the tiles above it fall into.
			int[][] mtable = new int[6][6];
			while (mtiles.hasNext()) {
				BlockSprite tile = mtiles.next();
				int col = tile.getColumn();
				int row = tile.getRow();
				mtable[col][row] = 1;
			}

			HashMap<String, String> movedKeys = new HashMap<String, String>();
			for (int col = 0; col < 6; col++) {
				// Scanning from bottom up keeps me from popping an 
				// un-ferreted tile into the fray during a scan in 
				// the opposite direction, from top to bottom
				for (int row = 4; row >= 0; row--) {

					BlockSprite sprite = activity.tileMap.get(activity.coordKey(col, row));
					
					if(sprite == null)
						continue;

					// Counts matched cells below in the same column, e.g. matches at rows 3 and 5
					// drop a tile from row 2 by 2, to row 4.
					int steps = 0;
					for (int scan = row + 1; scan < 6; scan++) {
						if (mtable[col][scan] == 1) {
							steps++;
						}
					}

					if (steps > 0) {
						sprite.setMoving(true);
						sprite.setPendingSteps(steps);
						activity.movedTiles.add(sprite);
						movedKeys.put(activity.coordKey(col, row), activity.coordKey(col, row + steps));
						activity.tileMap.remove(activity.coordKey(col, row));
						activity.tileMap.put(activity.coordKey(col, row + steps), sprite);
					}
				}

			}

			// movedTiles now holds the falling tiles; phase 7 waits for them to land.
			activity.phase = 7;
			break;

			// Wait for elimination slide to complete
		case 7:
			size = activity.movedTiles.size();
			removed = 0;
			for (int i = 0; i < size; i++) {
				BlockSprite tile = activity.movedTiles.get(i);
				if (!tile.isMoving()) {
					removed++;
				}
			}
			// When all tiles have landed the board is checked again, so chains loop 10, 6, 7 until
			// no match is left.
			if (removed == size) {
				// Next Round
				activity.matchedTiles.clear();

				activity.collectHorizontalMatches();
				activity.collectVerticalMatches();
				activity.removeMatched();

				if( activity.matchedTiles.size() == 0) {
					activity.phase = 9;
				} else {
					activity.phase = 10;
				}
				
			}
			break;

			// Record the board state and end the turn
		case 9:

			// The level's starting layout goes into the history once, before the first recorded
			// state.
			if(activity.turns == 0) {
				// Store the initial board state
				activity.moveHistory.add(ClassicGameActivity.levelData[ClassicGameActivity.levelNum - 1]);
			}
			
			activity.turns++;

			// Indexed [row][col], the opposite of mtable; 0 means empty, so kinds are stored as
			// kind+1.
			int[][] table = new int[6][6];
			for (int i = 0; i < table.length; i++) {
				for (int j = 0; j < table[i].length; j++) {
					table[i][j] = 0;
				}
			}
			for (String coord : activity.tileMap.keySet()) {
				BlockSprite sprite = activity.tileMap.get(coord);
				// Assumes coordKey puts a one-digit column first and a one-digit row second.
				int col = Integer.parseInt("" + coord.charAt(0));
				int row = Integer.parseInt("" + coord.charAt(1));
				table[row][col] = sprite.getKind()+1;
			}
			activity.moveHistory.add(table);

			// Message 1 is sent for an empty board, before message 2.
			if(activity.tileMap.isEmpty()) {
				activity.handler.sendEmptyMessage(1);
			}

			activity.phase = 0;
			
			activity.handler.sendEmptyMessage(2);
			break;

			// Wait for burst animations to end
		case 10:
			// Check for completion
			int acount = activity.effects.size();
			int removedFx = 0;
			for (int i = 0; i < acount; i++) {
				TimedSprite effect = activity.effects.get(i);
				if (effect.isExpired()) {
					removedFx++;
				}
			}
			// Only once every burst has expired are they taken off the layer and the fall started.
			if (removedFx == acount) {
				activity.playSound(ClassicGameActivity.landSound);
				// Remove the burst effects; phase 6 shifts the remaining tiles down
				activity.phase = 6;
				for(int i = 0; i < acount; i++) {
					TimedSprite effect = activity.effects.get(i);
					activity.boardLayer.c(effect);
				}
				activity.effects.clear();
			}

		}

	}

}
