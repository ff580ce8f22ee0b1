// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.f;

import android.util.Log;

/** The engine's log. */
public class a_2 {

	public static void a(String message, Throwable throwable) {
		Log.d("AndEngine", message, throwable);
	}
}
