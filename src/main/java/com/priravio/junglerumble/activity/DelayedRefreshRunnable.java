package com.priravio.junglerumble.activity;

/** Runnable that rebuilds the board after a short delay. */
class DelayedRefreshRunnable implements Runnable {
    final AdvancedGameActivity activity;

    DelayedRefreshRunnable(final AdvancedGameActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            // Waits 100 ms on the running thread; unlike the clearing variant, pieceMap is kept.
            Thread.sleep(100);
        } catch (final Exception ex) {}

        activity.buildLevelBoard();
    }
}
