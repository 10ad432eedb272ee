/*
 * Plays a scripted session on the wallpaper and prints the scene after each step: start, three
 * seconds of swimming, a tap on a fish, a tap on open water, three left drags, a home-screen
 * offset change, five left-swimming fish set from the settings screen, and a turn to landscape. It
 * asserts nothing; the printout is the result.
 */
package com.dorrelio.livewallpaper;

import android.view.MotionEvent;
import android.widget.ListView;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs the wallpaper as Android does (mvn -q test -Dtest=WallpaperHost) on a 1080x1920
 * screen, and prints after each step what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WallpaperHost {
	private WallpaperRun run;

	@Test
	public void main() {
		run = new WallpaperRun(1080, 1920);
		show("surface created, 1080x1920, visible");
		run.pass(3000);
		show("3 s later");

		// The first fish wholly on screen, found by letting time pass.
		Sprite fish = run.visibleFish(1080, 1920);
		stillWater();
		// Camera left is taken off x to get screen coordinates for the tap.
		float x = fish.getX() + fish.getWidth() / 2 - run.cameraLeft();
		float y = fish.getY() + fish.getHeight() / 2;
		run.touch(MotionEvent.ACTION_DOWN, x, y);
		run.touch(MotionEvent.ACTION_UP, x, y);
		run.pass(100);
		show("tap on the fish " + fish.getTextureRegion().getSourceName() + " at " + (int) x + "," + (int) y);
		run.pass(2000);
		stillWater();
		run.touch(MotionEvent.ACTION_DOWN, 300, 1500);
		run.touch(MotionEvent.ACTION_UP, 300, 1500);
		run.pass(100);
		show("tap on the water at 300,1500");

		for (int i = 0; i < 3; i++) {
			run.touch(MotionEvent.ACTION_DOWN, 900, 800);
			run.touch(MotionEvent.ACTION_MOVE, 600, 800);
			run.touch(MotionEvent.ACTION_UP, 600, 800);
			run.pass(5000);
			show("drag to the left from 900 to 600, 5 s later");
		}

		// Offset 0.5 with step 0.25 should give five screens with the third one current.
		run.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -1080, 0);
		System.out.println("== offsets 0.5, step 0.25: screens " + run.service.homeScreensCount + ", current "
				+ run.service.currentScreen);

		WallpaperPreference settings = Robolectric.buildActivity(WallpaperPreference.class).setup().get();
		ListView list = settings.findViewById(android.R.id.list);
		System.out.println("== settings opened, " + list.getAdapter().getCount() + " items");
		((IntListPreference) settings.findPreference("fish_1_Quantity")).setValue("5");
		run.pass(100);
		show("settings: five fish swimming left");

		run.resize(1920, 1080);
		run.pass(100);
		show("rotation to 1920x1080");
	}

	/** A tap starts a ripple only when none runs, so the host waits for the timed one to fade. */
	private void stillWater() {
		while (run.waveLength() > 0) {
			run.pass(16);
		}
	}

	private void show(String step) {
		System.out.println("== " + step);
		for (Sprite sprite : run.sprites()) {
			// One row per sprite in draw order: image, position, size and z index.
			System.out.printf("  %-20s x %7.1f  y %7.1f  %6.1f x %6.1f  z %d%n", sprite.getTextureRegion().getSourceName(),
					sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight(), sprite.getZIndex());
		}
		System.out.printf("  camera centre %.1f,%.1f; ripple %d at %.0f,%.0f%n", run.service.getEngine().getCamera().getCenterX(),
				run.service.getEngine().getCamera().getCenterY(), run.waveLength(),
				(float) ReflectionHelpers.getField(run.service, "mDropCenterX"),
				(float) ReflectionHelpers.getField(run.service, "mDropCenterY"));
	}
}
