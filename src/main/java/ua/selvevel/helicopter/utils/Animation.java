/*
 * Splits one horizontal strip into equal frames and steps through them by elapsed time. Callers
 * pass each frame's delta to update, then draw whatever getFrame returns.
 */
package ua.selvevel.helicopter.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * Frame animation over a region whose frames stand side by side; one cycle through all frames
 * takes cycleTime seconds.
 */
public class Animation {
    private Array<TextureRegion> frames;
    private float frameTime;
    private float currentFrameTime;
    private int frame;

    public Animation(TextureRegion region, int frameCount, float cycleTime) {
        frames = new Array<TextureRegion>();
        // Integer division: a 100-pixel region over 3 frames gives 33-pixel frames, and the last
        // pixel goes unused.
        int frameWidth = region.getRegionWidth() / frameCount;
        for (int i = 0; i < frameCount; i++) {
            frames.add(new TextureRegion(region, i * frameWidth, 0, frameWidth, region.getRegionHeight()));
        }
        frameTime = cycleTime / frameCount;
    }

    public void update(float deltaTime) {
        currentFrameTime += deltaTime;
        // A loop rather than an if lets a long delta skip frames: with frameTime 0.1, a delta of
        // 0.25 advances two frames and carries 0.05.
        while (currentFrameTime >= frameTime) {
            currentFrameTime -= frameTime;
            frame = (frame + 1) % frames.size;
        }
    }

    public TextureRegion getFrame() {
        return frames.get(frame);
    }
}
