// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * A game screen whose layout holds the board view. onCreate sets the layout and takes the engine;
 * the first onResume loads the resources, the scene and the rest, once; the engine runs while the
 * screen is resumed and has focus, and its update thread ends with the screen.
 */
public abstract class LayoutGameActivity extends Activity {

	protected org.anddev.andengine.c.a_2 c_3;
	private boolean gameLoaded;

	/** The engine, made from the display. */
	public abstract org.anddev.andengine.c.a_2 a();

	/** Loads textures and sounds. */
	public abstract void b();

	/** Makes the scene. */
	public abstract org.anddev.andengine.d.d.b c();

	/** Runs once the game is loaded. */
	public abstract void d();

	/** The layout. */
	protected abstract int e();

	/** The id of the board view in the layout. */
	protected abstract int f();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c_3 = a();
		setContentView(e());
		findViewById(f()).setOnTouchListener(c_3);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!gameLoaded) {
			gameLoaded = true;
			b();
			c_3.a(c());
			d();
		}
		c_3.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		c_3.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		c_3.interruptUpdateThread();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			c_3.start();
		} else {
			c_3.stop();
		}
	}

	/** What sounds are made with. */
	public org.anddev.andengine.a.b.c v() {
		return c_3.getSoundManager();
	}

	/** Runs the runnable on the update thread, at its next tick. */
	public void a(Runnable runnable) {
		c_3.runOnUpdateThread(runnable);
	}
}
