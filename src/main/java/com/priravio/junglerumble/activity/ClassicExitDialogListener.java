/*
 * Finishes the held ClassicGameActivity on any click the dialog reports, ignoring the button
 * index, so each button it is registered on closes the screen.
 */
package com.priravio.junglerumble.activity;

import android.content.DialogInterface;

/** Dialog listener that finishes the activity. */
class ClassicExitDialogListener implements DialogInterface.OnClickListener {
    final ClassicGameActivity activity;

    ClassicExitDialogListener(final ClassicGameActivity activity) {
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, final int i) {
        activity.finish();
    }
}
