package com.utils;

import java.util.Random;

public class Utils {
	private static final Random rn = new Random();

	/**
	 * Scales c by b / a: proportionalF(480, 960, 150) gives 300, and proportionalF(width, w, height)
	 * gives the height that keeps the aspect at width w.
	 */
	public static float proportionalF(float a, float b, float c) {
		return c * b / a;
	}

	/** A random float from min up to max. */
	public static float RandomFromToF(float min, float max) {
		return min + rn.nextFloat() * (max - min);
	}
}
