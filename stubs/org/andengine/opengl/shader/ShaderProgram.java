// Stand-in for AndEngine (no registry serves it): compiles and links through GLES20 on the first bind.
package org.andengine.opengl.shader;

import android.opengl.GLES20;

import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class ShaderProgram {
	protected int mProgramID = -1;
	private final String mVertexShaderSource;
	private final String mFragmentShaderSource;
	private boolean mCompiled;

	public ShaderProgram(final String pVertexShaderSource, final String pFragmentShaderSource) {
		this.mVertexShaderSource = pVertexShaderSource;
		this.mFragmentShaderSource = pFragmentShaderSource;
	}

	public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		if (!this.mCompiled) {
			this.mProgramID = GLES20.glCreateProgram();
			GLES20.glAttachShader(this.mProgramID, compile(GLES20.GL_VERTEX_SHADER, this.mVertexShaderSource));
			GLES20.glAttachShader(this.mProgramID, compile(GLES20.GL_FRAGMENT_SHADER, this.mFragmentShaderSource));
			this.link(pGLState);
			this.mCompiled = true;
		}
		GLES20.glUseProgram(this.mProgramID);
	}

	private static int compile(final int pType, final String pSource) {
		final int shaderID = GLES20.glCreateShader(pType);
		GLES20.glShaderSource(shaderID, pSource);
		GLES20.glCompileShader(shaderID);
		final int[] status = new int[1];
		GLES20.glGetShaderiv(shaderID, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			throw new ShaderProgramException(GLES20.glGetShaderInfoLog(shaderID));
		}
		return shaderID;
	}

	protected void link(final GLState pGLState) throws ShaderProgramLinkException {
		GLES20.glLinkProgram(this.mProgramID);
		final int[] status = new int[1];
		GLES20.glGetProgramiv(this.mProgramID, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			throw new ShaderProgramLinkException(GLES20.glGetProgramInfoLog(this.mProgramID));
		}
	}

	public void unbind(final GLState pGLState) throws ShaderProgramException {
	}

	/**
	 * This asks GL on each call and gives -1 for an unknown name, unlike the real class, which
	 * reads locations cached at link and throws ShaderProgramException.
	 */
	public int getUniformLocation(final String pUniformName) {
		return GLES20.glGetUniformLocation(this.mProgramID, pUniformName);
	}
}
