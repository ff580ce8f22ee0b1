package com.priravio.junglerumble.activity;

import android.view.View;

/** OnClickListener that retries the level once the turns are used up and pieces remain. */
class TurnsClickListener implements View.OnClickListener {
    final AdvancedGameActivity activity;

    TurnsClickListener(final AdvancedGameActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        // Acts only after turnCount passes maxTurns, e.g. at turn 6 of 5, and only while pieces
        // remain.
        if (activity.turnCount > AdvancedGameActivity.maxTurns) {
            if (!activity.pieceMap.isEmpty()) { // Pieces are still left on the board
                activity.retryLevel();
            }
        }
    }
}
