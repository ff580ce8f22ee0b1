/*
 * Fills each level grid cell from a cursor row whose columns 2, 3 and 4 hold the status, hints
 * used and level number. The status picks the button look: 0 is locked with no text, 1 is red, 2
 * is yellow and anything else is the plain button, each numbered. The button carries the level
 * number as a string tag and a LevelItemClickListener given the status, which opens the game from
 * it. The hint lamp shows when any hint was used.
 */
package com.priravio.junglerumble.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.priravio.junglerumble.R;

/** CursorAdapter that renders the level selection grid. */
class LevelListAdapter extends CursorAdapter {
    final AdvancedPickLevelActivity activity;

    private Context context;

    public LevelListAdapter(final AdvancedPickLevelActivity activity, final Context context, final Cursor c) {
        super(context, c);
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor c) {
        final int status = c.getInt(2);
        final int hintsUsed = c.getInt(3);
        final int levelNumber = c.getInt(4);

        final Button levelButton = (Button) view.findViewById(R.id.level_button);
        levelButton.setTypeface(AdvancedPickLevelActivity.typeface);

        // Every branch sets both background and text, so a reused view never keeps a previous
        // cell's look.
        if (status == 0) {
            // Locked
            levelButton.setBackgroundResource(R.drawable.lock_button);
            levelButton.setText(null);
        } else if (status == 1) {
            levelButton.setBackgroundResource(R.drawable.level_button_red);
            levelButton.setText(String.valueOf(levelNumber));
        } else if (status == 2) {
            levelButton.setBackgroundResource(R.drawable.level_button_yellow);
            levelButton.setText(String.valueOf(levelNumber));
        } else {
            levelButton.setBackgroundResource(R.drawable.level_button);
            levelButton.setText(String.valueOf(levelNumber));
        }

        levelButton.setTag("" + levelNumber);
        levelButton.setOnClickListener(new LevelItemClickListener(this, status));

        final ImageView hint = (ImageView) view.findViewById(R.id.hint_lamp);
        // INVISIBLE keeps the lamp's layout space, and both cases are set because views are
        // reused.
        if (hintsUsed == 0) {
            hint.setVisibility(View.INVISIBLE);
        } else {
            hint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View newView(final Context context, final Cursor c, final ViewGroup parent) {
        // Inflates with the context stored by the constructor and no parent view.
        final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.attack_list_item, null);
    }
}
