// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.c.a;

/** The camera: the part of the scene that fills the board view. */
public class a_2 {

	public final float x;
	public final float y;
	public final float width;
	public final float height;

	public a_2(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
