/*
 * Opens AdvancedGameActivity for a level grid button, passing the button's tag as level_num and
 * the picker's packId as mode. A state of 0, the locked status from the adapter, makes the click
 * do nothing; otherwise leavingToGame is set to 1 after the start.
 */
package com.priravio.junglerumble.activity;

import android.content.Intent;
import android.view.View;

/**
 * {@link View.OnClickListener} for clicks in the level select grid.
 * 
 */
class LevelItemClickListener implements View.OnClickListener {
    final LevelListAdapter adapter;
    private final int state;

    LevelItemClickListener(final LevelListAdapter adapter, final int state) {
        this.adapter = adapter;
        this.state = state;
    }
    
    public void onClick(final View v) {
        final Intent intent = new Intent(this.adapter.activity, AdvancedGameActivity.class);
        intent.putExtra("level_num", (String) v.getTag());
        intent.putExtra("mode", this.adapter.activity.packId);
        if (state != 0) {
            this.adapter.activity.startActivity(intent);
            AdvancedPickLevelActivity.leavingToGame = 1;
        }
    }
}
