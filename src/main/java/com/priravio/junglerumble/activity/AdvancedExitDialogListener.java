/*
 * Finishes the held AdvancedGameActivity on any click the dialog reports; the button index is
 * ignored, so every button it is registered on closes the game.
 */
package com.priravio.junglerumble.activity;

import android.content.DialogInterface;

/**
 * Dialog listener that finishes the activity.
 * 
 */
class AdvancedExitDialogListener implements DialogInterface.OnClickListener {
    final AdvancedGameActivity activity;

    AdvancedExitDialogListener(final AdvancedGameActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(final DialogInterface dialog, final int i) {
        activity.finish();
    }
}
