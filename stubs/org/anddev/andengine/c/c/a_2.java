// Stand-in for the game engine, which is not rebuilt here: it draws nothing, so only the camera,
// sound and touch options matter.
package org.anddev.andengine.c.c;

/** Engine options. */
public class a_2 {

	public final org.anddev.andengine.c.a.a_2 camera;
	public boolean needsSound;
	private final c touchOptions = new c();

	public a_2(boolean fullscreen, b orientation, org.anddev.andengine.c.c.a.c resolutionPolicy,
			org.anddev.andengine.c.a.a_2 camera) {
		this.camera = camera;
	}

	/** Whether the engine makes sounds. */
	public a_2 a(boolean needsSound) {
		this.needsSound = needsSound;
		return this;
	}

	public c a() {
		return touchOptions;
	}
}
