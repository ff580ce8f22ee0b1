/*
 * Callback that flags its owning TimedSprite as expired and calls b(false) on the sprite it
 * receives.
 */
package com.priravio.junglerumble.sprite;

import org.anddev.andengine.d.f.a;
import org.anddev.andengine.d.f.b;

class TimedSpriteCallback implements b {

	final TimedSprite owner;
	
	TimedSpriteCallback(TimedSprite owner) {
		this.owner = owner;
	}
	
	@Override
	public void a(a arg0) {
		owner.expired = true;
		arg0.b(false);
	}

}
