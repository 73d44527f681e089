/*
 * Draws a bar of hearts beside an icon, showing a level out of a maximum, and a static heart
 * count, using frames from Game.frames. The full and empty heart frames are static and are loaded
 * by the first constructor, so drawCount relies on a HeartBar having been built.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HeartBar extends Sprite
{

    public HeartBar(ImageFrame barIcon, int barStyle, int level, int maxLevel)
    {
        style = barStyle;
        max = maxLevel;
        filled = level;
        icon = barIcon;
        if (heartEmpty == null)
            loadImages();
        width = Game.frames[0].drawWidth + Game.frames[2].drawWidth;
        height = Game.frames[0].drawHeight + 2;
    }

    private static void loadImages()
    {
        heartEmpty = Game.frames[15];
        heartFull = Game.frames[14];
    }

    public final void paint(Graphics graphics, int x, int y, int anchor)
    {
        int space = width;
        // Horizontal placement comes from the fixed 120 and the frame widths; x and anchor are not
        // read. Example: frame 0 width 20 and frame 2 width 100 give width 120 and left = 120 -
        // (100 - 60) = 80.
        int left = 120 - (Game.frames[2].drawWidth - space / 2);
        // Raising the cap by half the height difference between frames 0 and 2 centres it
        // vertically on the bar.
        int capRise = (Game.frames[0].drawHeight - Game.frames[2].drawHeight) / 2;
        // Style 2 uses frames 2 and 0, and any other style uses frames 13 and 11 in the same
        // places.
        if (style == 2)
        {
            Game.frames[2].drawOffset(graphics, left, y, Graphics.TOP | Graphics.LEFT);
            Game.frames[0].drawOffset(graphics, left, y - capRise, Graphics.TOP | Graphics.RIGHT);
        } else
        {
            Game.frames[13].drawOffset(graphics, left, y, Graphics.TOP | Graphics.LEFT);
            Game.frames[11].drawOffset(graphics, left, y - capRise, Graphics.TOP | Graphics.RIGHT);
        }
        int iconY = y - capRise + Game.frames[0].drawHeight / 2;
        icon.drawOffset(graphics, left - Game.frames[0].drawWidth / 2, iconY, Graphics.HCENTER | Graphics.VCENTER);
        space -= icon.drawWidth;
        // Hearts share the width left after the icon in max + 1 steps: width 120, icon 20 and max
        // 4 give a step of 20.
        int step = space / (max + 1);
        int heartX = left;
        int heartY = y + Game.frames[2].drawHeight / 2;
        for (int heart = 0; heart < max; heart++)
        {
            // The first filled hearts are full and the rest empty, so a level above max shows all
            // hearts full.
            if (heart < filled)
                heartFull.drawOffset(graphics, heartX, heartY, Graphics.VCENTER | Graphics.LEFT);
            else
                heartEmpty.drawOffset(graphics, heartX, heartY, Graphics.VCENTER | Graphics.LEFT);
            heartX += step;
        }

    }

    public static final void drawCount(Graphics graphics, int x, int y, int count)
    {
        // Above five hearts this draws "count x " and a single heart, centred on x. + binds tighter
        // than >>, so the whole pair is halved.
        if (count > 5)
        {
            int heartWidth = heartFull.drawWidth;
            String text = count + " x ";
            int textWidth = MainCanvas.measureText(MainCanvas.defaultFont, text);
            x -= textWidth + heartWidth >> 1;
            MainCanvas.drawText(graphics, MainCanvas.defaultFont, text, x, y, Graphics.VCENTER | Graphics.LEFT);
            heartFull.draw(graphics, x + textWidth, y, Graphics.VCENTER | Graphics.LEFT);
            return;
        }
        // The row of count hearts is centred on x. For example, count = 3 and a heart width of 10
        // start at x - 15.
        int heartX = x - (count * heartFull.drawWidth >> 1);
        for (int heart = 0; heart < count; heart++)
        {
            heartFull.draw(graphics, heartX, y, Graphics.VCENTER | Graphics.LEFT);
            heartX += heartFull.drawWidth;
        }

    }

    private static ImageFrame heartFull;
    private static ImageFrame heartEmpty;
    public int style;
    private int filled;
    private int max;
    private ImageFrame icon;
}
