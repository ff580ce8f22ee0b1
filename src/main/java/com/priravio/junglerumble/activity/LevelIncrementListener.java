/*
 * Moves the pack page up by one, stopping at 9, then sets packId to the new number as text and
 * calls showPage and loadLevels; pressing at 9 still refreshes page 9.
 */
package com.priravio.junglerumble.activity;

import android.view.View;

/**
 * OnClickListener that steps the selected level page up, not above 9.
 * 
 */
class LevelIncrementListener implements View.OnClickListener {
    final AdvancedPickLevelActivity activity;

    LevelIncrementListener(final AdvancedPickLevelActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(final View v) {
        if (activity.level >= 9) {
            activity.level = 9;
        } else {
            activity.level++;
        }
        activity.packId = "" + activity.level;
        activity.showPage(activity.level);
        activity.loadLevels();
    }
}
