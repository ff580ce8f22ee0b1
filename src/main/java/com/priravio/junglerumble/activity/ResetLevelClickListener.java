package com.priravio.junglerumble.activity;

import android.view.View;

/** OnClickListener that retries the level when the game is idle and a turn has been played. */
class ResetLevelClickListener implements View.OnClickListener {
    final AdvancedGameActivity activity;

    ResetLevelClickListener(final AdvancedGameActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        // Ignored before start, while the retry or next button is visible, before any turn, or
        // mid-animation.
        if (AdvancedGameActivity.hasStarted && activity.retryButton.getVisibility() != View.VISIBLE
                && AdvancedGameActivity.nextButton.getVisibility() != View.VISIBLE && activity.turnCount != 0
                && activity.animationState == 0) {
            activity.retryLevel();
            AdvancedGameActivity.hintsUsed = 0;
        }
    }
}
