// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.d.f;

/** A sprite: a shape showing a texture region. */
public class d extends org.anddev.andengine.d.e.b {

	public d(float x, float y, float width, float height, org.anddev.andengine.opengl.c.a.b textureRegion) {
		super(x, y, width, height);
	}

	/** The OpenGL blend function; nothing is drawn here, so it has no effect. */
	public void b(int sourceFactor, int destinationFactor) {
	}
}
