// Stand-in for AndEngine (no registry serves it): a rectangle of a texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.Texture;

public interface ITextureRegion {
	float getWidth();

	float getHeight();

	Texture getTexture();

	/** The image that the texture holds now at this region's place. */
	String getSourceName();
}
