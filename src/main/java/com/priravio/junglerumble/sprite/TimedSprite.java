/*
 * Effect sprite that passes a TimedSpriteCallback to its animation call with a 30 ms argument.
 * Once that callback sets expired, every later update calls b(false) before the base update.
 */
package com.priravio.junglerumble.sprite;

import org.anddev.andengine.d.d.b;
import org.anddev.andengine.d.f.a;
import org.anddev.andengine.opengl.c.a.d;

public class TimedSprite extends a {

	public static int SIZE = 64;
	
	boolean expired = false;
	
	public TimedSprite(float pX, float pY, d region, b layer) {
		super(pX, pY, SIZE, SIZE, region);
		a(30L, false, new TimedSpriteCallback(this));
	}

	@Override
	protected void b(final float pSecondsElapsed) {
		if( expired ) b(false);
		super.b(pSecondsElapsed);
	}
	
	public boolean isExpired() { return expired; }
	
}
