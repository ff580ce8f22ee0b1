// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.opengl.c.a;

/** A region whose image holds columns x rows animation frames. */
public class d extends b {

	public final int columns;
	public final int rows;

	public d(org.anddev.andengine.opengl.c.a_2 texture, String asset, int x, int y, int columns, int rows) {
		super(texture, asset, x, y);
		this.columns = columns;
		this.rows = rows;
	}

	public int getFrameCount() {
		return columns * rows;
	}
}
