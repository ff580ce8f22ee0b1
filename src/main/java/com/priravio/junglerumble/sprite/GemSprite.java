/*
 * Gem sprite laid out on the same 64-pixel grid below a 148-pixel top offset, drawn with
 * source-alpha blending. Once setMoving(true) and a positive step count are set, each update
 * lowers it 16 pixels until it has dropped that many tiles, then resets its motion fields.
 */
package com.priravio.junglerumble.sprite;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.d.f.d;
import org.anddev.andengine.opengl.c.a.b;

public class GemSprite extends d {

	public static int STEP = 16;
	public static int TILE_SIZE = 64;
	public static int TOP_OFFSET = 148;
	
	private boolean moving = false;
	private int pendingSteps = 0;
	private int travelled = 0;
	private int kind;
	private int variant;

	int slot = 0;

	public GemSprite(int col, int row, b textureRegion) {
		super(col * TILE_SIZE, TOP_OFFSET + row * TILE_SIZE, TILE_SIZE, TILE_SIZE, textureRegion);
		b(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void setPendingSteps(int steps) {
		pendingSteps = steps;
	}

	public void setGridPosition(int col, int row) {
		a_(col * TILE_SIZE, TOP_OFFSET + row * TILE_SIZE);
	}

	public void setMoving(boolean b) {
		moving = b;
	}

	public int getColumn() {
		return (int)g() / TILE_SIZE;
	}

	@Override
	protected void b(final float pSecondsElapsed) {

		if(moving) {
			// Update my y position by the appropriate amount
			if( pendingSteps > 0 ) {
				if(travelled < (pendingSteps * TILE_SIZE) - STEP) {
					travelled += STEP;
					a_(g(), h() + STEP);
				} else {
					// The final update moves only what is left of the drop, so the gem lands
					// exactly on a tile boundary.
					a_(g(), h() + ((pendingSteps * TILE_SIZE) - travelled));
					moving = false;
					travelled = 0;
					pendingSteps = 0;
				}
			}
		}


		super.b(pSecondsElapsed);
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getRow() {
		// Integer division rounds down, so a gem still falling at y=200 reports row 0 until it
		// settles.
		return (int)(h() - TOP_OFFSET) / TILE_SIZE;
	}

	public int getKind() {
		return kind;
	}
	
	public int getVariant() {
		return variant;
	}

	public boolean isMoving() {
		return moving;
	}

}
