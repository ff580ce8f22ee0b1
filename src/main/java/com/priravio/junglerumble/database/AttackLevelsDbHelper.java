/*
 * SQLite helper for the attack levels database, opened at version 2. When the database is first
 * created, it makes an attack_levels table and seeds it with 432 rows, 24 per pack across packs 1
 * to 18.
 */
package com.priravio.junglerumble.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AttackLevelsDbHelper extends SQLiteOpenHelper {
	
	private String createTableSql;
	{
		createTableSql = "CREATE TABLE IF NOT EXISTS ";
		createTableSql += "attack_levels ( ";
		createTableSql += "_id integer, ";        // Record id in table
		createTableSql += "pack integer, ";       // Pack number from 1 to 18
		createTableSql += "state integer, ";
		createTableSql += "hint  integer, ";
		createTableSql += "level_num integer ";
		createTableSql += ");";
	}
	
	public AttackLevelsDbHelper(Context context) {
		super(context, "attack_levels.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Check if the attack levels table exists. If not, create it
		
		Cursor cursor = db.query(
				"sqlite_master", 
				new String[] {"type", "name"}, 
				"name='attack_levels'", 
				null, null, null, null);
		// Creation and seeding happen only if sqlite_master has no object named attack_levels, so
		// an existing table keeps its rows.
		if(cursor.getCount() == 0) {
			db.execSQL(createTableSql);
			// Only level 1 starts with state 1; every row the loop writes starts with state 0 and
			// hint 0.
			db.execSQL("insert into attack_levels values(1,1, 1, 0,1)");
			for(int i = 1; i < 24 * 18; i++) {
				// The last pass, i=431, writes id 432 into pack 431/24+1 = 18, and level_num
				// always equals the id.
				db.execSQL("insert into attack_levels values("+(i+1)+","+(i/24+1)+", 0, 0,"+(i+1)+")");
			}
		}
		
		cursor.close();

	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}

}
