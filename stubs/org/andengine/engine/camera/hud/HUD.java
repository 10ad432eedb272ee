// Stand-in for AndEngine (no registry serves it): a scene fixed to the camera.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
}
