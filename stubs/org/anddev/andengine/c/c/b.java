// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.c.c;

/** Screen orientation. */
public enum b {
	LANDSCAPE, PORTRAIT
}
