// Stand-in for AndEngine (no registry serves it): an engine whose frames come at most maxFPS times a second.
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {
	public LimitedFPSEngine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
		super(pEngineOptions);
		this.mFrameLengthMilliseconds = 1000 / pFramesPerSecond;
	}
}
