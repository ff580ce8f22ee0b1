// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.d.f;

/** A sprite that steps through the frames of a tiled texture region. */
public class a extends d {

	private final int frameCount;
	private long frameDurationMs;
	private boolean loop;
	private b listener;
	private boolean animating;
	private float elapsedMs;

	public a(float x, float y, float width, float height, org.anddev.andengine.opengl.c.a.d textureRegion) {
		super(x, y, width, height, textureRegion);
		this.frameCount = textureRegion.getFrameCount();
	}

	/** Shows each frame for frameDurationMs; without loop it ends after the last frame and tells the listener. */
	public void a(long frameDurationMs, boolean loop, b listener) {
		this.frameDurationMs = frameDurationMs;
		this.loop = loop;
		this.listener = listener;
		this.elapsedMs = 0;
		this.animating = true;
	}

	@Override
	protected void b(float secondsElapsed) {
		super.b(secondsElapsed);
		if (animating && !loop) {
			elapsedMs += secondsElapsed * 1000;
			if (elapsedMs >= frameCount * frameDurationMs) {
				animating = false;
				if (listener != null) {
					listener.a(this);
				}
			}
		}
	}
}
