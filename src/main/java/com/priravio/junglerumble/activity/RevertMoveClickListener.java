package com.priravio.junglerumble.activity;

import android.view.View;

/** OnClickListener that restarts the level when the game is idle and a turn has been played. */
class RevertMoveClickListener implements View.OnClickListener {
    final AdvancedGameActivity activity;

    RevertMoveClickListener(final AdvancedGameActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        // Same gate as ConfirmPlacementListener, but it calls restartLevel and leaves hintsUsed
        // unchanged.
        if (AdvancedGameActivity.hasStarted && activity.retryButton.getVisibility() != View.VISIBLE
                && AdvancedGameActivity.nextButton.getVisibility() != View.VISIBLE && activity.turnCount > 0
                && activity.animationState == 0) {
            activity.restartLevel();
        }
    }
}
