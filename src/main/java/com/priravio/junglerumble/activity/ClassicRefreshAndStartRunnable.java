package com.priravio.junglerumble.activity;

/** Runnable that reloads the layout, enables input and hands the activity to the main scene. */
class ClassicRefreshAndStartRunnable implements Runnable {
    final ClassicGameActivity activity;

    ClassicRefreshAndStartRunnable(final ClassicGameActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.loadLevelLayout();
        // Set only after the layout loads, and before the activity goes to the scene.
        ClassicGameActivity.inputReady = true;
        ClassicGameActivity.mainScene.a(activity);
    }
}
