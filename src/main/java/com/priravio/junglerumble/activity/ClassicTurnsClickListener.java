package com.priravio.junglerumble.activity;

import android.view.View;

/** OnClickListener that resets the level once the turns are used up and tiles remain. */
class ClassicTurnsClickListener implements View.OnClickListener {
    final ClassicGameActivity activity;

    ClassicTurnsClickListener(final ClassicGameActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        // Acts only after turns pass maxTurns, e.g. turn 6 of 5, and only while tiles remain.
        if (activity.turns > ClassicGameActivity.maxTurns) {
            if (!activity.tileMap.isEmpty()) { // Tiles are still left on the board
                activity.resetLevel();
            }
        }
    }
}
