package com.priravio.junglerumble.activity;

/** Runnable that clears the board and rebuilds it after a short delay. */
class ClearAndRefreshRunnable implements Runnable {
    final AdvancedGameActivity activity;

    ClearAndRefreshRunnable(final AdvancedGameActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            // Waits 160 ms on the running thread; an interruption only shortens the wait.
            Thread.sleep(160);
        } catch (final Exception ex) {}

        // The map is emptied before the rebuild starts.
        activity.pieceMap.clear();
        activity.buildLevelBoard();
    }
}
