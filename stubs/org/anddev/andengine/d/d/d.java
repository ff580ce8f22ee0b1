// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.d.d;

/** Gets the touches on a scene. */
public interface d {

	boolean a(b scene, org.anddev.andengine.e.a.a_2 touchEvent);
}
