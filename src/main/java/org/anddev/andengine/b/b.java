/*
 * Point-in-sprite test. It writes the sprite's four local corners into the shared static buffer a,
 * has sprite.k().a act on them, and checks the point against that 8-value polygon with c.a.
 */
package org.anddev.andengine.b;

public class b extends c {

	private static final float[] a = new float[8];
	private static final float[] b = new float[8];
	private static final float[] c_3 = new float[8];
	
	public static void a(org.anddev.andengine.d.e.b sprite, float[] corners) {
		float w = sprite.r();
		float h = sprite.s();
		
		// Corners go in as x,y pairs in the order (0,0), (w,0), (w,h), (0,h).
		corners[0] = 0.0f;
		corners[1] = 0.0f;
		corners[2] = w;
		corners[3] = 0.0f;
		corners[4] = w;
		corners[5] = h;
		corners[6] = 0.0f;
		corners[7] = h;
		
		sprite.k().a(corners);
	}
	

	public static boolean a(org.anddev.andengine.d.e.b sprite, float x, float y) {
		
		// Transform the shape's corners and test the point against that polygon
		a(sprite, a);
		return c.a(a, 8, x, y);
	}

}
