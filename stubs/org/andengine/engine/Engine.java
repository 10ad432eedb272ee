// Stand-in for AndEngine (no registry serves it): runs the update handlers, the scene and the camera,
// draws the scene and hands touches to it.
package org.andengine.engine;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
	private final Camera mCamera;
	private Scene mScene;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final TextureManager mTextureManager = new TextureManager();
	private final ShaderProgramManager mShaderProgramManager = new ShaderProgramManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final ReentrantLock mEngineLock = new ReentrantLock();
	protected long mFrameLengthMilliseconds = 1000 / 60;

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public ShaderProgramManager getShaderProgramManager() {
		return this.mShaderProgramManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	/** Held while a frame updates or draws the scene. */
	public ReentrantLock getEngineLock() {
		return this.mEngineLock;
	}

	public long getFrameLengthMilliseconds() {
		return this.mFrameLengthMilliseconds;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void onUpdate(final float pSecondsElapsed) {
		this.mEngineLock.lock();
		try {
			for (int i = 0; i < this.mUpdateHandlers.size(); i++) {
				this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
			}
			if (this.mScene != null) {
				this.mScene.onUpdate(pSecondsElapsed);
			}
			this.mCamera.onUpdate(pSecondsElapsed);
		} finally {
			this.mEngineLock.unlock();
		}
	}

	/** The scene is drawn through the camera's view: left to right, top to bottom. */
	public void onDrawFrame(final GLState pGLState) throws InterruptedException {
		this.mEngineLock.lock();
		try {
			if (this.mScene != null) {
				pGLState.orthoProjectionGLMatrixf(this.mCamera.getXMin(), this.mCamera.getXMin() + this.mCamera.getWidth(),
						this.mCamera.getYMin() + this.mCamera.getHeight(), this.mCamera.getYMin(), -1, 1);
				// Only the scene is drawn here; the real engine also draws the camera's HUD after
				// it.
				this.mScene.onDraw(pGLState, this.mCamera);
			}
		} finally {
			this.mEngineLock.unlock();
		}
	}

	/** A surface point is a scene point offset by the camera's left and top edges. */
	public boolean onTouch(final MotionEvent pMotionEvent) {
		if (this.mScene == null) {
			return false;
		}
		// Touches are only offset here; the real engine also scales surface points by the camera's
		// size over the surface's, so these match only when both sizes agree.
		final int index = pMotionEvent.getActionIndex();
		return this.mScene.onSceneTouchEvent(new TouchEvent(pMotionEvent.getX(index) + this.mCamera.getXMin(),
				pMotionEvent.getY(index) + this.mCamera.getYMin(), pMotionEvent.getActionMasked(),
				pMotionEvent.getPointerId(index)));
	}
}
