/*
 * Waits 160 ms, then clears the classic game's tileMap and reloads its layout; an interrupted
 * sleep still goes on to the reload.
 */
package com.priravio.junglerumble.activity;

class ClassicClearDelayRunnable implements Runnable {
	private final ClassicGameActivity activity;
	
	ClassicClearDelayRunnable(ClassicGameActivity app) {
		this.activity = app;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(160);
		} catch (Exception e) {
		}
		
		activity.tileMap.clear();
		activity.loadLevelLayout();
	}
}
