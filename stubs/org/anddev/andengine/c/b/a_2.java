// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.c.b;

/** An update handler, called once a tick on the update thread. */
public interface a_2 {

	void a(float secondsElapsed);

	void a();
}
