/*
 * Binds each row of a level cursor to a button in the classic level grid. The state column picks
 * the background and the level number becomes the label. Column 2 is read as state and column 4 as
 * the number, so the query must return columns in that order. Each button stores its number as a
 * String tag and gets a ClassicLevelClickListener carrying the state.
 */
package com.priravio.junglerumble.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;

import com.priravio.junglerumble.R;

class ClassicLevelAdapter extends CursorAdapter {
	private Context context;
	final ClassicPickLevelActivity activity;

	public ClassicLevelAdapter(ClassicPickLevelActivity app, Context context, Cursor c) {
		super(context, c);
		this.activity = app;
		this.context = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Column indexes are fixed, so a table whose columns are reordered would bind the wrong
		// values.
		int state = cursor.getInt(2);
		int key = cursor.getInt(4);
		Button levelButton = (Button) view.findViewById(R.id.level_button);
		levelButton.setTypeface(ClassicPickLevelActivity.typeface);
		
		// state 0 = locked, 1 and 2 get their own button colours
		if (state == 0) {
			levelButton.setBackgroundResource(R.drawable.lock_button);
			// Locked buttons show only the lock image, with no number.
			levelButton.setText(null);
		} else if (state == 1) {
			levelButton.setBackgroundResource(R.drawable.level_button_red);
			levelButton.setText(key + "");
		} else if (state == 2) {
			levelButton.setBackgroundResource(R.drawable.level_button_yellow);
			levelButton.setText(key + "");
		} else {
			levelButton.setBackgroundResource(R.drawable.level_button);
			levelButton.setText(key + "");
		}
		
		// The click listener reads this tag back as the level_num extra, so it must stay a String.
		levelButton.setTag(key + "");
		levelButton.setOnClickListener(new ClassicLevelClickListener(this, state));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater)
		    this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.attack_list_item, null);
	}

}
