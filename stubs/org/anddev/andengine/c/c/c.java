// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.c.c;

/** Touch options. */
public class c {

	public boolean runOnUpdateThread;

	/** Whether touches wait for the update thread instead of running on the UI thread. */
	public c a(boolean runOnUpdateThread) {
		this.runOnUpdateThread = runOnUpdateThread;
		return this;
	}
}
