package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite {

    public int width = 0;
    public int height = 0;

    /**
     * tileEnd acts as a length. Touching on the left counts: start 10, height 5 overlaps tileStart
     * 15.
     */
    public final boolean overlaps(int start, int tileStart, int tileEnd) {
        if (start >= tileStart + tileEnd) {
            return false;
        }
        if ((start + height) < tileStart) {
            return false;
        }
        return true;
    }

    public abstract void paint(Graphics g, int x, int y, int anchor);
}
