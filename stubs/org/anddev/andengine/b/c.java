// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.b;

/** Collision checks. */
public class c {

	/** Whether (x, y) lies inside the polygon whose x,y pairs fill the first count floats. */
	public static boolean a(float[] vertices, int count, float x, float y) {
		boolean inside = false;
		for (int i = 0, j = count - 2; i < count; j = i, i += 2) {
			float xi = vertices[i], yi = vertices[i + 1], xj = vertices[j], yj = vertices[j + 1];
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
				inside = !inside;
			}
		}
		return inside;
	}
}
