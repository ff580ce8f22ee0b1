package com.priravio.junglerumble.activity;

/** Runnable that rebuilds the board, marks the game as started and hands the activity to the main scene. */
class RefreshAndStartRunnable implements Runnable {
    final AdvancedGameActivity activity;

    RefreshAndStartRunnable(final AdvancedGameActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.buildLevelBoard();
        // Set only after the board is built; listeners gated on hasStarted ignore taps until then.
        AdvancedGameActivity.hasStarted = true;
        AdvancedGameActivity.mainScene.a(activity);
    }
}
