// Stand-in for the game engine, which is not rebuilt here: it draws nothing.
package org.anddev.andengine.a.b;

import java.io.IOException;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

/** Makes sounds from assets under a base folder. */
public class b {

	private static String assetBasePath = "";

	public static void a(String assetBasePath) {
		b.assetBasePath = assetBasePath;
	}

	public static a a(c soundManager, Context context, String assetName) throws IOException {
		try (AssetFileDescriptor descriptor = context.getAssets().openFd(assetBasePath + assetName)) {
			return new a(soundManager.soundPool, soundManager.soundPool.load(descriptor, 1));
		}
	}
}
