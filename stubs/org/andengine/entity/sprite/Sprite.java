// Stand-in for AndEngine (no registry serves it): a textured rectangle, x,y its top left corner.
package org.andengine.entity.sprite;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class Sprite extends Entity {
	private static final VertexBufferObjectAttributes ATTRIBUTES = new VertexBufferObjectAttributes();

	private final float mWidth;
	private final float mHeight;
	private final ITextureRegion mTextureRegion;
	/**
	 * This is null by default here, so nothing binds unless one is set; the real Sprite starts
	 * with a position-colour-texture program.
	 */
	private ShaderProgram mShaderProgram;

	public Sprite(final float pX, final float pY, final ITextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pVertexBufferObjectManager);
	}

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight,
			final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureRegion = pTextureRegion;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public ITextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}

	public ShaderProgram getShaderProgram() {
		return this.mShaderProgram;
	}

	public void setShaderProgram(final ShaderProgram pShaderProgram) {
		this.mShaderProgram = pShaderProgram;
	}

	public boolean contains(final float pX, final float pY) {
		return pX >= this.mX && pX <= this.mX + this.mWidth && pY >= this.mY && pY <= this.mY + this.mHeight;
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		return false;
	}

	/**
	 * Only the shader binds here; the real Sprite also binds its texture and buffer and draws the
	 * quad.
	 */
	@Override
	protected void preDraw(final GLState pGLState, final Camera pCamera) {
		if (this.mShaderProgram != null) {
			this.mShaderProgram.bind(pGLState, ATTRIBUTES);
		}
	}

	@Override
	protected void postDraw(final GLState pGLState, final Camera pCamera) {
		if (this.mShaderProgram != null) {
			this.mShaderProgram.unbind(pGLState);
		}
	}
}
