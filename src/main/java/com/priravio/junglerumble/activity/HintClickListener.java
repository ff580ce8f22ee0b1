/*
 * Gives a hint on click, rationed through the "hintdata" preferences. hint_count starts at 5 when
 * absent; once it reads 0, a hint is refused until 60 minutes have passed since last_time, after
 * which one hint is granted. A hint is shown only while the game has started, neither retry nor
 * next is showing and fewer than 4 hints have been used. In that case the next levelHints entry
 * for the level is read and hintRing is placed over the hinted cell on gameLayer.
 */
package com.priravio.junglerumble.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.priravio.junglerumble.R;

/** OnClickListener that shows a hint for the current move. */
class HintClickListener implements View.OnClickListener {
    final AdvancedGameActivity activity;

    HintClickListener(final AdvancedGameActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        final SharedPreferences prefs = activity.getSharedPreferences("hintdata", Context.MODE_PRIVATE);
        final int hintCount = prefs.getInt("hint_count", -1);
        final SharedPreferences.Editor editor = prefs.edit();

        // On first use the stored count becomes 5, but the local hintCount stays -1, so this click
        // falls through to show a hint.
        if (hintCount == -1) {
            editor.putInt("hint_count", 5);
        }

        if (hintCount == 0) {
            final long currentTime = System.currentTimeMillis();
            long last = prefs.getLong("last_time", -1);
            if (last == -1) {
                editor.putLong("last_time", currentTime);
                last = currentTime;
            }
            // Whole minutes elapsed; e.g. last_time 45.5 minutes ago gives 45, and the dialog asks
            // for 15 more.
            final long timeDiffInMinutes = (currentTime - last) / 60000;

            // Committing here keeps a freshly set last_time even when the method returns early
            // with the wait dialog.
            editor.commit();
            if (timeDiffInMinutes < 60L) {
                new AlertDialog.Builder(activity).setTitle("Waiting...")
                        .setMessage("no hint ! please wait " + (60L - timeDiffInMinutes)
                                + " minute(s).")
                        .setNegativeButton(R.string.ok, null).show();
                return;
            } else { // Replenish one hint
                editor.putLong("last_time", currentTime);
                editor.putInt("hint_count", 1);
            }
        }

        editor.commit();

        // hintsUsed stays below 4, so the index into levelHints[level] is 0 to 3.
        if (AdvancedGameActivity.hasStarted && activity.retryButton.getVisibility() != View.VISIBLE
                && AdvancedGameActivity.nextButton.getVisibility() != View.VISIBLE
                && AdvancedGameActivity.hintsUsed < 4) {
            if (activity.turnCount != 0 && AdvancedGameActivity.hintsUsed == 0) {
                activity.resetBoard();
            }
            final int level = AdvancedGameActivity.levelNumber - 1;
            final int[] info = AdvancedGameActivity.levelHints[level][AdvancedGameActivity.hintsUsed];
            AdvancedGameActivity.hintsUsed++;

            // A null entry or a -1 coordinate still spends a hint slot, because hintsUsed has
            // already advanced.
            if ((info != null) && (info[0] != -1) && (info[1] != -1)) {
                final boolean isHoriz = info[2] != 0;
                AdvancedGameActivity.hintRing.a();
                AdvancedGameActivity.hintRing.a_(
                        info[0] * AdvancedGameActivity.cellSize,
                        info[1] * AdvancedGameActivity.cellSize + AdvancedGameActivity.boardTop);
                if (isHoriz) {
                    AdvancedGameActivity.hintRing.b(AdvancedGameActivity.cellSize, 0.0F);
                    AdvancedGameActivity.hintRing.c(90.0F);
                }
                activity.gameLayer.b(AdvancedGameActivity.hintRing);
            }
        }
    }
}
