package com.renroza;

/**
 * Shared program for fish that swim sideways: the body, along x, waves up and down.
 */
public class ShaderFishHorizontal extends WaveShader {

	private static ShaderFishHorizontal instance;

	public static ShaderFishHorizontal getInstance() {
		if (instance == null) {
			instance = new ShaderFishHorizontal();
		}
		return instance;
	}

	private ShaderFishHorizontal() {
		super("uv.y+=0.03*sin(6.2832*uv.x+3.0*u_time);");
	}
}
