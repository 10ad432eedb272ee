/*
 * Runs a koi pond live wallpaper on AndEngine. The scene holds a wide background, swimming fish,
 * waving weeds and floating leaves, and each frame it is drawn into an off-screen texture that a
 * ripple shader then puts on the screen. Startup goes through onCreateEngineOptions (screen size
 * and camera), then onCreateResources (preferences, textures, shaders), then onCreateScene
 * (sprites and an idle ripple timer). Touches start ripples, and horizontal drags pan the camera
 * across the background. Preference edits and surface size changes rebuild only the affected
 * sprites or textures under the engine lock, using the sprite arrays, counts and ripple fields
 * held on the service.
 */
package com.dorrelio.livewallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.renroza.ShaderFishHorizontal;
import com.renroza.ShaderFishVertical;
import com.renroza.ShaderScreenRipple;
import com.renroza.ShaderWavingGrass;
import com.zaldarel.SpriteFloatingLeaf;
import com.zaldarel.SpriteShaderFish;
import com.utils.Utils;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.ui.livewallpaper.BaseLiveWallpaperService;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.render.RenderTexture;
import org.andengine.opengl.util.GLState;

/**
 * The service is also the listener for its own preferences file, so edits made while the wallpaper
 * runs reach onSharedPreferenceChanged.
 */
