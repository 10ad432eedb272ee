// Stand-in for AndEngine (no registry serves it): the surface is filled, so it holds nothing.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
