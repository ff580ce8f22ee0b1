package com.priravio.junglerumble.activity;

/** Runnable that reloads the level layout after a short delay. */
class ClassicDelayedUpdateRunnable implements Runnable {
    final ClassicGameActivity activity;

    ClassicDelayedUpdateRunnable(final ClassicGameActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            // Waits 100 ms on the running thread; an interruption only shortens the wait.
            Thread.sleep(100);
        } catch (final Exception ex) {}
        activity.loadLevelLayout();
    }
}
