/*
 * Opens the classic level picker at the pack found in column 1 of the first attack_levels row with
 * state=1, or at pack 1 when no row matches. The cursor and database are closed first, and
 * leavingToGame is set so the menu's onStop keeps the music playing.
 */
package com.priravio.junglerumble.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.priravio.junglerumble.database.AttackLevelsDbHelper;

class MenuClassicListener implements View.OnClickListener {
	private final MenuActivity activity;
	
	MenuClassicListener(MenuActivity context) {
		this.activity = context;
	}
	
	@Override
	public void onClick(View v) {
		AttackLevelsDbHelper levelsHelper = new AttackLevelsDbHelper(activity);
		SQLiteDatabase levelsDb = levelsHelper.getReadableDatabase();
		Cursor levelCursor = levelsDb.query("attack_levels", null, "state=1", null, null, null, null);
		int pack = 1;
		if (levelCursor != null && levelCursor.moveToFirst()) {
			pack = levelCursor.getInt(1);
		}
		if (levelCursor != null) {
			levelCursor.close();
		}
		
		levelsDb.close();
		
		Intent intent = new Intent(activity, ClassicPickLevelActivity.class);
		intent.putExtra("mode", pack + "");
		activity.startActivity(intent);
		MenuActivity.leavingToGame = 1;
	}
}
