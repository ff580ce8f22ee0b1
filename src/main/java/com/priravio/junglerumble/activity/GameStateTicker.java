/*
 * Steps the advanced game's board state machine: each a(float) call acts on game.animationState
 * and may move it on. States 1 to 4 hand off to the activity's swap and slide animations, and
 * state 5 waits for movedPieces to stop before going to 7. State 7 waits for settled pieces, then
 * marks and clears matches, going to 10 if any were cleared or to 9 if none. State 10 waits for
 * the clearing effects to expire, removes them and goes to 6, which drops pieces into the cleared
 * cells and returns to 7. State 9 records the board in turnHistory, signals the handler and
 * returns to 0, where nothing happens.
 */
package com.priravio.junglerumble.activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.priravio.junglerumble.sprite.GemSprite;
import com.priravio.junglerumble.sprite.TimedSprite;

import org.anddev.andengine.c.b.a_2;

/** Handles game logic for advanced games based on animation state. */
class GameStateTicker implements a_2 {
    final AdvancedGameActivity game;

    GameStateTicker(final AdvancedGameActivity game) {
        this.game = game;
    }

    public void a() {}

    public void a(final float secondsElapsed) {
        switch (game.animationState) {
            case 1: {
                game.animateSwapUp();
                break;
            }

            case 2: {
                game.animateSwapDown();
                break;
            }

            case 3: {
                game.animateSlideLeft();
                break;
            }

            case 4: {
                game.animateSlideRight();
                break;
            }

            case 5: { // Wait until all moved pieces have stopped
                int count = 0;
                final int listSize = game.movedPieces.size();
                for (int i = 0; i < listSize; i++) {
                    if (!game.movedPieces.get(i).isMoving()) {
                        count++;
                    }
                }

                // An empty movedPieces list gives count 0, equal to size 0, so the state advances
                // at once.
                if (count == listSize) {
                    game.animationState = 7;
                    game.movedPieces.clear();
                }
                break;
            }

            case 6: { // Let pieces fall into the cells that were cleared
                final Iterator<GemSprite> iterator = game.clearedPieces.iterator();
                // Cells flagged 1 are the cleared positions, indexed [column][row] over 7 columns
                // and 8 rows.
                final int[][] matches = new int[7][8];

                while (iterator.hasNext()) {
                    final GemSprite gem = iterator.next();
                    final int col = gem.getColumn();
                    final int row = gem.getRow();
                    matches[col][row] = 1;
                }

                final Map<String, String> updatedPieces = new HashMap<String, String>();

                for (int col = 0; col < 7; col++) {
                    // Rows are walked from 6 up to 0, bottom first, because row 7 is the lowest
                    // and cannot fall. Lower gems must be re-keyed before higher ones: with only
                    // row 7 cleared, the gem at row 6 moves to key row 7 before the gem at row 5
                    // is put at row 6. A top-down walk would overwrite the row 6 gem while it
                    // still sat under that key.
                    for (int row = 6; row >= 0; row--) {
                        GemSprite gem = game.pieceMap.get(game.buildKey(col, row));
                        if (gem != null) {
                            // fallHeight counts the cleared cells below this gem in its column;
                            // e.g. with rows 7 and 5 cleared, a gem at row 4 falls 2 to row 6 and
                            // a gem at row 6 falls 1 to row 7.
                            int fallHeight = 0;
                            for (int i = row + 1; i < 8; i++) {
                                if (matches[col][i] == 1) {
                                    fallHeight++;
                                }
                            }
                            if (fallHeight > 0) {
                                // Falling gems join movedPieces, so state 7 waits for them to stop
                                // before it looks for matches again.
                                gem.setMoving(true);
                                gem.setPendingSteps(fallHeight);
                                game.movedPieces.add(gem);

                                updatedPieces.put(game.buildKey(col, row), game.buildKey(col, row + fallHeight));
                                game.pieceMap.remove(game.buildKey(col, row));
                                game.pieceMap.put(game.buildKey(col, row + fallHeight), gem);
                            }
                        }
                    }
                }

                // State 7 is set even when no gem fell.
                game.animationState = 7;
                break;
            }

            case 7: { // Once pieces have settled, look for new matches
                int count = 0;
                final int listSize = game.movedPieces.size();
                for (int i = 0; i < listSize; i++) {
                    if (!game.movedPieces.get(i).isMoving()) {
                        count++;
                    }
                }

                if (count == listSize) {
                    // clearedPieces is emptied before matching, so its size afterwards counts only
                    // this pass's clears, and that size picks state 10 or 9.
                    game.clearedPieces.clear();
                    game.markHorizontalMatches();
                    game.markVerticalMatches();
                    game.clearMatchedPieces();

                    if (game.clearedPieces.size() == 0) {
                        game.animationState = 9;
                    } else {
                        game.animationState = 10;
                    }
                }
                break;
            }

            case 10: { // Wait for the clearing sprites to expire, then remove them
                final int listSize = game.effects.size();
                int count = 0;
                for (int i = 0; i < listSize; i++) {
                    if (game.effects.get(i).isExpired()) {
                        count++;
                    }
                }

                // The land sound plays and the sprites are passed to gameLayer only once every
                // effect has expired; an empty effects list passes at once.
                if (count == listSize) {
                    game.playSound(AdvancedGameActivity.landSound);
                    game.animationState = 6;
                    for (int i = 0; i < listSize; i++) {
                        final TimedSprite sprite = game.effects.get(i);
                        game.gameLayer.c(sprite);
                    }
                    game.effects.clear();
                }
                break;
            }

            case 9: { // Record the finished turn in the history
                // Before the first recorded turn the level's starting layout is stored, so
                // turnHistory holds the start board followed by one board per finished turn.
                if (game.turnCount == 0) {
                    game.turnHistory.add(AdvancedGameActivity.levelLayout[AdvancedGameActivity.levelNumber - 1]);
                }
                game.turnCount++;

                // boardLayout is indexed [row][column], the transpose of the matches array above,
                // and stores kind + 1 so that 0 marks an empty cell.
                final int[][] boardLayout = new int[8][7];
                for (int row = 0; row < boardLayout.length; row++) {
                    for (int col = 0; col < boardLayout[row].length; col++) {
                        boardLayout[row][col] = 0;
                    }
                }

                for (final String key : game.pieceMap.keySet()) {
                    final GemSprite gem = game.pieceMap.get(key);
                    // Column and row are read as the key's first and second characters, each a
                    // single digit, which fits the 7 by 8 board.
                    final int column = Integer.parseInt(String.valueOf(key.charAt(0)));
                    final int row = Integer.parseInt(String.valueOf(key.charAt(1)));
                    boardLayout[row][column] = gem.getKind() + 1;
                }

                game.turnHistory.add(boardLayout);

                // Message 1 is queued before message 2, so the handler receives the empty-board
                // signal ahead of the turn update.
                if (game.pieceMap.isEmpty()) { // We need to check for level clear
                    game.handler.sendEmptyMessage(1);
                }

                game.animationState = 0;
                game.handler.sendEmptyMessage(2);
                break;
            }
        }
    }
}
