package com.priravio.junglerumble.activity;

import android.view.View;

/** OnClickListener that retries the level and resets the hint counter. */
class RetryClickListener implements View.OnClickListener {
    final AdvancedGameActivity activity;

    RetryClickListener(final AdvancedGameActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs without any gate, unlike ResetLevelClickListener; the new attempt starts at hint index
     * 0.
     */
    public void onClick(final View v) {
        activity.retryLevel();
        AdvancedGameActivity.hintsUsed = 0;
    }
}
