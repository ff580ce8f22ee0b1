// Stand-in for the game engine, which is not rebuilt here: it draws nothing, so the size and
// options are not used.
package org.anddev.andengine.opengl.c;

/** A texture atlas that regions are placed on. */
public class a_2 {

	public a_2(int width, int height, f options) {
	}
}
