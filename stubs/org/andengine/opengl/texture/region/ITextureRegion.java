// Stand-in for AndEngine (no registry serves it): a rectangle of a texture.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();

	/** The image that the texture holds now at this region's place. */
	String getSourceName();
}
