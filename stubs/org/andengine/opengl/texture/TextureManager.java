// Stand-in for AndEngine (no registry serves it): the textures that are loaded now.
package org.andengine.opengl.texture;

import java.util.HashSet;

public class TextureManager {
	private final HashSet<Texture> mTexturesLoaded = new HashSet<Texture>();

	void loadTexture(final Texture pTexture) {
		this.mTexturesLoaded.add(pTexture);
	}

	void unloadTexture(final Texture pTexture) {
		this.mTexturesLoaded.remove(pTexture);
	}

	boolean isLoaded(final Texture pTexture) {
		return this.mTexturesLoaded.contains(pTexture);
	}
}
