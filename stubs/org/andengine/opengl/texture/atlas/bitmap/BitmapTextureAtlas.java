// Stand-in for AndEngine (no registry serves it): a texture that keeps the images placed in it.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

/**
 * Keeps only the name and rectangle of each placed image and never any pixels, unlike AndEngine's
 * atlas, which uploads bitmap data when loaded.
 */
public class BitmapTextureAtlas extends Texture {
	private final ArrayList<Source> mSources = new ArrayList<Source>();

	/**
	 * The texture options argument is ignored in this stub.
	 */
	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
			final TextureOptions pTextureOptions) {
		super(pTextureManager, pWidth, pHeight);
	}

	void addSource(final String pName, final int pX, final int pY, final int pWidth, final int pHeight) {
		if (pX < 0 || pY < 0 || pX + pWidth > this.mWidth || pY + pHeight > this.mHeight) {
			throw new IllegalArgumentException(pName + " (" + pWidth + "x" + pHeight + " at " + pX + "," + pY
					+ ") does not fit the " + this.mWidth + "x" + this.mHeight + " atlas");
		}
		this.mSources.add(new Source(pName, pX, pY, pWidth, pHeight));
	}

	public void clearTextureAtlasSources() {
		this.mSources.clear();
	}

	@Override
	public String getSourceAt(final float pX, final float pY) {
		for (int i = this.mSources.size() - 1; i >= 0; i--) {
			final Source source = this.mSources.get(i);
			if (pX >= source.mX && pY >= source.mY && pX < source.mX + source.mWidth && pY < source.mY + source.mHeight) {
				return source.mName;
			}
		}
		return null;
	}

	private static class Source {
		final String mName;
		final int mX, mY, mWidth, mHeight;

		Source(final String pName, final int pX, final int pY, final int pWidth, final int pHeight) {
			this.mName = pName;
			this.mX = pX;
			this.mY = pY;
			this.mWidth = pWidth;
			this.mHeight = pHeight;
		}
	}
}
