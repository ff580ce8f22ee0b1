// Stand-in for the game engine, which is not rebuilt here: it draws nothing, so the size is not used.
package org.anddev.andengine.c.c.a;

/** Resolution policy: the size the scene is drawn at. */
public class c {

	public c(int width, int height) {
	}
}
