package com.renroza;

import android.opengl.GLES20;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

/**
 * Shared base of the animated programs: the fragment shader moves the texture coordinates by a
 * bend that a subclass gives, a sine of the uniform time that setup advances every update.
 */
public abstract class WaveShader extends ShaderProgram {

	/** Seconds since setup, kept below 2 pi; the bends use whole multiples of it, so the wrap is seamless. */
	public float time = 0;

	int mUniformModelViewPositionMatrixLocation = -1;
	int mUniformTexture0Location = -1;
	int mUniformTime = -1;

	protected WaveShader(String bend) {
		super(AmbientShader.VERTEXSHADER, ""
				+ "precision mediump float;\n"
				+ "varying vec4 vColor;\n"
				+ "varying vec2 vTexCoord;\n"
				+ "uniform sampler2D u_texture;\n"
				+ "uniform float u_time;\n"
				+ "void main() {\n"
				+ " vec2 uv=vTexCoord;\n"
				+ " " + bend + "\n"
				+ " gl_FragColor=vColor * texture2D(u_texture,uv);\n"
				+ "}");
	}

	@Override
	public void bind(final GLState pGLState,
			final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		super.bind(pGLState, pVertexBufferObjectAttributes);

		GLES20.glUniformMatrix4fv(mUniformModelViewPositionMatrixLocation, 1,
				false, pGLState.getModelViewProjectionGLMatrix(), 0);
		GLES20.glUniform1i(mUniformTexture0Location, 0);
		GLES20.glUniform1f(mUniformTime, time);
	}

	@Override
	protected void link(final GLState pGLState) throws ShaderProgramLinkException {
		// Position, colour and texture coordinates at 0, 1 and 3, as in AmbientShader.
		GLES20.glBindAttribLocation(this.mProgramID, 0, "a_position");
		GLES20.glBindAttribLocation(this.mProgramID, 1, "a_color");
		GLES20.glBindAttribLocation(this.mProgramID, 3, "a_texCoord0");

		super.link(pGLState);

		mUniformModelViewPositionMatrixLocation = this.getUniformLocation("u_projTrans");
		mUniformTexture0Location = this.getUniformLocation("u_texture");
		mUniformTime = this.getUniformLocation("u_time");
	}

	/** The bend works in texture space, so the screen size is not needed. */
	public void setup(Engine engine, float width, float height) {
		engine.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				time = (time + pSecondsElapsed) % (float) (2 * Math.PI);
			}
		});
	}
}
