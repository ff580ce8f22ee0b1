// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.d.f;

/** Told when an animated sprite's animation ends. */
public interface b {

	void a(a animatedSprite);
}
