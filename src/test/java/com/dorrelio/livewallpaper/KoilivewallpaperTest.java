/*
 * Drives the koi wallpaper through WallpaperRun under Robolectric and checks its scene: which
 * sprites exist and in what z order, how fish and leaves move and wrap, the touch and timed
 * ripple, camera panning, home-screen offsets, live settings, surface resizes and shader time.
 * Each test builds its own run, and time moves only through pass, so positions depend on simulated
 * milliseconds. Sprites are told apart by the source name of their texture, and a few private
 * service fields are read by reflection. spritesSeenByAFrameDuring checks that changes which
 * rebuild sprites wait for the engine lock, so a frame holding it sees the old list.
 */
package com.dorrelio.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.renroza.AmbientShader;
import com.renroza.FlashShader;
import com.renroza.ShaderFishHorizontal;
import com.renroza.ShaderFishVertical;
import com.renroza.ShaderScreenRipple;
import com.renroza.ShaderWavingGrass;
import com.renroza.WaveShader;
import com.zaldarel.SpriteFloatingLeaf;
import com.zaldarel.SpriteShaderFish;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.render.RenderTexture;
import org.andengine.opengl.util.GLState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KoilivewallpaperTest {
	/**
	 * Indexed like the fish_1 to fish_4 quantity keys; the tests expect these kinds to swim left,
	 * right, up and down in that order.
	 */
	private static final String[] FISH = {"koi/fish_2.png", "koi/fish_1.png", "koi/fish_6.png", "koi/K1.png"};
	/**
	 * A 100 by 50 region without a texture, enough for building fish and leaf sprites outside the
	 * engine.
	 */
	private static final TextureRegion REGION = new TextureRegion(null, 0, 0, 100, 50);

	private static String image(Sprite sprite) {
		return sprite.getTextureRegion().getSourceName();
	}

	/**
	 * Neighbouring pairs must not fall in z, so lists of zero or one sprite pass.
	 */
	private static void assertSortedByZ(List<Sprite> sprites) {
		for (int i = 1; i < sprites.size(); i++) {
			assertTrue(sprites.get(i - 1).getZIndex() <= sprites.get(i).getZIndex());
		}
	}

	/**
	 * One move makes the whole drag, so the pan depends only on fromX minus toX.
	 */
	private static void drag(WallpaperRun run, float fromX, float toX) {
		run.touch(MotionEvent.ACTION_DOWN, fromX, 800);
		run.touch(MotionEvent.ACTION_MOVE, toX, 800);
		run.touch(MotionEvent.ACTION_UP, toX, 800);
	}

	/** Makes the change while a frame on another thread holds the engine lock; returns the sprites that frame saw. */
	private static List<Sprite> spritesSeenByAFrameDuring(WallpaperRun run, Runnable change) throws InterruptedException {
		// The test thread stands in for settings or resize code, and a second thread stands in for
		// a frame holding this lock.
		ReentrantLock lock = run.service.getEngine().getEngineLock();
		CountDownLatch held = new CountDownLatch(1);
		List<List<Sprite>> seen = new ArrayList<>();
		Thread frame = new Thread(() -> {
			lock.lock();
			held.countDown();
			long end = System.currentTimeMillis() + 2000;
			// The frame keeps the lock until the change queues for it, or for up to 2 s if it
			// never does, and reads the sprites before unlocking.
			while (!lock.hasQueuedThreads() && System.currentTimeMillis() < end) {
				Thread.yield();
			}
			seen.add(run.sprites());
			lock.unlock();
		});
		frame.start();
		// Waiting here makes sure the lock is already held before the change starts.
		held.await();
		change.run();
		frame.join();
		// The frame thread adds exactly one list, so after join it is at index 0.
		return seen.get(0);
	}

	@Test
	public void startShowsThePondDrawnThroughTheRipple() {
		WallpaperRun run = new WallpaperRun(1080, 1920);
		List<Sprite> sprites = run.sprites();
		// One background, two of each of the four fish, four lilies and four weeds make 17.
		assertEquals(17, sprites.size());
		assertSortedByZ(sprites);
		Sprite background = sprites.get(0);
		assertEquals("koi/back7.jpg", image(background));
		assertEquals(2496, background.getWidth(), 0.1);
		assertEquals(1920, background.getHeight(), 0.1);
		for (String fish : FISH) {
			assertEquals(2, run.sprites(fish).size());
		}
		for (int i = 0; i < 4; i++) {
			assertEquals(1, run.sprites("koi/pondlily-0" + i + ".png").size());
			Sprite weed = run.sprites("koi/weed" + (i + 1) + ".png").get(0);
			assertSame(ShaderWavingGrass.getInstance(), weed.getShaderProgram());
			assertTrue(weed.getX() >= 0 && weed.getX() <= 2496);
		}
		// The ripple sprite is only checked once time has passed.
		run.pass(100);
		assertSame(ShaderScreenRipple.getInstance(), run.service.mRenderTextureSprite.getShaderProgram());
		assertEquals(1080, run.service.mRenderTextureSprite.getWidth(), 0.1);
	}

	@Test
	public void startReadsTheStoredCountsAndLeaves() {
		WallpaperRun first = new WallpaperRun(1080, 1920);
		first.prefs().edit().putInt("fish_1_Quantity", 0).putInt("fish_2_Quantity", 1).putInt("fish_3_Quantity", 3)
				.putInt("fish_4_Quantity", 5).putBoolean("leafOnOffPref", false).commit();
		WallpaperRun run = new WallpaperRun(1080, 1920);
		int[] counts = {0, 1, 3, 5};
		for (int i = 0; i < 4; i++) {
			assertEquals(counts[i], run.sprites(FISH[i]).size());
		}
		assertEquals(1 + 9 + 4, run.sprites().size());
	}

	@Test
	public void eachBackgroundValuePicksItsFileAtStartAndLive() {
		// Indexed by the stored backPref value, so values 8 and 9 both give back9; each value is
		// checked on the running wallpaper and on a new one.
		String[] files = {"back1", "back2", "back3", "back5", "back6", "back7", "back8", "back10", "back9", "back9"};
		WallpaperRun live = new WallpaperRun(1080, 1920);
		for (int value = 0; value < files.length; value++) {
			live.prefs().edit().putString("backPref", String.valueOf(value)).commit();
			assertEquals("koi/" + files[value] + ".jpg", image(live.sprites().get(0)));
			assertEquals("koi/" + files[value] + ".jpg", image(new WallpaperRun(1080, 1920).sprites().get(0)));
		}
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-xxhdpi")
	public void inLandscapeTheBackgroundIsTheScreen() {
		WallpaperRun run = new WallpaperRun(1920, 1080);
		assertEquals(1920, run.sprites().get(0).getWidth(), 0.1);
		assertEquals(1080, run.sprites().get(0).getHeight(), 0.1);
		// A fish is 150 units at a 480 high screen, so at 1080 it is 337.5 wide.
		assertEquals(150 * 1080 / 480f, run.sprites(FISH[0]).get(0).getWidth(), 0.1);
	}

	@Test
	public void fishSwimByKindAndSpeedUpWhenTouched() {
		WallpaperRun run = new WallpaperRun(1080, 1920);
		float[][] directions = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
		float[][] starts = new float[8][];
		for (int i = 0; i < 8; i++) {
			Sprite fish = run.sprites(FISH[i / 2]).get(i % 2);
			starts[i] = new float[] {fish.getX(), fish.getY()};
		}
		run.pass(1000);
		for (int i = 0; i < 8; i++) {
			Sprite fish = run.sprites(FISH[i / 2]).get(i % 2);
			float[] direction = directions[i / 2];
			// Distance along the kind's direction; the next check swaps the components to get the
			// sideways distance, which must be 0.
			float along = (fish.getX() - starts[i][0]) * direction[0] + (fish.getY() - starts[i][1]) * direction[1];
			assertTrue(FISH[i / 2] + " swam " + along, along >= 49 && along <= 74);
			assertEquals(0, (fish.getX() - starts[i][0]) * direction[1] + (fish.getY() - starts[i][1]) * direction[0], 0.01);
		}

		Sprite fish = run.visibleFish(1080, 1920);
		float x = fish.getX(), y = fish.getY();
		run.pass(200);
		double before = Math.hypot(fish.getX() - x, fish.getY() - y);
		// Scene x becomes screen x by taking off the camera's left edge; y is not shifted because
		// the camera spans the full height.
		run.touch(MotionEvent.ACTION_DOWN, fish.getX() + fish.getWidth() / 2 - run.cameraLeft(), fish.getY() + fish.getHeight() / 2);
		x = fish.getX();
		y = fish.getY();
		run.pass(200);
		// The touched fish must cover about 1920/205, some 9.4, times its earlier distance in the
		// same 200 ms, within one earlier distance.
		assertEquals(before * 1920 / 205, Math.hypot(fish.getX() - x, fish.getY() - y), before);
	}

	@Test
	public void aFishPastTheFarSideComesBackOffScreenOnItsOwnSide() {
		// From minX 0 to maxX 1000 and a screen 2000 high, a 100x50 fish just past its exit.
		float[][] exits = {{-100, 500}, {1100, 500}, {500, -50}, {500, 2050}};
		// Kind 0 leaves past x -100 and must come back between 1100 and 1600 at any height on
		// screen; kinds 2 and 3 get a 1000 high band past the top or bottom edge.
		float[][] comeBack = {{1100, 1600, 0, 2000}, {-400, -100, 0, 2000}, {0, 1000, 2050, 3050}, {0, 1000, -1050, -50}};
		for (int type = 0; type < 4; type++) {
			SpriteShaderFish fish = new SpriteShaderFish(type, 0, 1000, 2000, 100, 50, REGION, null);
			fish.setPosition(exits[type][0], exits[type][1]);
			fish.onManagedUpdate(0.01f);
			float[] range = comeBack[type];
			assertTrue("type " + type + " at " + fish.getX(), fish.getX() >= range[0] && fish.getX() <= range[1]);
			assertTrue("type " + type + " at " + fish.getY(), fish.getY() >= range[2] && fish.getY() <= range[3]);
		}
	}

	@Test
	public void leavesDriftAndComeBackFromTheOtherSide() {
		WallpaperRun run = new WallpaperRun(1080, 1920);
		Sprite leaf = run.sprites("koi/pondlily-00.png").get(0);
		float x = leaf.getX(), y = leaf.getY();
		run.pass(1000);
		double drift = Math.hypot(leaf.getX() - x, leaf.getY() - y);
		// The leaf speed is 12 at 480 wide, so 27 per axis at 1080, and one second's drift is at
		// most 27 times root 2, about 38.2.
		assertTrue("drifted " + drift, drift > 0 && drift < 40);

		SpriteFloatingLeaf floating = new SpriteFloatingLeaf(1080, 2496, 1920, 100, 100, REGION, null);
		float[][] outside = {{2497, 500}, {-101, 500}, {500, 1921}, {500, -101}};
		float[][] inside = {{-100, 500}, {2496, 500}, {500, -100}, {500, 1920}};
		for (int i = 0; i < 4; i++) {
			floating.setPosition(outside[i][0], outside[i][1]);
			// A zero step leaves only the wrap: 2497 is past 2496 so x becomes -100, and -101 is
			// below -100 so x becomes 2496; y works the same with 1920.
			floating.onUpdate(0);
			assertEquals(inside[i][0], floating.getX(), 0.01);
			assertEquals(inside[i][1], floating.getY(), 0.01);
		}
	}

	@Test
	public void aTouchStartsARippleWhenNoneRunsAndItFadesBy25AFrame() {
		WallpaperRun run = new WallpaperRun(1080, 1920);
		run.touch(MotionEvent.ACTION_DOWN, 300, 1500);
		assertEquals(2000, run.waveLength());
		run.pass(16 * 40);
		// Forty 16 ms updates at 25 each take 2000 down to 1000.
		assertEquals(1000, run.waveLength(), 25);
		// A touch during a ripple keeps the old centre at 300,1500.
		run.touch(MotionEvent.ACTION_DOWN, 700, 200);
		assertEquals(300f, (float) ReflectionHelpers.getField(run.service, "mDropCenterX"), 0);
		assertEquals(1500f, (float) ReflectionHelpers.getField(run.service, "mDropCenterY"), 0);
		run.pass(16 * 41);
		// Forty-one more updates would go to -25, and the length is expected to be 0.
		assertEquals(0, run.waveLength());
		run.touch(MotionEvent.ACTION_DOWN, 700, 200);
		assertEquals(700f, (float) ReflectionHelpers.getField(run.service, "mDropCenterX"), 0);
	}

	@Test
	public void aRippleStartsByItselfEvery202Updates() {
		WallpaperRun run = new WallpaperRun(1080, 1920);
		// No ripple after 200 updates of 16 ms, but one has started by 204.
		run.pass(16 * 200);
		assertEquals(0, run.waveLength());
		run.pass(16 * 4);
		assertTrue(run.waveLength() > 1900);
		float x = ReflectionHelpers.getField(run.service, "mDropCenterX");
		assertTrue(x >= 0 && x < 1080);
	}

	@Test
	public void aDragPansHalfAScreenAndStopsAtTheEdges() {
		WallpaperRun run = new WallpaperRun(1080, 1920);
		Camera camera = run.service.getEngine().getCamera();
		// A 20 pixel drag leaves the camera at its left limit, 540.
		drag(run, 900, 880);
		run.pass(1000);
		assertEquals(540, camera.getCenterX(), 0.01);
		drag(run, 900, 600);
		run.pass(1000);
		// A 300 pixel drag moves the camera about 126 units in the first second and ends half a
		// screen on, at 1080.
		assertEquals(540 + 0.1166f * 1080, camera.getCenterX(), 3);
		run.pass(4000);
		assertEquals(1080, camera.getCenterX(), 0.01);
		for (int i = 0; i < 2; i++) {
			drag(run, 900, 600);
			run.pass(5000);
		}
		// From 1080, two more half-screen steps would pass the far edge, so the centre stops at
		// 2496 minus 540.
		assertEquals(2496 - 540, camera.getCenterX(), 0.01);
		for (int i = 0; i < 4; i++) {
			drag(run, 600, 900);
			run.pass(5000);
		}
		assertEquals(540, camera.getCenterX(), 0.01);
		assertEquals(960, camera.getCenterY(), 0.01);
	}

	@Test
	public void offsetsRecordTheScreenCountAndTheCurrentScreen() {
		WallpaperRun run = new WallpaperRun(1080, 1920);
		// xOffset 0.5 with step 0.25 gives 1/0.25+1 = 5 screens, and current screen 0.5/0.25 = 2.
		run.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -540, 0);
		assertEquals(5, run.service.homeScreensCount);
		assertEquals(2, run.service.currentScreen);
		// With step 0 the count and current screen stay as they were, and 0.5 is kept as the
		// previous offset.
		run.engine.onOffsetsChanged(0.75f, 0, 0, 0, -810, 0);
		assertEquals(5, run.service.homeScreensCount);
		assertEquals(2, run.service.currentScreen);
		assertEquals(0.5f, run.service.previousScreenOffset, 0);
	}

	@Test
	public void liveSettingsRebuildJustTheirPart() throws InterruptedException {
		WallpaperRun run = new WallpaperRun(1080, 1920);
		Sprite background = run.sprites().get(0);
		List<Sprite> before = run.sprites();
		assertEquals(before, spritesSeenByAFrameDuring(run, () -> run.prefs().edit().putInt("fish_2_Quantity", 4).commit()));
		assertEquals(4, run.sprites(FISH[1]).size());
		run.prefs().edit().putInt("fish_1_Quantity", 5).putInt("fish_3_Quantity", 0).commit();
		assertEquals(5, run.sprites(FISH[0]).size());
		assertEquals(0, run.sprites(FISH[2]).size());
		assertEquals(2, run.sprites(FISH[3]).size());
		assertSortedByZ(run.sprites());
		run.prefs().edit().putString("leafPref", "0").commit();
		assertEquals(1, run.sprites("koi/grass-03.png").size());
		assertEquals(0, run.sprites("koi/pondlily-03.png").size());
		run.prefs().edit().putBoolean("leafOnOffPref", false).commit();
		// Background, 5+4+0+2 = 11 fish and four weeds, with no leaves.
		assertEquals(1 + 11 + 4, run.sprites().size());
		run.prefs().edit().putBoolean("leafOnOffPref", true).commit();
		assertEquals(4, run.sprites().stream().filter(sprite -> sprite.getZIndex() == 150).count());
		// Settings changes rebuild their own part; the background stays the same object.
		assertSame(background, run.sprites().get(0));
	}

	@Test
	public void aNewSurfaceSizeRebuildsTheSpritesAndTheRenderTexture() throws InterruptedException {
		WallpaperRun run = new WallpaperRun(1080, 1920);
		RenderTexture first = run.service.mRenderTexture;
		run.pass(100);
		RenderTexture second = run.service.mRenderTexture;
		run.resize(1080, 1920);
		// A new surface size, even an equal one, unloads every earlier render texture and loads a
		// new one.
		assertFalse(first.isLoadedToHardware() || second.isLoadedToHardware());
		assertTrue(run.service.mRenderTexture.isLoadedToHardware());
		List<Sprite> before = run.sprites();
		assertEquals(before, spritesSeenByAFrameDuring(run, () -> run.resize(1920, 1080)));
		run.pass(100);
		assertEquals(1920, run.sprites().get(0).getWidth(), 0.1);
		assertEquals(1080, run.sprites().get(0).getHeight(), 0.1);
		// A weed is 500 high at an 800 high screen, so 675 at 1080.
		assertEquals(500 * 1080 / 800f, run.sprites("koi/weed1.png").get(0).getHeight(), 0.1);
		assertEquals(17, run.sprites().size());
		assertEquals(1920, run.service.mRenderTextureSprite.getWidth(), 0.1);
		assertEquals(960, run.service.getEngine().getCamera().getCenterX(), 0.01);
		assertEquals(540, run.service.getEngine().getCamera().getCenterY(), 0.01);
	}

	@Test
	public void shadersAnimateAndLinkOnBind() {
		WallpaperRun run = new WallpaperRun(1080, 1920);
		WaveShader[] waves = {ShaderFishHorizontal.getInstance(), ShaderFishVertical.getInstance(), ShaderWavingGrass.getInstance()};
		float[] before = new float[3];
		for (int i = 0; i < 3; i++) {
			before[i] = waves[i].time;
		}
		run.pass(500);
		for (int i = 0; i < 3; i++) {
			// Adding 2 pi before the remainder keeps the difference right when the time wrapped
			// during the 500 ms.
			assertEquals(0.5, (waves[i].time - before[i] + 2 * Math.PI) % (2 * Math.PI), 0.03);
		}
		assertNotEquals(-1, ShaderScreenRipple.sUniformTime);
		// Binding with a fresh GLState makes the program find its uniforms, so their locations are
		// no longer -1.
		AmbientShader.getInstance().bind(new GLState(), null);
		assertNotEquals(-1, AmbientShader.sAmbientColor);
		FlashShader.getInstance().bind(new GLState(), null);
		assertNotEquals(-1, FlashShader.sUniformForceColorLocation);
	}
}
