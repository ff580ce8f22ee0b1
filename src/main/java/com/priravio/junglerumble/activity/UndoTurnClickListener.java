package com.priravio.junglerumble.activity;

import android.view.View;

/** OnClickListener that undoes the last turn when the game is idle and a turn has been played. */
class UndoTurnClickListener implements View.OnClickListener {
    final AdvancedGameActivity activity;

    UndoTurnClickListener(final AdvancedGameActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        // Same gate as ResetLevelClickListener, but it calls undoTurn and leaves hintsUsed
        // unchanged.
        if (AdvancedGameActivity.hasStarted && activity.retryButton.getVisibility() != View.VISIBLE
                && AdvancedGameActivity.nextButton.getVisibility() != View.VISIBLE && activity.turnCount > 0
                && activity.animationState == 0) {
            activity.undoTurn();
        }
    }
}
