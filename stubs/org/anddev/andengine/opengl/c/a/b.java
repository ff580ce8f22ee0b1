// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.opengl.c.a;

/** A region of a texture holding one image asset at (x, y). */
public class b {

	public final org.anddev.andengine.opengl.c.a_2 texture;
	public final String asset;
	public final int x;
	public final int y;

	public b(org.anddev.andengine.opengl.c.a_2 texture, String asset, int x, int y) {
		this.texture = texture;
		this.asset = asset;
		this.x = x;
		this.y = y;
	}
}
