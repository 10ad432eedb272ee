/*
 * Animates a sprite that swims in one of four directions, fixed by type, across a band from minX
 * to maxX horizontally and 0 to screenHeight vertically. init picks a random speed, the shader for
 * the fish's axis and a start point beyond the edge it enters from. onManagedUpdate then moves it
 * speed times the elapsed seconds each frame and calls init again once it passes the opposite
 * edge, so the fish loops endlessly. A type outside the four constants leaves it at 0,0 without
 * moving.
 */
package com.zaldarel;

import com.renroza.ShaderFishHorizontal;
import com.renroza.ShaderFishVertical;
import com.utils.Utils;

import java.util.Random;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteShaderFish extends Sprite {
    public static final int TYPE_LEFT = 0;
    public static final int TYPE_RIGHT = 1;
    public static final int TYPE_UP = 2;
    public static final int TYPE_DOWN = 3;
    int type;
    /**
     * Units per second; the default is replaced by init in the constructor and again on every
     * respawn.
     */
    float speed = 50;

    float maxX = 0;
    float minX = 0;
    float screenHeight = 0;

    Random rn = new Random();

    public SpriteShaderFish(int type, float minX, float maxX, float screenHeight,
                            float pWidth, float pHeight, ITextureRegion pTextureRegion,
                            VertexBufferObjectManager pVertexBufferObjectManager) {
        super(0, 0, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
        this.minX = minX;
        this.maxX = maxX;
        this.screenHeight = screenHeight;

        this.type = type;
        init();
    }


    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Each touch multiplies speed again, so touches compound until the next respawn resets it;
        // with screenHeight 410, one touch turns 60 into 120 and a second into 240.
        speed = speed * screenHeight / 205.0f;
        return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    // Places the fish at a random spot just outside the visible area on the side it swims in from.
    private void init() {
        float x = 0f;
        float y = 0;
        // nextInt(25) yields 0 to 24, so speed falls in 50 to 74.
        speed = rn.nextInt(25) + 50;
        switch (type) {
            case TYPE_LEFT:
                setShaderProgram(ShaderFishHorizontal.getInstance());
                y = Utils.RandomFromToF(0, screenHeight);
                x = Utils.RandomFromToF(maxX + getWidth(), maxX * 1.5f + getWidth());
                break;
            case TYPE_RIGHT:
                setShaderProgram(ShaderFishHorizontal.getInstance());
                y = Utils.RandomFromToF(0, screenHeight);
                // The start lies between four widths and one width left of minX, so TYPE_RIGHT
                // fish are spread over a wider entry gap than TYPE_LEFT fish.
                x = Utils.RandomFromToF(minX - getWidth() * 4, minX - getWidth());
                break;
            case TYPE_UP:
                setShaderProgram(ShaderFishVertical.getInstance());
                y = Utils.RandomFromToF(screenHeight + getHeight(), screenHeight * 1.5f + getHeight());
                x = Utils.RandomFromToF(minX, maxX);
                break;
            case TYPE_DOWN:
                setShaderProgram(ShaderFishVertical.getInstance());
                y = Utils.RandomFromToF(-screenHeight * 0.5f - getHeight(), 0 - getHeight());
                x = Utils.RandomFromToF(minX, maxX);
                break;
        }
        setPosition(x, y);
    }

    @Override
    public void onManagedUpdate(float pSecondsElapsed) {
        float y = getY();
        float x = getX();
        switch (type) {
            case TYPE_LEFT:
                x -= speed * pSecondsElapsed;
                // Respawns one width past minX, matching the one-width margin used at the start on
                // the other side.
                if (x < minX - getWidth()) {
                    init();
                } else {
                    setPosition(x, y);
                }
                break;
            case TYPE_RIGHT:

                x += speed * pSecondsElapsed;
                if (x > maxX + getWidth()) {
                    init();
                } else {
                    setPosition(x, y);
                }
                break;
            case TYPE_UP:

                y -= speed * pSecondsElapsed;
                // A TYPE_UP fish leaves once y drops below minus its height, the same band
                // TYPE_DOWN fish start beyond.
                if (y < -getHeight()) {
                    init();
                } else {
                    setPosition(x, y);
                }
                break;
            case TYPE_DOWN:

                y += speed * pSecondsElapsed;
                if (y > screenHeight + getHeight()) {
                    init();
                } else {
                    setPosition(x, y);
                }
                break;
        }
        // Runs even on frames where init respawned the fish, so the base Sprite update is never
        // skipped.
        super.onManagedUpdate(pSecondsElapsed);
    }
}
