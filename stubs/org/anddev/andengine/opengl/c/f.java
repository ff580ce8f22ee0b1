// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.opengl.c;

/** Texture filtering options. */
public class f {

	public static final f f = new f();
}
