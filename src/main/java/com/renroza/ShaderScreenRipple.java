/*
 * Singleton AndEngine shader that redraws a screen-sized texture with a circular ripple distortion
 * around a tap point. The vec4 uniform "resolution" carries the screen size in xy and the tap
 * point in zw. The vec2 uniform "time" carries the wave phase in x and the strength in y. link
 * caches the locations of both, but bind uploads only the matrix and texture unit, so their values
 * are whatever was last set through sUniformResolution and sUniformTime. bind turns off the colour
 * attribute array, which this program does not read, and unbind turns it back on.
 */
package com.renroza;

import android.opengl.GLES20;

import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class ShaderScreenRipple extends ShaderProgram {

	// ===========================================================
	// Constants
	// ===========================================================
	private static final String UNIFORM_RESOLUTION = "resolution";
	private static final String UNIFORM_TIME = "time";

	// ===========================================================
	// Fields
	// ===========================================================

	private static ShaderScreenRipple INSTANCE;

	/**
	 * All four stay -1 until link runs, and uploads made to -1 are ignored.
	 */
	public static int sUniformModelViewPositionMatrixLocation = -1;
	public static int sUniformTexture0Location = -1;
	public static int sUniformResolution = -1;
	public static int sUniformTime = -1;

	// ===========================================================
	// Constructors
	// ===========================================================

	public static ShaderScreenRipple getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ShaderScreenRipple();
		}
		return INSTANCE;
	}

	// The program is built from a fragment source that takes the tap point
	// straight from resolution.zw, not from FRAGMENTSHADER.
	private ShaderScreenRipple() {
		// Trace for 480×800 with a tap at (100, 200): tap.x becomes 380, and tPos = (0.583, -0.5).
		// cPos is zero at gl_FragCoord (100, 600), so the ripple centres at (tap.x, height −
		// tap.y). The sample point is pushed along the radial direction by cos(distance ×
		// 28·time.y − 4·time.x) × 0.01·time.y. With time.y = 0 there is no distortion. Sampling
		// uses gl_FragCoord/resolution, so the texture is read as covering the screen one-to-one.
		super(VERTEXSHADER, ""
				+ "precision highp float;\n"
				+ "uniform sampler2D u_texture_0;\n"
				+ "varying  vec2 v_textureCoordinates;\n"
				+ "uniform vec4 resolution;\n"
				+ "uniform vec2 time;\n"
				+ "void main() {\n"
				+ "\tvec2 tap = resolution.zw;\n"
				+ "\ttap.x = resolution.x - tap.x;\n"
				+ "\tvec2 tPos = -1.0 + 2.0 * tap.xy / resolution.xy;\n"
				+ "\tvec2 cPos = -1.0 + 2.0 * gl_FragCoord.xy / resolution.xy;\n"
				+ "\tcPos = cPos + tPos;\n"
				+ "\tfloat cLength = length(cPos);\n"
				+ "\tfloat radius = 28.0 * time.y;\n"
				+ "\tfloat amplitude = 0.01 * time.y;\n"
				+ "\tvec2 uv = gl_FragCoord.xy/resolution.xy+(cPos/cLength)*cos(cLength*radius-time.x *4.0)*amplitude;\n"
				+ "\tvec3 col = texture2D(u_texture_0,uv).xyz;\n"
				+ "\tgl_FragColor = vec4(col,1.0); \n" + "}");
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void bind(
			final GLState pGLState,
			final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		// Slot 1 feeds colour, which this program has no input for, so its array is disabled
		// before the base bind.
		GLES20.glDisableVertexAttribArray(1);

		super.bind(pGLState, pVertexBufferObjectAttributes);

		// Only the matrix and texture unit are uploaded here. The resolution and time uniforms are
		// not set by bind.
		GLES20.glUniformMatrix4fv(sUniformModelViewPositionMatrixLocation, 1,
				false, pGLState.getModelViewProjectionGLMatrix(), 0);
		GLES20.glUniform1i(sUniformTexture0Location, 0);
	}

	@Override
	protected void link(final GLState pGLState)
			throws ShaderProgramLinkException {
		// Only position (0) and texture coordinates (3) are bound, because the vertex source
		// declares no colour attribute.
		GLES20.glBindAttribLocation(this.mProgramID, 0, "a_position");

		GLES20.glBindAttribLocation(this.mProgramID, 3, "a_textureCoordinates");

		super.link(pGLState);

		ShaderScreenRipple.sUniformModelViewPositionMatrixLocation = this
				.getUniformLocation("u_modelViewProjectionMatrix");
		ShaderScreenRipple.sUniformTexture0Location = this
				.getUniformLocation("u_texture_0");

		ShaderScreenRipple.sUniformResolution = this
				.getUniformLocation(UNIFORM_RESOLUTION);
		ShaderScreenRipple.sUniformTime = this
				.getUniformLocation(UNIFORM_TIME);
	}

	@Override
	public void unbind(final GLState pGLState) throws ShaderProgramException {
		// Restores the colour array that bind disabled, so later shaders that read colour from
		// slot 1 get their data.
		GLES20.glEnableVertexAttribArray(1);
		super.unbind(pGLState);
	}

	/**
	 * Passes the texture coordinate through and transforms the position by the
	 * model-view-projection matrix.
	 */
	public static final String VERTEXSHADER = "" + "precision highp float;\n"
			+ "uniform mat4 u_modelViewProjectionMatrix;\n"
			+ "attribute vec4 a_position;\n"
			+ "attribute vec2 a_textureCoordinates;\n"
			+ "varying vec2 v_textureCoordinates;\n" + "void main() {\n"
			+ "\tv_textureCoordinates = a_textureCoordinates;\n"
			+ "\tgl_Position = u_modelViewProjectionMatrix * a_position;\n"
			+ "}";

	/**
	 * Public constant. It differs from the constructor's source only in that it subtracts
	 * gl_TexCoord[0].xy from the tap point.
	 */
	public static final String FRAGMENTSHADER = ""
			+ "precision highp float;\n"
			+ "uniform sampler2D u_texture_0;\n"
			+ "varying  vec2 v_textureCoordinates;\n"
			+ "uniform vec4 resolution;\n"
			+ "uniform vec2 time;\n"
			+ "void main() {\n"
			+ "\tvec2 tap = resolution.zw- gl_TexCoord[0].xy;\n"
			+ "\ttap.x = resolution.x - tap.x;\n"
			+ "\tvec2 tPos = -1.0 + 2.0 * tap.xy / resolution.xy;\n"
			+ "\tvec2 cPos = -1.0 + 2.0 * gl_FragCoord.xy / resolution.xy;\n"
			+ "\tcPos = cPos + tPos;\n"
			+ "\tfloat cLength = length(cPos);\n"
			+ "\tfloat radius = 28.0 * time.y;\n"
			+ "\tfloat amplitude = 0.01 * time.y;\n"
			+ "\tvec2 uv = gl_FragCoord.xy/resolution.xy+(cPos/cLength)*cos(cLength*radius-time.x *4.0)*amplitude;\n"
			+ "\tvec3 col = texture2D(u_texture_0,uv).xyz;\n"
			+ "\tgl_FragColor = vec4(col,1.0); \n" + "}";
}
