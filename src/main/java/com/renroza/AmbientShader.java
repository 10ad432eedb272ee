/*
 * AndEngine shader program that draws textured, vertex-coloured geometry tinted by a fixed RGBA
 * ambient colour. link pins the attribute slots and caches the uniform locations into static
 * fields. bind then uploads the projection matrix, texture unit 0 and the ambient colour each time
 * the program is bound. The setup overloads store the screen size in static fields, and the engine
 * overload also advances a static time counter on every update. bind does not upload the size or
 * the time.
 */
package com.renroza;

import android.opengl.GLES20;

import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class AmbientShader extends ShaderProgram {
	// ===========================================================
	// Fields
	// ===========================================================

	private static AmbientShader instance;

	/**
	 * Default screen dimensions, overwritten by either setup overload.
	 */
	public static float scrWidth = 480;
	public static float scrHeight = 800;
	/**
	 * Advanced by the update handler registered in setup(engine, width, height).
	 */
	public static float time = 0;


	/**
	 * These stay -1 until link runs. OpenGL ignores uniform uploads made to location -1.
	 */
	public static int sUniformModelViewPositionMatrixLocation = -1;
	public static int sUniformTexture0Location = -1;
	
	public static int sUniformResolution = -1;
	public static int sAmbientColor = -1;
	public static int sUniformCoordDivRes = -1;
	
	int mCurrentWaveLength = 0;

	// ===========================================================
	// Constructors
	// ===========================================================

	public static AmbientShader getInstance() {
		// Built on the first call. Later calls return the same object. Because link writes static
		// fields, any separately constructed instance would overwrite the locations when it links.
		if (instance == null) {
			instance = new AmbientShader();
		}
		return instance;
	}

	public AmbientShader() {
		super(VERTEXSHADER, FRAGMENTSHADER);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void bind(final GLState pGLState,
			final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		// Uniform uploads apply to the program currently in use, so they must follow super.bind.
		super.bind(pGLState, pVertexBufferObjectAttributes);

		GLES20.glUniformMatrix4fv(sUniformModelViewPositionMatrixLocation, 1,
				false, pGLState.getModelViewProjectionGLMatrix(), 0);
		GLES20.glUniform1i(sUniformTexture0Location, 0);
		// Worked example: a white, opaque texel drawn with white vertex colour comes out as (0.12,
		// 0.56, 1.0, 0.8), because the fragment output multiplies by this colour componentwise,
		// alpha included.
		GLES20.glUniform4f(sAmbientColor, 0.12f, 0.56f, 1.0f, 0.8f);
		
		
	}

	@Override
	protected void link(final GLState pGLState) throws ShaderProgramLinkException {
		// glBindAttribLocation only takes effect at link time, so the slots for position (0),
		// colour (1) and texture coordinates (3) must be set before super.link.
		GLES20.glBindAttribLocation(this.mProgramID, 0, "a_position");
		GLES20.glBindAttribLocation(this.mProgramID, 1, "a_color");
		GLES20.glBindAttribLocation(this.mProgramID, 3, "a_texCoord0");

		super.link(pGLState);

		// Uniform locations can only be looked up after a successful link.
		AmbientShader.sUniformModelViewPositionMatrixLocation = this
				.getUniformLocation("u_projTrans");
		AmbientShader.sUniformTexture0Location = this
				.getUniformLocation("u_texture");
		AmbientShader.sAmbientColor = this
				.getUniformLocation("ambientColor");
		
		
	}

	@Override
	public void unbind(final GLState pGLState) throws ShaderProgramException {
		// Turns the colour attribute array (slot 1) back on before the base unbind runs.
		GLES20.glEnableVertexAttribArray(1);
		super.unbind(pGLState);
	}
	
	/**
	 * Only records the size; no update handler is registered here.
	 */
	public void setup(float width,float height)
	{
		scrWidth = width;
		scrHeight = height;
	}
	
	public void setup(LimitedFPSEngine engine,float width,float height)
	{
		scrWidth = width;
		scrHeight = height;
		
		engine.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Each update adds a fixed 0.001 no matter what pSecondsElapsed is, so the rate
				// follows the engine's update frequency. For example, 1000 updates add about 1.0.
				time += 0.001;
				if(time >= 360000)
					time = 0;
			}
		});
	}

	/**
	 * Passes the vertex colour and texture coordinate through unchanged and transforms the
	 * position by u_projTrans.
	 */
	static final String VERTEXSHADER = "" 
										+ "attribute vec4 a_position;\n"
										+ "attribute vec4 a_color;\n"
										+ "attribute vec2 a_texCoord0;\n"
										+ "uniform mat4 u_projTrans;\n"
										+ "varying vec4 vColor;\n"
										+ "varying vec2 vTexCoord;\n"
										+ "void main() {\n"
										+ " vColor=a_color;"
										+ " vTexCoord=a_texCoord0;"
										+ " gl_Position=u_projTrans * a_position; \n" 
										+ "}";

	/**
	 * The output is vertex colour × texel × ambientColor, componentwise. LOWP expands to lowp
	 * under OpenGL ES and to nothing on desktop GL, where precision qualifiers are not used.
	 */
	private static final String FRAGMENTSHADER = "" 
											+ "#ifdef GL_ES\n" 
											+ "#define LOWP lowp\n"
											+ "precision mediump float;\n" 
											+ "#else\n" 
											+ "#define LOWP\n" 
											+ "#endif\n" 
											+ "varying LOWP vec4 vColor;\n"
											+ "varying vec2 vTexCoord;\n" 
											+ "uniform sampler2D u_texture;\n" 
											+ "uniform LOWP vec4 ambientColor;\n"
											+ "void main() {\n"
											+ " vec4 diffuseColor=texture2D(u_texture,vTexCoord);"
											+ " vec3 ambient=ambientColor.rgb * ambientColor.a;"
											+ " vec3 final=vColor.rgb * diffuseColor.rgb * ambient;"
											+ " gl_FragColor=vColor * diffuseColor * ambientColor; \n" 
											+ "}";
}
