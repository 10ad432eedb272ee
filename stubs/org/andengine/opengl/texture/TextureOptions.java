// Stand-in for AndEngine (no registry serves it): filtering is the renderer's, so the options hold nothing.
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
