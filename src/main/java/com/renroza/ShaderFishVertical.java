package com.renroza;

/**
 * Shared program for fish that swim up and down: the body, along y, waves sideways.
 */
public class ShaderFishVertical extends WaveShader {

	private static ShaderFishVertical instance;

	public static ShaderFishVertical getInstance() {
		if (instance == null) {
			instance = new ShaderFishVertical();
		}
		return instance;
	}

	private ShaderFishVertical() {
		super("uv.x+=0.03*sin(6.2832*uv.y+3.0*u_time);");
	}
}
