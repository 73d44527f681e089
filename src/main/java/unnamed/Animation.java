/*
 * Plays a sequence of ImageFrame objects, moving to the next frame each time the time fed to
 * advance reaches frameDelay. play and stop set the playing flag, loop count and position, and
 * advance keeps frameIndex inside the array, which the paint and size methods read. The copy
 * constructor reuses the other animation's frame array but starts its own stopped position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Animation {

    private ImageFrame[] frames;
    private int frameIndex;
    private int elapsed;
    public int frameDelay;
    public boolean playing;
    private int loopsRemaining;

    public Animation(ImageFrame[] frames, int frameDelay) {
        this.frames = frames;
        this.frameDelay = frameDelay;
        this.elapsed = 0;
        this.frameIndex = 0;
        this.playing = false;
        this.loopsRemaining = 1;
    }

    public Animation(Animation other) {
        this.frames = other.frames;
        this.frameDelay = other.frameDelay;
        this.elapsed = 0;
        this.frameIndex = 0;
        this.playing = false;
        this.loopsRemaining = 1;
    }

    public final void play(int loops) {
        this.playing = true;
        this.loopsRemaining = loops;
        this.elapsed = 0;
        this.frameIndex = 0;
    }

    public final void stop() {
        this.playing = false;
        this.elapsed = 0;
        this.frameIndex = 0;
        this.loopsRemaining = 0;
    }

    public final void advance(int deltaTime) {
        if (!playing) return;
        elapsed += deltaTime;
        if (elapsed < frameDelay) return;
        // Subtracting keeps the leftover time, so frames stay on schedule. With frameDelay 100 and
        // elapsed 130, 30 carries into the next frame. One call advances at most one frame.
        elapsed -= frameDelay;
        frameIndex++;
        if (frameIndex >= frames.length) {
            // a negative loop count repeats forever
            if (loopsRemaining < 0) {
                frameIndex = 0;
                return;
            }
            // With play(2), the first wrap leaves one loop and restarts at frame 0. The second
            // wrap reaches zero and stops.
            loopsRemaining--;
            if (loopsRemaining == 0) {
                // stop also resets frameIndex to 0, so painting after the last loop shows the
                // first frame instead of indexing past the array.
                stop();
                return;
            }
            frameIndex = 0;
        } else if (frames[frameIndex] == null) {
            // empty frames are skipped on the next tick
            elapsed += frameDelay;
        }
    }

    public final void paintFrame(Graphics g, int x, int y, int anchor) {
        if (frames[frameIndex] != null) {
            frames[frameIndex].drawOffset(g, x, y, anchor);
        }
    }

    public final void paintFrameAlt(Graphics g, int x, int y, int anchor) {
        if (frames[frameIndex] != null) {
            frames[frameIndex].draw(g, x, y, anchor);
        }
    }

    public final int getCurrentFrameWidth() {
        return frames[frameIndex].drawWidth;
    }

    public final int getCurrentFrameHeight() {
        return frames[frameIndex].drawHeight;
    }

    public final ImageFrame getFrame(int index) {
        return frames[index];
    }
}
