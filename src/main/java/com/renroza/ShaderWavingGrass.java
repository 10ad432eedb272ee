package com.renroza;

/**
 * Shared program for weeds: they sway sideways, the top (texture y 0) most and the root (y 1) not at all.
 */
public class ShaderWavingGrass extends WaveShader {

	private static ShaderWavingGrass instance;

	public static ShaderWavingGrass getInstance() {
		if (instance == null) {
			instance = new ShaderWavingGrass();
		}
		return instance;
	}

	private ShaderWavingGrass() {
		super("uv.x+=0.05*(1.0-uv.y)*sin(2.0*u_time+3.0*uv.y);");
	}
}
