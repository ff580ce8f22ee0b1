// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.d.d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A scene: its shapes, an optional child scene shown over it, and a touch listener. The UI thread
 * and the update thread may change and walk it at the same time.
 */
public class b {

	private final List<org.anddev.andengine.d.e.b> children = new CopyOnWriteArrayList<org.anddev.andengine.d.e.b>();
	private volatile b childScene;
	private volatile d touchListener;

	public b(int layerCount) {
	}

	/** Attaches a shape. */
	public void b(org.anddev.andengine.d.e.b shape) {
		children.add(shape);
	}

	/** Detaches a shape. */
	public boolean c(org.anddev.andengine.d.e.b shape) {
		return children.remove(shape);
	}

	public List<org.anddev.andengine.d.e.b> getChildren() {
		return children;
	}

	public void a(b childScene) {
		this.childScene = childScene;
	}

	/** Drops the child scene. */
	public void a() {
		childScene = null;
	}

	/** Whether the scene paints its background; nothing is drawn here, so it has no effect. */
	public void a(boolean backgroundEnabled) {
	}

	public void a(d touchListener) {
		this.touchListener = touchListener;
	}

	/** Updates the shapes, then the child scene. */
	public void onUpdate(float secondsElapsed) {
		for (org.anddev.andengine.d.e.b shape : children) {
			shape.onUpdate(secondsElapsed);
		}
		b child = childScene;
		if (child != null) {
			child.onUpdate(secondsElapsed);
		}
	}

	/** The child scene gets the touch first; if it leaves it, this scene's listener does. */
	public boolean onSceneTouchEvent(org.anddev.andengine.e.a.a_2 touchEvent) {
		b child = childScene;
		if (child != null && child.onSceneTouchEvent(touchEvent)) {
			return true;
		}
		d listener = touchListener;
		return listener != null && listener.a(this, touchEvent);
	}
}
