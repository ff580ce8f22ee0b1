// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.f;

/** An affine transformation of 2D points: x' = a*x + c*y + tx, y' = b*x + d*y + ty. */
public class b {

	private float a = 1, b = 0, c = 0, d = 1, tx = 0, ty = 0;

	/** Turns by the given degrees (clockwise on screen, where y points down), after this. */
	public b rotate(float degrees) {
		float rad = (float) Math.toRadians(degrees);
		float sin = (float) Math.sin(rad);
		float cos = (float) Math.cos(rad);
		return concat(cos, sin, -sin, cos, 0, 0);
	}

	public b translate(float x, float y) {
		return concat(1, 0, 0, 1, x, y);
	}

	private b concat(float a2, float b2, float c2, float d2, float tx2, float ty2) {
		float na = a2 * a + c2 * b, nb = b2 * a + d2 * b;
		float nc = a2 * c + c2 * d, nd = b2 * c + d2 * d;
		float ntx = a2 * tx + c2 * ty + tx2, nty = b2 * tx + d2 * ty + ty2;
		a = na; b = nb; c = nc; d = nd; tx = ntx; ty = nty;
		return this;
	}

	/** Transforms the x,y pairs of the array in place. */
	public void a(float[] points) {
		for (int i = 0; i + 1 < points.length; i += 2) {
			float x = points[i], y = points[i + 1];
			points[i] = a * x + c * y + tx;
			points[i + 1] = b * x + d * y + ty;
		}
	}
}
