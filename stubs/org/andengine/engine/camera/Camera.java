// Stand-in for AndEngine (no registry serves it): the part of the scene that the surface shows, y down.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class Camera {
	protected float mCenterX;
	protected float mCenterY;
	private float mWidth;
	private float mHeight;
	private boolean mBoundsEnabled;
	private float mBoundsXMin, mBoundsYMin, mBoundsXMax, mBoundsYMax;
	private boolean mResizeOnSurfaceSizeChanged;
	private int mSurfaceWidth;
	private int mSurfaceHeight;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mCenterX = pX + pWidth / 2;
		this.mCenterY = pY + pHeight / 2;
	}

	public float getCenterX() {
		return this.mCenterX;
	}

	public float getCenterY() {
		return this.mCenterY;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getXMin() {
		return this.mCenterX - this.mWidth / 2;
	}

	public float getYMin() {
		return this.mCenterY - this.mHeight / 2;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
		if (this.mBoundsEnabled) {
			this.mCenterX = bound(pCenterX, this.mWidth, this.mBoundsXMin, this.mBoundsXMax);
			this.mCenterY = bound(pCenterY, this.mHeight, this.mBoundsYMin, this.mBoundsYMax);
		}
	}

	/** A bound range narrower than the camera puts the centre at its middle; else the view stays inside it. */
	private static float bound(final float pCenter, final float pSize, final float pMin, final float pMax) {
		if (pMax - pMin < pSize) {
			return (pMin + pMax) / 2;
		}
		return Math.max(pMin + pSize / 2, Math.min(pMax - pSize / 2, pCenter));
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
	}

	public void setBounds(final float pBoundMinX, final float pBoundMinY, final float pBoundMaxX, final float pBoundMaxY) {
		this.mBoundsXMin = pBoundMinX;
		this.mBoundsYMin = pBoundMinY;
		this.mBoundsXMax = pBoundMaxX;
		this.mBoundsYMax = pBoundMaxY;
	}

	public void setResizeOnSurfaceSizeChanged(final boolean pResizeOnSurfaceSizeChanged) {
		this.mResizeOnSurfaceSizeChanged = pResizeOnSurfaceSizeChanged;
	}

	/** With resize on, the camera takes the surface's size around its centre. */
	public void setSurfaceSize(final int pSurfaceX, final int pSurfaceY, final int pSurfaceWidth, final int pSurfaceHeight) {
		this.mSurfaceWidth = pSurfaceWidth;
		this.mSurfaceHeight = pSurfaceHeight;
		if (this.mResizeOnSurfaceSizeChanged) {
			this.mWidth = pSurfaceWidth;
			this.mHeight = pSurfaceHeight;
		}
	}

	public int getSurfaceWidth() {
		return this.mSurfaceWidth;
	}

	public int getSurfaceHeight() {
		return this.mSurfaceHeight;
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
	}

	/**
	 * This is empty here, so a HUD set on the camera never updates; the real Camera updates its
	 * HUD and chase entity.
	 */
	public void onUpdate(final float pSecondsElapsed) {
	}
}
