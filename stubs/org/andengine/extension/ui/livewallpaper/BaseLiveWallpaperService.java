// Stand-in for AndEngine's live-wallpaper extension (no registry serves it): Android's wallpaper engine
// creates the game on the first surface, runs frames on the main looper while visible and hands
// touches and offsets on.
package org.andengine.extension.ui.livewallpaper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseLiveWallpaperService extends WallpaperService {
	public interface OnCreateResourcesCallback {
		void onCreateResourcesFinished();
	}

	public interface OnCreateSceneCallback {
		void onCreateSceneFinished(Scene pScene);
	}

	public interface OnPopulateSceneCallback {
		void onPopulateSceneFinished();
	}

	protected org.andengine.engine.Engine mEngine;
	private boolean mGameCreated;

	@Override
	public void onCreate() {
		super.onCreate();
		this.mEngine = this.onCreateEngine(this.onCreateEngineOptions());
	}

	public abstract EngineOptions onCreateEngineOptions();

	public org.andengine.engine.Engine onCreateEngine(final EngineOptions pEngineOptions) {
		return new org.andengine.engine.Engine(pEngineOptions);
	}

	public abstract void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback);

	public abstract void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback);

	public abstract void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback)
			throws IOException;

	public org.andengine.engine.Engine getEngine() {
		return this.mEngine;
	}

	public TextureManager getTextureManager() {
		return this.mEngine.getTextureManager();
	}

	public ShaderProgramManager getShaderProgramManager() {
		return this.mEngine.getShaderProgramManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mEngine.getVertexBufferObjectManager();
	}

	public void onSurfaceChanged(final GLState pGLState, final int pWidth, final int pHeight) {
	}

	public void _onTouch(final MotionEvent pMotionEvent) {
		this.mEngine.onTouch(pMotionEvent);
	}

	public void _onOffsetsChanged(final float pXOffset, final float pYOffset, final float pXOffsetStep,
			final float pYOffsetStep, final int pXPixelOffset, final int pYPixelOffset) {
	}

	private void onCreateGame() {
		this.onCreateResources(() -> this.onCreateScene(pScene -> {
			this.mEngine.setScene(pScene);
			try {
				this.onPopulateScene(pScene, () -> {
				});
			} catch (final IOException e) {
				throw new IllegalStateException(e);
			}
		}));
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new LiveWallpaperEngine();
	}

	/**
	 * Frames run here on the main looper, with no GL render thread or EGL surface, unlike the real
	 * extension, whose engine renders on a GL thread.
	 */
	private class LiveWallpaperEngine extends WallpaperService.Engine implements Runnable {
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private final GLState mGLState = new GLState();
		private long mLastFrame;

		@Override
		public void onSurfaceCreated(final SurfaceHolder pSurfaceHolder) {
			super.onSurfaceCreated(pSurfaceHolder);
			if (!BaseLiveWallpaperService.this.mGameCreated) {
				BaseLiveWallpaperService.this.mGameCreated = true;
				BaseLiveWallpaperService.this.onCreateGame();
			}
		}

		@Override
		public void onSurfaceChanged(final SurfaceHolder pSurfaceHolder, final int pFormat, final int pWidth,
				final int pHeight) {
			super.onSurfaceChanged(pSurfaceHolder, pFormat, pWidth, pHeight);
			BaseLiveWallpaperService.this.mEngine.getCamera().setSurfaceSize(0, 0, pWidth, pHeight);
			BaseLiveWallpaperService.this.onSurfaceChanged(this.mGLState, pWidth, pHeight);
		}

		@Override
		public void onVisibilityChanged(final boolean pVisible) {
			super.onVisibilityChanged(pVisible);
			this.mHandler.removeCallbacks(this);
			if (pVisible) {
				this.mLastFrame = SystemClock.uptimeMillis();
				this.mHandler.postDelayed(this, BaseLiveWallpaperService.this.mEngine.getFrameLengthMilliseconds());
			}
		}

		/** One frame: the engine updates by the time since the last, then draws. */
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			BaseLiveWallpaperService.this.mEngine.onUpdate((now - this.mLastFrame) / 1000f);
			this.mLastFrame = now;
			try {
				BaseLiveWallpaperService.this.mEngine.onDrawFrame(this.mGLState);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			this.mHandler.postDelayed(this, BaseLiveWallpaperService.this.mEngine.getFrameLengthMilliseconds());
		}

		@Override
		public void onTouchEvent(final MotionEvent pMotionEvent) {
			BaseLiveWallpaperService.this._onTouch(pMotionEvent);
		}

		@Override
		public void onOffsetsChanged(final float pXOffset, final float pYOffset, final float pXOffsetStep,
				final float pYOffsetStep, final int pXPixelOffset, final int pYPixelOffset) {
			BaseLiveWallpaperService.this._onOffsetsChanged(pXOffset, pYOffset, pXOffsetStep, pYOffsetStep,
					pXPixelOffset, pYPixelOffset);
		}

		@Override
		public void onDestroy() {
			this.mHandler.removeCallbacks(this);
			super.onDestroy();
		}
	}
}
