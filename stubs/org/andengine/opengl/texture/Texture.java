// Stand-in for AndEngine (no registry serves it): a texture of a size, loaded through its manager.
package org.andengine.opengl.texture;

public abstract class Texture {
	protected final TextureManager mTextureManager;
	protected final int mWidth;
	protected final int mHeight;

	protected Texture(final TextureManager pTextureManager, final int pWidth, final int pHeight) {
		this.mTextureManager = pTextureManager;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	public void load() {
		this.mTextureManager.loadTexture(this);
	}

	public void unload() {
		this.mTextureManager.unloadTexture(this);
	}

	public boolean isLoadedToHardware() {
		return this.mTextureManager.isLoaded(this);
	}

	/** The name of the image at x,y in this texture, or null where none is. */
	public String getSourceAt(final float pX, final float pY) {
		return null;
	}
}
