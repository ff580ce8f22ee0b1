// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.opengl.c.a;

import android.content.Context;

/** Makes texture regions from image assets. */
public class c {

	public static b a(org.anddev.andengine.opengl.c.a_2 texture, Context context, String asset, int x, int y) {
		return new b(texture, asset, x, y);
	}

	public static d a(org.anddev.andengine.opengl.c.a_2 texture, Context context, String asset, int x, int y,
			int columns, int rows) {
		return new d(texture, asset, x, y, columns, rows);
	}
}
