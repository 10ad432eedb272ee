package com.zaldarel;

import com.utils.Utils;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteFloatingLeaf extends Sprite {
    // Units per second at a 480 wide screen, scaled to the screen width.
    static final float SPEED = 12;

    float bkgWidth = 0;
    float screenHeight = 0;
    float speedX = 0;
    float speedY = 0;

    public SpriteFloatingLeaf(float screenWidth, float bkgWidth, float screenHeight,
                              float pWidth, float pHeight, ITextureRegion pTextureRegion,
                              VertexBufferObjectManager pVertexBufferObjectManager) {
        super(0, 0, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
        this.bkgWidth = bkgWidth;
        this.screenHeight = screenHeight;
        // Each leaf starts at a random spot on the background and keeps its own slow drift.
        float speed = Utils.proportionalF(480, screenWidth, SPEED);
        speedX = Utils.RandomFromToF(-speed, speed);
        speedY = Utils.RandomFromToF(-speed, speed);
        setPosition(Utils.RandomFromToF(0, bkgWidth - pWidth), Utils.RandomFromToF(0, screenHeight - pHeight));
    }

    @Override
    public void onManagedUpdate(float pSecondsElapsed) {
        float x = getX() + speedX * pSecondsElapsed;
        float y = getY() + speedY * pSecondsElapsed;
        // A leaf wholly off one side of the background comes back in from the other.
        if (x > bkgWidth) {
            x = -getWidth();
        } else if (x < -getWidth()) {
            x = bkgWidth;
        }
        if (y > screenHeight) {
            y = -getHeight();
        } else if (y < -getHeight()) {
            y = screenHeight;
        }
        setPosition(x, y);
        super.onManagedUpdate(pSecondsElapsed);
    }
}