public class Koilivewallpaper extends BaseLiveWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * One atlas per image, each holding a single region at 0,0. atlasLeaf1, atlas1, atlas2 and
	 * atlasLeaf4 hold the four leaves, atlas3 to atlas6 the fish, atlas7 to atlas10 the weeds, and
	 * atlas11 the background.
	 */
	BitmapTextureAtlas atlasLeaf1, atlas1, atlas2, atlas3, atlas4, atlas5,
			atlas6, atlas7, atlas8, atlas9, atlas10, atlas11, atlas12,
			atlasLeaf4;
	/**
	 * Distance between pointers 0 and 1 at the last two-finger down or move, compared with the
	 * next move's distance.
	 */
	double last;

	Sprite spriteBkg;
	int currentScreen = 0;
	private static final String TAG = "!hdwallmedia.lwp.koipond";
	/**
	 * Name of the preferences file read at startup and listened to afterwards.
	 */
	public final String SHARED_PREFS_NAME = "BeachWaterfallLiveWallpaper";
	private static SharedPreferences mPrefs = null;

	private Scene mScene;
	private SmoothCamera mCamera;
	boolean firstOnSurfaceChanged = true;
	int homeScreensCount = 0;
	long lastTouch = 0;
	/**
	 * Remaining ripple length, counted down by 25 per draw from mWaveLength. Zero means no ripple
	 * is running, and only in that state may a tap or the idle timer start a new one.
	 */
	private int mCurrentWaveLength = 0;
	/**
	 * Ripple center in pixels, -1 until the first ripple sets it.
	 */
	private float mDropCenterX = -1.0f;
	private float mDropCenterY = -1.0f;
	/**
	 * Off-screen target that the whole scene is drawn into each frame, paired with the sprite that
	 * puts it back on screen through the ripple shader. initRenderTextures replaces both.
	 */
	public RenderTexture mRenderTexture = null;
	public UncoloredSprite mRenderTextureSprite = null;
	/**
	 * Set after the first frame builds the render texture, so that frame already has a texture to
	 * draw into.
	 */
	private boolean mRenderTextureInitialized;

	/**
	 * Last pointer position seen by _onTouch. Each move measures its horizontal step from mTouchX.
	 */
	float mTouchX = 0.0f;
	float mTouchY = 0.0f;
	/**
	 * Starting ripple length, and also the divisor that turns the remaining length into a strength
	 * running from 1 down to 0.
	 */
	private int mWaveLength = 2000;
	HUD mhud = new HUD();
	float previousScreenOffset = -1.0f;
	int prfBkg = 0;

	ITextureRegion regionBkg;
	/**
	 * Filled by AtlasesLoad or by the leaf preference change, and read when sprites are built.
	 * Slots 0 and 1 of regionsFish are horizontal fish, slots 2 and 3 vertical ones.
	 */
	ITextureRegion[] regionsFish = new ITextureRegion[4];
	ITextureRegion[] regionsLeaves = new ITextureRegion[4];
	ITextureRegion[] regionsWeeds = new ITextureRegion[4];

	int screenHeight = 0;
	int screenWidth = 0;

	/**
	 * Five slots per fish kind, so each fish quantity preference must stay within 0 to 5 or the
	 * build loops run past the array.
	 */
	SpriteShaderFish[] spritesFish = new SpriteShaderFish[5];
	SpriteShaderFish[] spritesFish1 = new SpriteShaderFish[5];
	SpriteShaderFish[] spritesFish2 = new SpriteShaderFish[5];
	SpriteShaderFish[] spritesFish3 = new SpriteShaderFish[5];
	SpriteFloatingLeaf[] spritesLeaves = new SpriteFloatingLeaf[4];
	Sprite[] spritesWeeds = new Sprite[4];
	float time = 0;
	/**
	 * Live pointers on the background, keyed by pointer id. An up event from any pointer clears
	 * them all.
	 */
	Hashtable<Integer, Point> touches = new Hashtable<Integer, Point>();

	/**
	 * Defaults matching those read from preferences. onCreateResources overwrites them before
	 * anything is built.
	 */
	int mback = 5, fish_1_quantity = 2, fish_2_quantity = 2,
			fish_3_quantity = 2, fish_4_quantity = 2, mLeaf = 1;
	boolean mLeafOnOff = true;

	/**
	 * Turns launcher offsets into a home screen count and index.
	 */
	public void _onOffsetsChanged(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		if (xOffsetStep != 0.0f) {
			// Example: a step of 0.25 gives 1/0.25 + 1 = 5 screens, and an offset of 0.5 gives
			// screen 0.5/0.25 = 2.
			this.homeScreensCount = (int) (1 / xOffsetStep) + 1;
			this.currentScreen = (int) (xOffset / xOffsetStep);
		}

		// -1 marks the field as unset, so only the first offset seen is kept.
		if (this.previousScreenOffset == -1.0f) {
			this.previousScreenOffset = xOffset;

		}
	}

	/**
	 * With release true, detaches every sprite and unloads all atlases. Otherwise it builds one
	 * atlas per image, loads it and stores its region for LoadResources. Asset paths are relative
	 * to the koi folder set first. The release loops stop at the current fish counts, so those
	 * counts must not change between building and releasing.
	 */
	void AtlasesLoad(boolean release) {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("koi/");
		FontFactory.setAssetBasePath("fontfolder/");
		if (release) {
			if (spriteBkg != null) {
				spriteBkg.detachSelf();
				spriteBkg = null;
			}
			for (i = 0; i < fish_1_quantity; i++) {
				if (spritesFish[i] != null) {
					spritesFish[i].detachSelf();
					spritesFish[i] = null;
				}
			}
			for (i = 0; i < fish_2_quantity; i++) {
				if (spritesFish1[i] != null) {
					spritesFish1[i].detachSelf();
					spritesFish1[i] = null;
				}
			}
			for (i = 0; i < fish_3_quantity; i++) {
				if (spritesFish2[i] != null) {
					spritesFish2[i].detachSelf();
					spritesFish2[i] = null;
				}
			}
			for (i = 0; i < fish_4_quantity; i++) {
				if (spritesFish3[i] != null) {
					spritesFish3[i].detachSelf();
					spritesFish3[i] = null;
				}
			}
			for (i = 0; i <= 3; i++) {
				if (spritesLeaves[i] != null) {
					spritesLeaves[i].detachSelf();
					spritesLeaves[i] = null;
				}
			}
			for (i = 0; i <= 3; i++) {
				if (spritesWeeds[i] != null) {
					spritesWeeds[i].detachSelf();
					spritesWeeds[i] = null;
				}
			}
			// unload frees the GPU texture and clearTextureAtlasSources drops the bitmap sources,
			// so a later build starts from empty atlases.
			if (atlasLeaf1 != null) {
				atlasLeaf1.unload();
				atlasLeaf1.clearTextureAtlasSources();
				atlasLeaf1 = null;
			}
			if (atlas1 != null) {
				atlas1.unload();
				atlas1.clearTextureAtlasSources();
				atlas1 = null;
			}
			if (atlas2 != null) {
				atlas2.unload();
				atlas2.clearTextureAtlasSources();
				atlas2 = null;
			}
			if (atlas3 != null) {
				atlas3.unload();
				atlas3.clearTextureAtlasSources();
				atlas3 = null;
			}
			if (atlasLeaf4 != null) {
				atlasLeaf4.unload();
				atlasLeaf4.clearTextureAtlasSources();
				atlasLeaf4 = null;
			}
			if (atlas4 != null) {
				atlas4.unload();
				atlas4.clearTextureAtlasSources();
				atlas4 = null;
			}
			if (atlas5 != null) {
				atlas5.unload();
				atlas5.clearTextureAtlasSources();
				atlas5 = null;
			}
			if (atlas6 != null) {
				atlas6.unload();
				atlas6.clearTextureAtlasSources();
				atlas6 = null;
			}
			if (atlas7 != null) {
				atlas7.unload();
				atlas7.clearTextureAtlasSources();
				atlas7 = null;
			}
			if (atlas8 != null) {
				atlas8.unload();
				atlas8.clearTextureAtlasSources();
				atlas8 = null;
			}
			if (atlas9 != null) {
				atlas9.unload();
				atlas9.clearTextureAtlasSources();
				atlas9 = null;
			}
			if (atlas10 != null) {
				atlas10.unload();
				atlas10.clearTextureAtlasSources();
				atlas10 = null;
			}
			if (atlas11 != null) {
				atlas11.unload();
				atlas11.clearTextureAtlasSources();
				atlas11 = null;
			}
			if (atlas12 != null) {
				atlas12.unload();
				atlas12.clearTextureAtlasSources();
				atlas12 = null;
			}

		} else {

			// mLeaf 0 picks the grass set and any other value the pond lily set. Both fill the
			// same four atlases and regionsLeaves slots.
			if (mLeaf == 0) {
				atlasLeaf1 = new BitmapTextureAtlas(getTextureManager(), 128,
						128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				regionsLeaves[0] = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlasLeaf1, this, "grass-00.png", 0, 0);
				atlasLeaf1.load();

				atlas1 = new BitmapTextureAtlas(getTextureManager(), 128, 128,
						TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				regionsLeaves[1] = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas1, this, "grass-01.png", 0, 0);
				atlas1.load();

				atlas2 = new BitmapTextureAtlas(getTextureManager(), 128, 128,
						TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				regionsLeaves[2] = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas2, this, "grass-02.png", 0, 0);
				atlas2.load();

				atlasLeaf4 = new BitmapTextureAtlas(getTextureManager(), 128,
						128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				regionsLeaves[3] = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlasLeaf4, this, "grass-03.png", 0, 0);
				atlasLeaf4.load();

			} else {

				atlasLeaf1 = new BitmapTextureAtlas(getTextureManager(), 128,
						128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				regionsLeaves[0] = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlasLeaf1, this, "pondlily-00.png", 0,
								0);
				atlasLeaf1.load();

				atlas1 = new BitmapTextureAtlas(getTextureManager(), 128, 128,
						TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				regionsLeaves[1] = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas1, this, "pondlily-01.png", 0, 0);
				atlas1.load();

				atlas2 = new BitmapTextureAtlas(getTextureManager(), 128, 128,
						TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				regionsLeaves[2] = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas2, this, "pondlily-02.png", 0, 0);
				atlas2.load();

				atlasLeaf4 = new BitmapTextureAtlas(getTextureManager(), 128,
						128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				regionsLeaves[3] = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlasLeaf4, this, "pondlily-03.png",
								0, 0);
				atlasLeaf4.load();
			}

			// Fish regions: LoadResources uses slots 0 and 1 for left- and right-swimming fish,
			// and slots 2 and 3 for up- and down-swimming fish.
			atlas3 = new BitmapTextureAtlas(getTextureManager(), 512, 256,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionsFish[0] = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlas3, this, "fish_2.png", 0, 0);
			atlas3.load();

			atlas4 = new BitmapTextureAtlas(getTextureManager(), 512, 256,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionsFish[1] = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlas4, this, "fish_1.png", 0, 0);
			atlas4.load();

			atlas5 = new BitmapTextureAtlas(getTextureManager(), 318, 512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionsFish[2] = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlas5, this, "fish_6.png", 0, 0);
			atlas5.load();

			atlas6 = new BitmapTextureAtlas(getTextureManager(), 259, 517,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionsFish[3] = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlas6, this, "K1.png", 0, 0);
			atlas6.load();

			// Weed images, one per weed sprite.
			atlas7 = new BitmapTextureAtlas(getTextureManager(), 208, 323,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionsWeeds[0] = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlas7, this, "weed1.png", 0, 0);
			atlas7.load();

			atlas8 = new BitmapTextureAtlas(getTextureManager(), 255, 294,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionsWeeds[1] = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlas8, this, "weed2.png", 0, 0);
			atlas8.load();

			atlas9 = new BitmapTextureAtlas(getTextureManager(), 205, 325,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionsWeeds[2] = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlas9, this, "weed3.png", 0, 0);
			atlas9.load();

			atlas10 = new BitmapTextureAtlas(getTextureManager(), 292, 216,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionsWeeds[3] = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlas10, this, "weed4.png", 0, 0);
			atlas10.load();

			// The background atlas is created before the image is chosen, so every mback value has
			// a 1024 by 768 atlas to load into.
			atlas11 = new BitmapTextureAtlas(getTextureManager(), 1024, 768,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			// mback values 0 to 7 pick a fixed image, and any other value, negative ones included,
			// falls to the last branch. onSharedPreferenceChanged repeats the same mapping, so
			// both copies must change together.
			if (mback == 0) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back1.jpg", 0, 0);
			} else if (mback == 1) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back2.jpg", 0, 0);
			} else if (mback == 2) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back3.jpg", 0, 0);
			} else if (mback == 3) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back5.jpg", 0, 0);
			} else if (mback == 4) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back6.jpg", 0, 0);
			} else if (mback == 5) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back7.jpg", 0, 0);
			} else if (mback == 6) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back8.jpg", 0, 0);
			} else if (mback == 7) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back10.jpg", 0, 0);

			} else {

				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back9.jpg", 0, 0);
			}
			// As with every atlas here, loading happens once after the region has been added.
			atlas11.load();

		}

	}

	/**
	 * Builds or tears down the scene's sprites from the regions that AtlasesLoad prepared.
	 * Textures stay loaded, which lets onSurfaceChanged release and rebuild the layout for a new
	 * size without reloading images. Building needs mScene, mCamera and every region ready.
	 */
	void LoadResources(boolean release) {
		if (release) {
			// The background and the fish, the only touch areas, are all released here.
			mScene.clearTouchAreas();
			if (spriteBkg != null) {
				spriteBkg.detachSelf();
				spriteBkg = null;
			}
			for (i = 0; i < fish_1_quantity; i++) {
				if (spritesFish[i] != null) {
					spritesFish[i].detachSelf();
					spritesFish[i] = null;
				}
			}
			for (i = 0; i < fish_2_quantity; i++) {
				if (spritesFish1[i] != null) {
					spritesFish1[i].detachSelf();
					spritesFish1[i] = null;
				}
			}
			for (i = 0; i < fish_3_quantity; i++) {
				if (spritesFish2[i] != null) {
					spritesFish2[i].detachSelf();
					spritesFish2[i] = null;
				}
			}
			for (i = 0; i < fish_4_quantity; i++) {
				if (spritesFish3[i] != null) {
					spritesFish3[i].detachSelf();
					spritesFish3[i] = null;
				}
			}

			for (i = 0; i <= 3; i++) {
				if (spritesLeaves[i] != null) {
					spritesLeaves[i].detachSelf();
					spritesLeaves[i] = null;
				}

			}
			for (i = 0; i <= 3; i++) {
				if (spritesWeeds[i] != null) {
					spritesWeeds[i].detachSelf();
					spritesWeeds[i] = null;
				}

			}

		} else {

			// Scratch sizes and positions reused by each sprite loop below.
			float w, h, px, py;
			float bkgWidth;
			float bkgHeight;
			float minX;
			float maxX;
			float maxY;

			// smaller screen side, used to scale leaves and fish
			int screensize = screenWidth;
			// Landscape uses the screen itself as the background. Portrait stretches the
			// background to 1.3 times the height, so it is wider than the screen and can be
			// panned.
			if (screenWidth > screenHeight) {
				screensize = screenHeight;
				bkgWidth = screenWidth;
				bkgHeight = screenHeight;
			} else {
				// Example: a 1080 by 1920 portrait screen gives a 2496 by 1920 background.
				bkgWidth = screenHeight * 1.3f;
				bkgHeight = screenHeight;
			}

			// The background is the touch surface for two-finger gestures. Single taps start
			// ripples through _onTouch instead.
			spriteBkg = new Sprite(0, 0, bkgWidth, bkgHeight, regionBkg,
					getVertexBufferObjectManager()) {

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {

					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN: {
						// Each down adds its pointer. A second pointer makes the table hold more
						// than one entry, and the starting gap is recorded.
						touches.put(pSceneTouchEvent.getPointerID(), new Point(
								pSceneTouchEvent.getX(),
								pSceneTouchEvent.getY(), pSceneTouchEvent
										.getPointerID()));
						if (touches.size() > 1) {
							// Lookups use ids 0 and 1 directly, so the gap is measured between the
							// pointers with those two ids.
							Point firstTouch = touches.get(0);
							Point secondTouch = touches.get(1);
							last = firstTouch.distanceTo(secondTouch);
						}
						break;
					}
					// A fresh table drops every pointer, not only the one lifted.
					case TouchEvent.ACTION_UP: {
						touches = new Hashtable<Integer, Point>();
						break;
					}
					// Only two-finger moves count. The moving pointer's stored point is updated in
					// place, then its gap to the other finger is measured.
					case TouchEvent.ACTION_MOVE: {
						if (touches.size() > 1) {
							Point curTouch = touches.get(pSceneTouchEvent
									.getPointerID());
							Point otherTouch = touches
									.get(pSceneTouchEvent.getPointerID() == 0 ? 1
											: 0);
							curTouch.x = (int) pSceneTouchEvent.getX();
							curTouch.y = (int) pSceneTouchEvent.getY();
							double curDist = curTouch.distanceTo(otherTouch);
							// Pinch and spread both restart the ripple at full length at the
							// moving finger, even while one is running. The new gap then becomes
							// the reference.
							if (curDist < last) {
								mCurrentWaveLength = mWaveLength;
								mDropCenterX = curTouch.x;
								mDropCenterY = curTouch.y;
							} else {
								mCurrentWaveLength = mWaveLength;
								mDropCenterX = curTouch.x;
								mDropCenterY = curTouch.y;

							}
							last = curDist;
						}
						break;
					}
					}
					// Returning true consumes every background touch.
					return true;
				};
			};

			// Z order used across the scene is background 10, fish 40, weeds 50 and leaves 150.
			// sortChildren applies it.
			spriteBkg.setZIndex(10);
			mCamera.setBoundsEnabled(true);

			// The y bounds collapse to a single line at half the height, so the camera keeps one
			// height and pans only across the background width.
			mCamera.setBounds(0,
					screenHeight / 2,
					spriteBkg.getWidth(),
					(screenHeight / 2));

			mScene.attachChild(spriteBkg);
			mScene.registerTouchArea(spriteBkg);
			// Moves keep reaching the area that took the down, even after the pointer leaves it.
			mScene.setTouchAreaBindingOnActionMoveEnabled(true);
			float objectWidth;
			float objectHeight;
			// Weed height follows the screen height, and width comes from the region's own height
			// and width. Each weed is placed at a random point over the whole background.
			for (int i = 0; i < regionsWeeds.length; i++) {
				objectHeight = Utils.proportionalF(800, screenHeight, 500);
				objectWidth = Utils.proportionalF(
						regionsWeeds[i].getHeight(),
						objectHeight, regionsWeeds[i].getWidth());
				px = Utils.RandomFromToF(
						// background left border
						spriteBkg.getX(),
						// background right border
						spriteBkg.getX() + spriteBkg.getWidth());
				py = Utils.RandomFromToF(0, screenHeight);
				spritesWeeds[i] = new Sprite(px, py,
						objectWidth,
						objectHeight, regionsWeeds[i],
						getVertexBufferObjectManager());
				spritesWeeds[i].setZIndex(50);
				spritesWeeds[i]
						.setShaderProgram(ShaderWavingGrass
								.getInstance());
				mScene.attachChild(spritesWeeds[i]);
			}
			// With leaves off, the leaf slots stay null. Every release loop skips null slots.
			if (mLeafOnOff) {
				for (int i = 0; i < regionsLeaves.length; i++) {
					w = Utils.proportionalF(480, screensize, 170);
					h = Utils.proportionalF(regionsLeaves[i].getWidth(),
							w, regionsLeaves[i].getHeight());
					spritesLeaves[i] = new SpriteFloatingLeaf(
							screenWidth,
							spriteBkg.getWidth(),
							screenHeight,
							w,
							h,
							regionsLeaves[i],
							getVertexBufferObjectManager());
					spritesLeaves[i].setZIndex(150);
					mScene.attachChild(spritesLeaves[i]);
				}
			}

			// all 4 fishies


			minX = 0;
			// All fish share one swimming box: the full background width and the screen height.
			maxX = spriteBkg.getWidth();
			maxY = screenHeight;

			// Horizontal fish take their width from the smaller screen side and get their height
			// from the region's width and height. The vertical fish below do the reverse, so each
			// fish's length along its swimming direction is sized the same way.
			for (int i = 0; i < fish_1_quantity; i++) {
				w = Utils.proportionalF(480, screensize, 150);
				h = Utils.proportionalF(regionsFish[0].getWidth(), w,
						regionsFish[0].getHeight());
				spritesFish[i] = new SpriteShaderFish(SpriteShaderFish.TYPE_LEFT, minX,
						maxX, maxY, w, h, regionsFish[0],
						getVertexBufferObjectManager());
				spritesFish[i].setZIndex(40);
				mScene.attachChild(spritesFish[i]);
				mScene.registerTouchArea(spritesFish[i]);

			}
			for (int i = 0; i < fish_2_quantity; i++) {
				w = Utils.proportionalF(480, screensize, 150);
				h = Utils.proportionalF(regionsFish[1].getWidth(), w,
						regionsFish[1].getHeight());
				spritesFish1[i] = new SpriteShaderFish(SpriteShaderFish.TYPE_RIGHT, minX,
						maxX, maxY, w, h, regionsFish[1],
						getVertexBufferObjectManager());
				spritesFish1[i].setZIndex(40);
				mScene.attachChild(spritesFish1[i]);
				mScene.registerTouchArea(spritesFish1[i]);

			}
			for (int i = 0; i < fish_3_quantity; i++) {
				h = Utils.proportionalF(480, screensize, 150);
				w = Utils.proportionalF(regionsFish[2].getHeight(), h,
						regionsFish[2].getWidth());
				spritesFish2[i] = new SpriteShaderFish(SpriteShaderFish.TYPE_UP, minX,
						maxX, maxY, w, h, regionsFish[2],
						getVertexBufferObjectManager());
				spritesFish2[i].setZIndex(40);
				mScene.attachChild(spritesFish2[i]);
				mScene.registerTouchArea(spritesFish2[i]);

			}
			for (int i = 0; i < fish_4_quantity; i++) {
				h = Utils.proportionalF(480, screensize, 150);
				w = Utils.proportionalF(regionsFish[3].getHeight(), h,
						regionsFish[3].getWidth());
				spritesFish3[i] = new SpriteShaderFish(SpriteShaderFish.TYPE_DOWN, minX,
						maxX, maxY, w, h, regionsFish[3],
						getVertexBufferObjectManager());
				spritesFish3[i].setZIndex(40);
				mScene.attachChild(spritesFish3[i]);
				mScene.registerTouchArea(spritesFish3[i]);
			}

			// One sort after all attaches puts fish under weeds and leaves, whatever the attach
			// order.
			mScene.sortChildren();

		}

	}

	public void offsetsChanged(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
	}

	/**
	 * Screen touches from the wallpaper engine. A tap starts a ripple when none is running, and a
	 * horizontal drag pans the camera. The event is then passed on to the scene.
	 */
	@Override
	public void _onTouch(MotionEvent event) {
		if (event != null) {
			float offset = mCamera.getCenterX() - screenWidth / 2;

			// A down only records the start point that drag steps are measured from.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mTouchX = event.getX();
				mTouchY = event.getY();
			}
			// This check runs for every action, moves included, so an ongoing drag starts a new
			// ripple once the last one ends.
			if (mCurrentWaveLength == 0) {
				mCurrentWaveLength = mWaveLength;
				mDropCenterX = event.getX();
				mDropCenterY = event.getY();

			}
			// dx is the step since the previous event, not since the down, because mTouchX is
			// updated on every move.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {

				float x = event.getX();
				float y = event.getY();

				float dx = x - mTouchX;
				mTouchX = x;
				mTouchY = y;

				// Right means the camera moves right while the finger moves left. Example: a 30 px
				// leftward step on a 1080 px screen gives 5 * 30 / 1080 ≈ 0.139, enough to pan.
				if (dx < 0) {
					// moving <---
					smoothMoveSprites(true, 5f * (dx / screenWidth) * -1f);

				} else {
					// moving --->
					smoothMoveSprites(false, 5f * (dx / screenWidth));
				}
			}
			// The scene's own touch handling, including the background's two-finger handler, runs
			// after the pan.
			super._onTouch(event);
		}
	}

	/**
	 * The step size only gates the move. Any step of 0.1 or more shifts the camera target by half
	 * a screen width, and the smooth camera eases there at its maximum speed while the bounds hold
	 * it on the background. Example: on a 1080 px screen a drag step of about 21.6 px or more is
	 * needed, since 5 * 21.6 / 1080 = 0.1.
	 */
	void smoothMoveSprites(boolean Right, float movesteps) {
		if (movesteps < 0.1f) {
			return;
		}

		float X = mCamera.getCenterX();
		float Y = mCamera.getCenterY();
		if (Right) {
			X = X + screenWidth / 2;
		} else {
			X = X - screenWidth / 2;
		}

		mCamera.setCenter(X, Y);

	}

	/**
	 * Reads the full display size in pixels. The camera and first layout use it until
	 * onSurfaceChanged reports the surface size.
	 */
	void getScreenWidthHeight() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager win = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		win.getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
	}

	/**
	 * Draws at most 60 frames a second, each in two passes. The scene goes into the render
	 * texture, then that texture is drawn once with the ripple shader.
	 */
	@Override
	public LimitedFPSEngine onCreateEngine(
			final EngineOptions pEngineOptions) {
		return new LimitedFPSEngine(pEngineOptions, 60) {
			@Override
			@SuppressLint("WrongCall")
			public void onDrawFrame(final GLState pGLState)
					throws InterruptedException {
				// The render texture needs a live GL state, so it is built on the first frame
				// rather than at startup.
				if (!Koilivewallpaper.this.mRenderTextureInitialized) {
					Koilivewallpaper.this.initRenderTextures(pGLState);
					Koilivewallpaper.this.mRenderTextureInitialized = true;
				}

				int width = Koilivewallpaper.this.mCamera
						.getSurfaceWidth();
				int height = Koilivewallpaper.this.mCamera
						.getSurfaceHeight();

				// Drawing the engine's frame between begin and end sends it into the texture
				// instead of the screen.
				Koilivewallpaper.this.mRenderTexture.begin(pGLState);
				super.onDrawFrame(pGLState);
				Koilivewallpaper.this.mRenderTexture.end(pGLState);

				// A projection sized in surface pixels draws the full-screen sprite at 0,0 without
				// the camera's scroll, so the already panned image lands straight on the screen.
				// The previous projection is restored afterwards.
				pGLState.pushProjectionGLMatrix();
				pGLState.orthoProjectionGLMatrixf(0, width, 0, height, -1, 1);
				Koilivewallpaper.this.mRenderTextureSprite.onDraw(pGLState,
						Koilivewallpaper.this.mCamera);
				pGLState.popProjectionGLMatrix();
			}
		};
	}

	/**
	 * Builds a render texture the size of the camera surface and a sprite that shows it. The
	 * sprite's preDraw advances the ripple and feeds it to the shader each frame.
	 */
	void initRenderTextures(final GLState pGLState) {

		final int width = this.mCamera.getSurfaceWidth();
		final int height = this.mCamera.getSurfaceHeight();

		// A render texture built before, by the first frame or a surface change, is released.
		if (this.mRenderTexture != null) {
			this.mRenderTexture.unload();
		}
		this.mRenderTexture = new RenderTexture(getTextureManager(), width,
				height);
		this.mRenderTexture.init(pGLState);

		// The region spans the whole texture and the sprite takes its size from that region, so
		// the sprite covers the surface exactly.
		final ITextureRegion renderTextureTextureRegion = TextureRegionFactory
				.extractFromTexture(this.mRenderTexture);

		this.mRenderTextureSprite = new UncoloredSprite(0, 0,
				renderTextureTextureRegion, getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(final GLState pGLState,
					final Camera pCamera) {
				// The shader is set before super.preDraw binds it, so the uniforms below go to the
				// ripple program.
				this.setShaderProgram(ShaderScreenRipple.getInstance());

				super.preDraw(pGLState, pCamera);

				// Example: from 2000 the ripple ends after 80 draws. 79 steps bring it to 25, and
				// because 25 is not above the step, the next draw sets 0. At 60 frames a second
				// that is about 1.3 s.
				int wavelengthStep = 25;
				if (Koilivewallpaper.this.mCurrentWaveLength > wavelengthStep) {
					Koilivewallpaper.this.mCurrentWaveLength -= wavelengthStep;
				}
				// If we are about to fade out, set correct value
				else {
					Koilivewallpaper.this.mCurrentWaveLength = 0;
				}

				// timer runs from -2.0 up to 0 and alive from 1 down to 0 as the length shrinks.
				// With 1000 left they are -1.0 and 0.5.
				float timer = -0.001f
						* Koilivewallpaper.this.mCurrentWaveLength;
				float alive = (float) Koilivewallpaper.this.mCurrentWaveLength
						/ Koilivewallpaper.this.mWaveLength;

				// Besides the screen size, the resolution uniform carries the drop center in its
				// last two components.
				GLES20.glUniform4f(ShaderScreenRipple.sUniformResolution,
						Koilivewallpaper.this.screenWidth,
						Koilivewallpaper.this.screenHeight,
						Koilivewallpaper.this.mDropCenterX,
						Koilivewallpaper.this.mDropCenterY);
				GLES20.glUniform2f(ShaderScreenRipple.sUniformTime, timer,
						alive);
			}
		};
	}

	/**
	 * Sizes the camera to the display and centers it, then fixes the wallpaper to full-screen
	 * portrait with a fill resolution policy.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {
		Log.d(TAG, "onCreateEngineOptions");
		getScreenWidthHeight();
		// Horizontal and vertical pan speed are both 0.1166 screen widths per second, for example
		// about 126 px/s on a 1080 px screen.
		mCamera = new SmoothCamera(0, 0, screenWidth, screenHeight,
				screenWidth * 0.1166f, 0.1166f * screenWidth, 5f); 
		mCamera.setCenterDirect(screenWidth / 2, screenHeight / 2);
		mCamera.setResizeOnSurfaceSizeChanged(true);

		mCamera.setHUD(mhud);
		mhud.setPosition(0, 0);
		return new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				mCamera);
	}

	/**
	 * Loads preference values into the fields before any texture is built, so AtlasesLoad picks
	 * the chosen background and leaf set.
	 */
	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback) {

		mPrefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		// The list preferences are stored as strings and parsed, and a non-numeric value throws
		// NumberFormatException.
		mback = Integer.parseInt(mPrefs.getString("backPref", "5"));
		fish_1_quantity = mPrefs.getInt("fish_1_Quantity", 2);
		fish_2_quantity = mPrefs.getInt("fish_2_Quantity", 2);
		fish_3_quantity = mPrefs.getInt("fish_3_Quantity", 2);
		fish_4_quantity = mPrefs.getInt("fish_4_Quantity", 2);
		mLeaf = Integer.parseInt(mPrefs.getString("leafPref", "1"));
		mLeafOnOff = mPrefs.getBoolean("leafOnOffPref", true);
		 // The fields already equal the stored values, so no rebuild branch runs. This matters
		 // because spriteBkg and mScene do not exist yet.
		 onSharedPreferenceChanged(mPrefs, "");
		 AtlasesLoad(false);
		 // All four shaders are registered with the engine here. The three scene shaders are then
		 // set up with the screen size.
		 this.getShaderProgramManager().loadShaderProgram(
		 ShaderScreenRipple.getInstance());
		 this.getShaderProgramManager().loadShaderProgram(
		 ShaderFishHorizontal.getInstance());
		 this.getShaderProgramManager().loadShaderProgram(
		 ShaderFishVertical.getInstance());
		 this.getShaderProgramManager().loadShaderProgram(
		 ShaderWavingGrass.getInstance());
		 // setup receives the display size from getScreenWidthHeight, not the later surface size.
		 ShaderFishHorizontal.getInstance().setup(this.getEngine(),
		 screenWidth, screenHeight);
		 ShaderFishVertical.getInstance().setup(this.getEngine(), screenWidth,
		 screenHeight);
		 ShaderWavingGrass.getInstance().setup(this.getEngine(), screenWidth,
		 screenHeight);
		 pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	/**
	 * Update counter for the idle ripple, separate from the local timer in the ripple sprite.
	 */
	int timer = 0;
	/**
	 * Adds the idle ripple handler, creates the scene and builds all sprites. Textures must
	 * already be loaded by onCreateResources.
	 */
	@Override
	public void onCreateScene(
			final OnCreateSceneCallback pOnCreateSceneCallback) {
		
		// FPSLogger serves only as an update callback. Both of its methods are overridden without
		// calling super, so its own counting does not run.
		mEngine.registerUpdateHandler(new FPSLogger(){

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// start a random ripple every ~200 updates when idle
				if(timer++>200){
					// The counter is compared before it is incremented, so the check passes on the
					// 202nd update. If a ripple is still running, that turn is skipped and the
					// count restarts.
					if (mCurrentWaveLength == 0) {
						mCurrentWaveLength = mWaveLength;
						// screenWidth and screenHeight must be positive here, since Random.nextInt
						// rejects a bound of zero or less.
						mDropCenterX = rn.nextInt(screenWidth);
						mDropCenterY = rn.nextInt(screenHeight);
		            }
					timer = 0;
				}
				
			}

			@Override
			public void reset() {
			}
		});
		
		mScene = new Scene();
		// Touch areas are tried front to back, and a down binds the touched area so its later
		// moves go to it.
		mScene.setOnAreaTouchTraversalFrontToBack();
		mScene.setTouchAreaBindingOnActionDownEnabled(true);
		// LoadResources relies on the scene just created and on the camera from
		// onCreateEngineOptions.
		LoadResources(false);
		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
	}

	/**
	 * Everything is added in onCreateScene, so this step only reports that it is done.
	 */
	@Override
	public void onPopulateScene(final Scene pScene,
			final OnPopulateSceneCallback pOnPopulateSceneCallback)
			throws IOException {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	Random rn = new Random();

	/**
	 * Loop counter shared by the release loops here and in onSharedPreferenceChanged.
	 */
	int i = 0;

	/**
	 * Rebuilds the layout only when the size actually changes, but resets the render texture and
	 * the camera surface on every call.
	 */
	@Override
	public void onSurfaceChanged(GLState pGLState, final int pWidth,
			final int pHeight) {
		// Re init textures if surface size has changed
		if (screenWidth != pWidth || screenHeight != pHeight) {
			screenWidth = pWidth;
			screenHeight = pHeight;
			// The lock keeps the engine's update and draw from walking the scene while sprites are
			// detached and recreated.
			mEngine.getEngineLock().lock();
			// Releasing and then building sizes the background, the camera bounds and every sprite
			// from the new width and height.
			LoadResources(true);
			LoadResources(false);
			mEngine.getEngineLock().unlock();
			// The old texture is dropped here, and initRenderTextures below builds one at the new
			// size. With mRenderTexture null, it skips its own unload.
			if (this.mRenderTextureSprite != null) {
				this.mRenderTextureSprite.detachSelf();
				this.mRenderTextureSprite = null;
			}
			if (this.mRenderTexture != null) {
				this.mRenderTexture.unload();
				this.mRenderTexture = null;
			}
		}
		this.initRenderTextures(pGLState);
		mCamera.setSurfaceSize(0, 0, pWidth, pHeight);
		// Centering on half the surface puts the view at the left edge of the background.
		mCamera.setCenter(screenWidth / 2, screenHeight / 2);
		mhud.setPosition(0, 0);
		
		super.onSurfaceChanged(pGLState, pWidth, pHeight);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Each preference is compared with its current field, and only the parts that changed are
		// rebuilt. When a value differs, spriteBkg, mScene and the atlases must already exist.
		// This runs on the main thread, so it holds the engine lock, as the engine's update and
		// draw do while they walk the scene.
		mEngine.getEngineLock().lock();
		// New values are read first, and each field is replaced only inside the branch that
		// handles it, so the comparisons below set old values against new ones.
		int mbackNew = Integer.parseInt(sharedPreferences.getString("backPref",
				"5"));
		int fish_1_QuantityNew = sharedPreferences.getInt("fish_1_Quantity", 2);
		int fish_2_QuantityNew = sharedPreferences.getInt("fish_2_Quantity", 2);
		int fish_3_QuantityNew = sharedPreferences.getInt("fish_3_Quantity", 2);
		int fish_4_QuantityNew = sharedPreferences.getInt("fish_4_Quantity", 2);
		int mLeafNew = Integer.parseInt(sharedPreferences.getString(
				"leafPref", "1"));
		boolean mLeafOnOffNew = sharedPreferences.getBoolean("leafOnOffPref",
				true);
		// The background image is swapped inside the same atlas: its sources are cleared, the new
		// image is added at 0,0, and the atlas is loaded again.
		if (mback != mbackNew) {
			mback = mbackNew;
			if (atlas11 != null) {
				atlas11.clearTextureAtlasSources();
			}
			if (mback == 0) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back1.jpg", 0, 0);
			} else if (mback == 1) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back2.jpg", 0, 0);
			} else if (mback == 2) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back3.jpg", 0, 0);
			} else if (mback == 3) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back5.jpg", 0, 0);
			} else if (mback == 4) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back6.jpg", 0, 0);
			} else if (mback == 5) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back7.jpg", 0, 0);
			} else if (mback == 6) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back8.jpg", 0, 0);
			} else if (mback == 7) {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back10.jpg", 0, 0);

			} else {
				regionBkg = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas11, this, "back9.jpg", 0, 0);
			}
			atlas11.load();
		}
		// Smaller screen side, as in LoadResources, so rebuilt fish and leaves match the sizes of
		// the first layout.
		int screensize = screenWidth;
		if (screenWidth > screenHeight) {
			screensize = screenHeight;
		}

		// A fish kind is rebuilt in full when its count changes. Old sprites are unregistered and
		// detached up to the old count, then the new count is created, and other kinds are left
		// alone.
		if (fish_1_quantity != fish_1_QuantityNew) {
			for (i = 0; i < fish_1_quantity; i++) {
				if (spritesFish[i] != null) {
					mScene.unregisterTouchArea(spritesFish[i]);
					spritesFish[i].detachSelf();
					spritesFish[i] = null;
				}
			}
			fish_1_quantity = fish_1_QuantityNew;

			float w, h, minX, maxX, maxY;
			minX = 0;
			maxX = spriteBkg.getWidth();
			maxY = screenHeight;
			// Same sizing and swimming box as in LoadResources, so both copies must change
			// together.
			for (int i = 0; i < fish_1_quantity; i++) {
				w = Utils.proportionalF(480, screensize, 150);
				h = Utils.proportionalF(regionsFish[0].getWidth(), w,
						regionsFish[0].getHeight());
				spritesFish[i] = new SpriteShaderFish(SpriteShaderFish.TYPE_LEFT, minX,
						maxX, maxY, w, h, regionsFish[0],
						getVertexBufferObjectManager());
				spritesFish[i].setZIndex(40);
				mScene.attachChild(spritesFish[i]);
				mScene.registerTouchArea(spritesFish[i]);
			}
			// Attached last, the new fish go back under the weeds and leaves by z index.
			mScene.sortChildren();
		}
		if (fish_2_quantity != fish_2_QuantityNew) {

			for (i = 0; i < fish_2_quantity; i++) {
				if (spritesFish1[i] != null) {
					mScene.unregisterTouchArea(spritesFish1[i]);
					spritesFish1[i].detachSelf();
					spritesFish1[i] = null;
				}
			}
			fish_2_quantity = fish_2_QuantityNew;

			float w, h, minX, maxX, maxY;
			minX = 0;
			maxX = spriteBkg.getWidth();
			maxY = screenHeight;
			for (int i = 0; i < fish_2_quantity; i++) {
				w = Utils.proportionalF(480, screensize, 150);
				h = Utils.proportionalF(regionsFish[1].getWidth(), w,
						regionsFish[1].getHeight());
				spritesFish1[i] = new SpriteShaderFish(SpriteShaderFish.TYPE_RIGHT, minX,
						maxX, maxY, w, h, regionsFish[1],
						getVertexBufferObjectManager());
				spritesFish1[i].setZIndex(40);
				mScene.attachChild(spritesFish1[i]);
				mScene.registerTouchArea(spritesFish1[i]);
			}
			mScene.sortChildren();

		}
		if (fish_3_quantity != fish_3_QuantityNew) {

			for (i = 0; i < fish_3_quantity; i++) {
				if (spritesFish2[i] != null) {
					mScene.unregisterTouchArea(spritesFish2[i]);
					spritesFish2[i].detachSelf();
					spritesFish2[i] = null;
				}
			}

			fish_3_quantity = fish_3_QuantityNew;

			float w, h, minX, maxX, maxY;
			minX = 0;
			maxX = spriteBkg.getWidth();
			maxY = screenHeight;
			for (int i = 0; i < fish_3_quantity; i++) {
				h = Utils.proportionalF(480, screensize, 150);
				w = Utils.proportionalF(regionsFish[2].getHeight(), h,
						regionsFish[2].getWidth());
				spritesFish2[i] = new SpriteShaderFish(SpriteShaderFish.TYPE_UP, minX,
						maxX, maxY, w, h, regionsFish[2],
						getVertexBufferObjectManager());
				spritesFish2[i].setZIndex(40);
				mScene.attachChild(spritesFish2[i]);
				mScene.registerTouchArea(spritesFish2[i]);
			}
			mScene.sortChildren();
		}
		if (fish_4_quantity != fish_4_QuantityNew) {

			for (i = 0; i < fish_4_quantity; i++) {
				if (spritesFish3[i] != null) {
					mScene.unregisterTouchArea(spritesFish3[i]);
					spritesFish3[i].detachSelf();
					spritesFish3[i] = null;
				}
			}

			fish_4_quantity = fish_4_QuantityNew;

			float w, h, minX, maxX, maxY;
			minX = 0;
			maxX = spriteBkg.getWidth();
			maxY = screenHeight;
			for (int i = 0; i < fish_4_quantity; i++) {
				h = Utils.proportionalF(480, screensize, 150);
				w = Utils.proportionalF(regionsFish[3].getHeight(), h,
						regionsFish[3].getWidth());
				spritesFish3[i] = new SpriteShaderFish(SpriteShaderFish.TYPE_DOWN, minX,
						maxX, maxY, w, h, regionsFish[3],
						getVertexBufferObjectManager());
				spritesFish3[i].setZIndex(40);
				mScene.attachChild(spritesFish3[i]);
				mScene.registerTouchArea(spritesFish3[i]);
			}
			mScene.sortChildren();
		}
        // Leaves are rebuilt when either the set or the on/off switch changes. Their atlases are
        // emptied and the sprites detached first.
        if((mLeaf!=mLeafNew)||(mLeafOnOff!=mLeafOnOffNew)){
        	mLeaf = mLeafNew;
        	mLeafOnOff = mLeafOnOffNew;
		
			if (atlasLeaf1 != null) {
				atlasLeaf1.clearTextureAtlasSources();
			}
			if (atlas1 != null) {
				atlas1.clearTextureAtlasSources();
			}

			if (atlas2 != null) {
				atlas2.clearTextureAtlasSources();
			}

			if (atlasLeaf4 != null) {
				atlasLeaf4.clearTextureAtlasSources();
			}
			for (i = 0; i <= 3; i++) {
				if (spritesLeaves[i] != null) {
					spritesLeaves[i].detachSelf();
					spritesLeaves[i] = null;
				}
			}


				// With leaves on, the chosen set is added to the emptied atlases and reloaded
				// before sprites are built from the new regions.
				if (mLeafOnOff) {
					if (mLeaf == 0) {
						regionsLeaves[0] = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(atlasLeaf1, this,
										"grass-00.png", 0, 0);
						atlasLeaf1.load();

						regionsLeaves[1] = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(atlas1, this, "grass-01.png",
										0, 0);
						atlas1.load();

						regionsLeaves[2] = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(atlas2, this, "grass-02.png",
										0, 0);
						atlas2.load();

						regionsLeaves[3] = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(atlasLeaf4, this,
										"grass-03.png", 0, 0);
						atlasLeaf4.load();

					} else {

						regionsLeaves[0] = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(atlasLeaf1, this,
										"pondlily-00.png", 0, 0);
						atlasLeaf1.load();

						regionsLeaves[1] = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(atlas1, this,
										"pondlily-01.png", 0, 0);
						atlas1.load();

						regionsLeaves[2] = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(atlas2, this,
										"pondlily-02.png", 0, 0);
						atlas2.load();

						regionsLeaves[3] = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(atlasLeaf4, this,
										"pondlily-03.png", 0, 0);
						atlasLeaf4.load();

					}
					float w, h;
					for (int i = 0; i < regionsLeaves.length; i++) {
						w = Utils.proportionalF(480, screensize, 170);
						h = Utils.proportionalF(regionsLeaves[i].getWidth(),
								w, regionsLeaves[i].getHeight());
						spritesLeaves[i] = new SpriteFloatingLeaf(
								screenWidth,
								spriteBkg.getWidth(),
								screenHeight,
								w,
								h,
								regionsLeaves[i],
								getVertexBufferObjectManager());
						spritesLeaves[i].setZIndex(150);

						// No sort follows. Leaves are appended last and carry the highest z index,
						// so they already draw on top.
						mScene.attachChild(spritesLeaves[i]);
					}
				}
			

		}
		mEngine.getEngineLock().unlock();
	}

	/**
	 * A pointer position in whole pixels with its pointer id, used to measure the two-finger gap.
	 */
	class Point {
		int x, y, id;

		Point(int x, int y, int id) {
			this.x = x;
			this.y = y;
			this.id = id;
		}
		
		/**
		 * Float coordinates are truncated toward zero, so 10.9 becomes 10.
		 */
		public Point (float x, float y, int id){
			this.x = (int)x;
			this.y = (int)y;
			this.id = id;
		}

		/**
		 * Straight-line distance, for example 5 from (0,0) to (3,4).
		 */
		public double distanceTo(Point p) {
			return Math.sqrt(Math.pow((p.x - x), 2)
					+ Math.pow((p.y - y), 2));
		}
	}

}
