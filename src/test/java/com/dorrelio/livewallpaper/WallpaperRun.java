/*
 * Drives the wallpaper service as the system would: the constructor creates the service and one
 * engine, then creates the surface, sizes it and makes it visible, in that order. Time moves only
 * through pass, which runs the main looper's work for the given milliseconds, so tests choose how
 * far animation goes. The remaining methods send touches and read the scene, the settings file and
 * private service state.
 */
package com.dorrelio.livewallpaper;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Does what Android does for a live wallpaper: the service, its engine, a surface, frames, touches. */
class WallpaperRun {
	final Koilivewallpaper service = Robolectric.setupService(Koilivewallpaper.class);
	final WallpaperService.Engine engine = service.onCreateEngine();

	WallpaperRun(int width, int height) {
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		// Size comes through onSurfaceChanged, as after a rotation, so resize reuses it.
		resize(width, height);
		engine.onVisibilityChanged(true);
	}

	void resize(int width, int height) {
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
	}

	void pass(long millis) {
		ShadowLooper.idleMainLooper(millis, MILLISECONDS);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and event time are both now, with no meta state.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		engine.onTouchEvent(event);
		event.recycle();
	}

	Scene scene() {
		return service.getEngine().getScene();
	}

	/** The scene's sprites in draw order. */
	List<Sprite> sprites() {
		List<Sprite> sprites = new ArrayList<>();
		// Only Sprite children count, kept in the scene's child order.
		for (int i = 0; i < scene().getChildCount(); i++) {
			Entity child = scene().getChildByIndex(i);
			if (child instanceof Sprite) {
				sprites.add((Sprite) child);
			}
		}
		return sprites;
	}

	List<Sprite> sprites(String image) {
		List<Sprite> sprites = new ArrayList<>();
		for (Sprite sprite : sprites()) {
			if (image.equals(sprite.getTextureRegion().getSourceName())) {
				sprites.add(sprite);
			}
		}
		return sprites;
	}

	SharedPreferences prefs() {
		return service.getSharedPreferences(service.SHARED_PREFS_NAME, 0);
	}

	float cameraLeft() {
		return service.getEngine().getCamera().getXMin();
	}

	/** Lets time pass until a fish is wholly on the screen. */
	Sprite visibleFish(int width, int height) {
		// Up to 120 waits of 500 ms, one minute of simulated time, before giving up.
		for (int i = 0; i < 120; i++) {
			for (Sprite sprite : sprites()) {
				// Fish are told apart by z index 40, and only one wholly inside the camera's view
				// counts.
				if (sprite.getZIndex() == 40 && sprite.getX() > cameraLeft()
						&& sprite.getX() + sprite.getWidth() < cameraLeft() + width && sprite.getY() > 0
						&& sprite.getY() + sprite.getHeight() < height) {
					return sprite;
				}
			}
			pass(500);
		}
		throw new AssertionError("no fish came into view");
	}

	int waveLength() {
		// The current ripple length, read from a private field of the service; 0 means no ripple.
		return ReflectionHelpers.getField(service, "mCurrentWaveLength");
	}
}
