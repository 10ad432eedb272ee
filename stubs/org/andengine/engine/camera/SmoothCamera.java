// Stand-in for AndEngine (no registry serves it): a camera that glides to its target centre at a top speed.
package org.andengine.engine.camera;

public class SmoothCamera extends Camera {
	private final float mMaxVelocityX;
	private final float mMaxVelocityY;
	private float mTargetCenterX;
	private float mTargetCenterY;

	/**
	 * The zoom argument is ignored here; the real SmoothCamera also eases its zoom factor at that
	 * rate.
	 */
	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight,
			final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
		this.mMaxVelocityX = pMaxVelocityX;
		this.mMaxVelocityY = pMaxVelocityY;
		this.mTargetCenterX = this.mCenterX;
		this.mTargetCenterY = this.mCenterY;
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mTargetCenterX = pCenterX;
		this.mTargetCenterY = pCenterY;
	}

	public void setCenterDirect(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		this.mTargetCenterX = pCenterX;
		this.mTargetCenterY = pCenterY;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.setCenter(this.mCenterX + step(this.mTargetCenterX - this.mCenterX, this.mMaxVelocityX * pSecondsElapsed),
				this.mCenterY + step(this.mTargetCenterY - this.mCenterY, this.mMaxVelocityY * pSecondsElapsed));
	}

	private static float step(final float pDistance, final float pMaxStep) {
		return Math.max(-pMaxStep, Math.min(pMaxStep, pDistance));
	}
}
