// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.opengl.c;

/** The texture manager. */
public class e {

	/** Loads a texture into video memory; nothing is drawn here, so there is nothing to load. */
	public void a(a_2 texture) {
	}
}
