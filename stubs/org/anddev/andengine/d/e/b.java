// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.d.e;

/** A shape in the scene: position, size, rotation about a centre. */
public class b {

	private final float initialX;
	private final float initialY;
	private final float width;
	private final float height;
	private volatile float x;
	private volatile float y;
	private float rotation;
	private float rotationCenterX;
	private float rotationCenterY;

	public b(float x, float y, float width, float height) {
		this.initialX = x;
		this.initialY = y;
		this.width = width;
		this.height = height;
		a();
	}

	public float g() {
		return x;
	}

	public float h() {
		return y;
	}

	public void a_(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float r() {
		return width;
	}

	public float s() {
		return height;
	}

	/** Sets the point, in the shape's own coordinates, that it turns about. */
	public void b(float centerX, float centerY) {
		rotationCenterX = centerX;
		rotationCenterY = centerY;
	}

	/** Turns the shape to the given degrees, clockwise. */
	public void c(float degrees) {
		rotation = degrees;
	}

	/** Shows or hides the shape; nothing is drawn here, so it has no effect. */
	public void b(boolean visible) {
	}

	/** Back to the starting position, unturned, turning about its middle. */
	public void a() {
		a_(initialX, initialY);
		rotation = 0;
		b(width / 2, height / 2);
	}

	/** The transformation from the shape's own coordinates to the scene's. */
	public org.anddev.andengine.f.b k() {
		return new org.anddev.andengine.f.b()
				.translate(-rotationCenterX, -rotationCenterY)
				.rotate(rotation)
				.translate(rotationCenterX + x, rotationCenterY + y);
	}

	/** Called by the scene once a tick. */
	public final void onUpdate(float secondsElapsed) {
		b(secondsElapsed);
	}

	/** The per-tick update; subclasses add theirs and call this one. */
	protected void b(float secondsElapsed) {
	}
}
