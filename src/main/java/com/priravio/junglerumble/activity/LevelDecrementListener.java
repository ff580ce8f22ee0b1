/*
 * Moves the pack page down by one, stopping at 1, then sets packId to the new number as text and
 * calls showPage and loadLevels; pressing at 1 still refreshes page 1.
 */
package com.priravio.junglerumble.activity;

import android.view.View;

/**
 * OnClickListener that steps the selected level page down, not below 1.
 * 
 */
class LevelDecrementListener implements View.OnClickListener {
    final AdvancedPickLevelActivity activity;

    LevelDecrementListener(final AdvancedPickLevelActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(final View v) {
        if (activity.level <= 1) {
            activity.level = 1;
        } else {
            activity.level--;
        }
        activity.packId = "" + activity.level;
        activity.showPage(activity.level);
        activity.loadLevels();
    }
}
