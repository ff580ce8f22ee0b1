package com.priravio.junglerumble.activity;

import android.view.View;

/** OnClickListener that advances the level and resets the hint counter. */
class NextClickListener implements View.OnClickListener {
    final AdvancedGameActivity activity;

    NextClickListener(final AdvancedGameActivity activity) {
        this.activity = activity;
    }

    /**
     * Same action as NextSmallClickListener; the hint counter restarts at zero for the next level.
     */
    public void onClick(final View v) {
        activity.advanceLevel();
        AdvancedGameActivity.hintsUsed = 0;
    }
}
