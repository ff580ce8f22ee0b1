// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.e.a;

/** A touch in scene coordinates, with its MotionEvent action. */
public class a_2 {

	private final float x;
	private final float y;
	private final int action;

	public a_2(float x, float y, int action) {
		this.x = x;
		this.y = y;
		this.action = action;
	}

	public float b() {
		return x;
	}

	public float c() {
		return y;
	}

	public int e() {
		return action;
	}
}
