/*
 * Rolls the classic game back one turn and asks the handler to redraw the turn counter.
 */
package com.priravio.junglerumble.activity;

class ClassicUndoRunnable implements Runnable {
	private final ClassicGameActivity activity;
	
	ClassicUndoRunnable(ClassicGameActivity app) {
		this.activity = app;
	}
	
	@Override
	public void run() {
		activity.tileMap.clear();
		
		// Needs two or more snapshots; size 3 gives historySize 2, loads index 1 and removes index
		// 2.
		final int historySize = activity.moveHistory.size() - 1;
		final int[][] newLevelData = activity.moveHistory.get(historySize - 1);
		activity.loadLevel(newLevelData);
		
		activity.moveHistory.remove(historySize);
		--activity.turns;
		
		activity.handler.sendEmptyMessage(2);
	}
}
