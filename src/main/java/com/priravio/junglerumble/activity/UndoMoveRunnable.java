/*
 * Rolls the board back one turn: clears pieceMap, rebuilds it from the second-to-last turnHistory
 * entry, drops the last entry, decrements turnCount and sends message 2.
 */
package com.priravio.junglerumble.activity;

/** Runnable that undoes the last move by reloading previous board state. */
class UndoMoveRunnable implements Runnable {
    final AdvancedGameActivity activity;

    UndoMoveRunnable(final AdvancedGameActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.pieceMap.clear();
        final int lastIndex = this.activity.turnHistory.size() - 1;
        // Needs at least two entries; e.g. size 3 rebuilds from index 1 and removes index 2.
        final int[][] lastBoard = this.activity.turnHistory.get(lastIndex - 1);
        this.activity.buildBoard(lastBoard);
        this.activity.turnHistory.remove(lastIndex);
        this.activity.turnCount--;
        this.activity.handler.sendEmptyMessage(2);
    }
}
