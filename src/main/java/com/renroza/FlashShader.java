/*
 * Singleton AndEngine shader that draws textured, vertex-coloured sprites. When u_force_color has
 * an alpha above 0.5, it turns every visible pixel into that flat colour at full opacity. link
 * binds the attribute slots and caches the uniform locations in static fields, and bind uploads
 * the matrix, texture unit 0 and a fixed force colour. Because the bound force colour has an alpha
 * of 0.8, the flat fill is always active whenever this program is bound.
 */
package com.renroza;

import android.opengl.GLES20;

import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class FlashShader extends ShaderProgram {

	// ===========================================================
	// Fields
	// ===========================================================

	private static FlashShader INSTANCE;

	/**
	 * These stay -1 until link runs, and OpenGL ignores uploads made to location -1.
	 */
	public static int sUniformModelViewPositionMatrixLocation = -1;
	public static int sUniformTexture0Location = -1;
	public static int sUniformForceColorLocation = -1;

	// ===========================================================
	// Constructors
	// ===========================================================

	public static FlashShader getInstance() {
		// The constructor is private, so this method is the only way to get the program. The
		// static locations therefore always belong to this one instance.
		if (INSTANCE == null) {
			INSTANCE = new FlashShader(VERTEXSHADER, FRAGMENTSHADER);
		}
		return INSTANCE;
	}

	private FlashShader(final String pVertexShaderSource,
			final String pFragmentShaderSource) {
		super(pVertexShaderSource, pFragmentShaderSource);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void link(final GLState pGLState)
			throws ShaderProgramLinkException {
		// The attribute slots must be fixed before super.link, because glBindAttribLocation
		// applies only when the program links.
		GLES20.glBindAttribLocation(this.mProgramID, 0, "a_position");
		GLES20.glBindAttribLocation(this.mProgramID, 1, "a_color");
		GLES20.glBindAttribLocation(this.mProgramID, 3, "a_textureCoordinates");

		super.link(pGLState);

		// The names must match the uniform declarations in the shader sources, or the lookup
		// returns -1.
		FlashShader.sUniformModelViewPositionMatrixLocation = this
				.getUniformLocation("u_modelViewProjectionMatrix");
		FlashShader.sUniformTexture0Location = this
				.getUniformLocation("u_texture_0");
		FlashShader.sUniformForceColorLocation = this
				.getUniformLocation("u_force_color");
	}

	@Override
	public void bind(final GLState pGLState,
			final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		// The uniforms are uploaded after super.bind so that they reach this program while it is
		// in use.
		super.bind(pGLState, pVertexBufferObjectAttributes);

		GLES20.glUniformMatrix4fv(sUniformModelViewPositionMatrixLocation, 1,
				false, pGLState.getModelViewProjectionGLMatrix(), 0);
		GLES20.glUniform1i(sUniformTexture0Location, 0);
		// Trace: alpha 0.8 > 0.5, so a pixel whose modulated alpha exceeds 0.01 becomes (0.12,
		// 0.56, 1.0, 1.0). A pixel with alpha 0.01 or lower keeps its modulated colour.
		GLES20.glUniform4f(sUniformForceColorLocation, 0.12f, 0.56f, 1.0f, 0.8f);
	}

	private static final String VERTEXSHADER = ""
			+ "uniform mat4 u_modelViewProjectionMatrix;\n"
			+ "attribute vec4 a_position;\n" + "attribute vec4 a_color;\n"
			+ "attribute vec2 a_textureCoordinates;\n"
			+ "varying vec4 v_color;\n" + "varying vec2 v_textureCoordinates;\n"
			+ "void main() {\n" + "  v_color = a_color;\n"
			+ "  v_textureCoordinates = a_textureCoordinates;\n"
			+ "  gl_Position = u_modelViewProjectionMatrix * a_position;\n"
			+ "}\n";

	/**
	 * The 0.01 alpha test keeps fully transparent texels transparent, so only the sprite's visible
	 * shape is filled with the flat colour.
	 */
	private static final String FRAGMENTSHADER =

	"" + "precision lowp float;\n" + "uniform vec4 u_force_color;\n"
			+ "uniform sampler2D u_texture_0;\n" + "varying lowp vec4 v_color;\n"
			+ "varying mediump vec2 v_textureCoordinates;\n" + "void main() {\n"
			+ "  gl_FragColor = v_color * texture2D(u_texture_0, v_textureCoordinates);\n"
			+ "  if (u_force_color.a > 0.5 && gl_FragColor.a > 0.01)\n"
			+ "    gl_FragColor = vec4(u_force_color.rgb, 1.0);\n" + "}\n";
}
