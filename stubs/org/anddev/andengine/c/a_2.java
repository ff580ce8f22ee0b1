// Stand-in for the game engine, which is not rebuilt here: it draws nothing; it runs the
// game's update loop on the update thread (c/d.java) and hands board touches to the scene.
package org.anddev.andengine.c;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import android.view.MotionEvent;
import android.view.View;

/** The engine: each tick runs the queued runnables, the update handlers and the scene. */
public class a_2 implements View.OnTouchListener {

	private static final long TICK_MS = 16;

	private final org.anddev.andengine.c.c.a_2 options;
	private final org.anddev.andengine.opengl.c.e textureManager = new org.anddev.andengine.opengl.c.e();
	private final org.anddev.andengine.a.b.c soundManager;
	private final Queue<Runnable> updateThreadRunnables = new ConcurrentLinkedQueue<Runnable>();
	private final List<org.anddev.andengine.c.b.a_2> updateHandlers = new CopyOnWriteArrayList<org.anddev.andengine.c.b.a_2>();
	private final d updateThread = new d(this);
	private volatile org.anddev.andengine.d.d.b scene;
	private volatile boolean running;
	private long lastTick;

	public a_2(org.anddev.andengine.c.c.a_2 options) {
		this.options = options;
		this.soundManager = options.needsSound ? new org.anddev.andengine.a.b.c() : null;
		updateThread.start();
	}

	public void a(org.anddev.andengine.d.d.b scene) {
		this.scene = scene;
	}

	public void a(org.anddev.andengine.c.b.a_2 handler) {
		updateHandlers.add(handler);
	}

	public org.anddev.andengine.opengl.c.e g() {
		return textureManager;
	}

	public org.anddev.andengine.a.b.c getSoundManager() {
		return soundManager;
	}

	public void runOnUpdateThread(Runnable runnable) {
		updateThreadRunnables.add(runnable);
	}

	public void start() {
		if (!running) {
			lastTick = System.nanoTime();
			running = true;
		}
	}

	public void stop() {
		running = false;
	}

	/** Ends the update thread, which leaves its loop on the interrupt. */
	public void interruptUpdateThread() {
		updateThread.interrupt();
	}

	/** One tick of the update thread; it sleeps between ticks and while the engine is stopped. */
	public void k() throws InterruptedException {
		if (running) {
			long now = System.nanoTime();
			float secondsElapsed = (now - lastTick) / 1000000000.0f;
			lastTick = now;

			Runnable runnable;
			while ((runnable = updateThreadRunnables.poll()) != null) {
				runnable.run();
			}
			for (org.anddev.andengine.c.b.a_2 handler : updateHandlers) {
				handler.a(secondsElapsed);
			}
			org.anddev.andengine.d.d.b current = scene;
			if (current != null) {
				current.onUpdate(secondsElapsed);
			}
		}
		Thread.sleep(TICK_MS);
	}

	/** Turns a touch on the board view into one in the camera's scene coordinates. */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (running) {
			org.anddev.andengine.c.a.a_2 camera = options.camera;
			final org.anddev.andengine.e.a.a_2 sceneEvent = new org.anddev.andengine.e.a.a_2(
					camera.x + event.getX() / view.getWidth() * camera.width,
					camera.y + event.getY() / view.getHeight() * camera.height,
					event.getActionMasked());
			Runnable delivery = new Runnable() {
				public void run() {
					org.anddev.andengine.d.d.b current = scene;
					if (current != null) {
						current.onSceneTouchEvent(sceneEvent);
					}
				}
			};
			if (options.a().runOnUpdateThread) {
				runOnUpdateThread(delivery);
			} else {
				delivery.run();
			}
		}
		return true;
	}
}
