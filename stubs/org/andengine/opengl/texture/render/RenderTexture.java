// Stand-in for AndEngine (no registry serves it): a texture that drawing between begin and end goes into.
package org.andengine.opengl.texture.render;

import android.opengl.GLES20;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;

public class RenderTexture extends Texture {
	private final int[] mFramebuffer = new int[1];

	public RenderTexture(final TextureManager pTextureManager, final int pWidth, final int pHeight) {
		super(pTextureManager, pWidth, pHeight);
	}

	/**
	 * Only generates a framebuffer; unlike AndEngine, no texture is created or attached to it.
	 */
	public void init(final GLState pGLState) {
		GLES20.glGenFramebuffers(1, this.mFramebuffer, 0);
		this.load();
	}

	public void begin(final GLState pGLState) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffer[0]);
		GLES20.glViewport(0, 0, this.mWidth, this.mHeight);
	}

	public void end(final GLState pGLState) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}
}
