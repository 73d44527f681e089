package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HeartBar extends Sprite
{

    public HeartBar(ImageFrame imageframe, int i, int j, int k)
    {
        style = i;
        max = k;
        filled = j;
        icon = imageframe;
        // The heart images are static and loaded by the first instance. drawCount also uses
        // heartFull, so a HeartBar must be built before it is called.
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

    public final void paint(Graphics graphics, int i, int j, int k)
    {
        int l = width;
        // The left edge comes from the fixed 120, not from the x argument. For example, width 100
        // and frame 2 width 60 give 120 - (60 - 50) = 110.
        int i1 = 120 - (Game.frames[2].drawWidth - l / 2);
        int j1 = (Game.frames[0].drawHeight - Game.frames[2].drawHeight) / 2;
        if (style == 2)
        {
            Game.frames[2].drawOffset(graphics, i1, j, 20);
            Game.frames[0].drawOffset(graphics, i1, j - j1, 24);
        } else
        {
            Game.frames[13].drawOffset(graphics, i1, j, 20);
            Game.frames[11].drawOffset(graphics, i1, j - j1, 24);
        }
        int i2 = j - j1 + Game.frames[0].drawHeight / 2;
        icon.drawOffset(graphics, i1 - Game.frames[0].drawWidth / 2, i2, 3);
        l -= icon.drawWidth;
        // The width left after the icon is split into max + 1 steps, so the row of max hearts
        // leaves one step spare.
        int k1 = l / (max + 1);
        int l1 = i1;
        int j2 = j + Game.frames[2].drawHeight / 2;
        for (int k2 = 0; k2 < max; k2++)
        {
            if (k2 < filled)
                heartFull.drawOffset(graphics, l1, j2, 6);
            else
                heartEmpty.drawOffset(graphics, l1, j2, 6);
            l1 += k1;
        }

    }

    public static final void drawCount(Graphics graphics, int i, int j, int k)
    {
        // Above five hearts this draws "k x " and a single heart, centred on i. + binds tighter
        // than >>, so the whole pair is halved.
        if (k > 5)
        {
            short word0 = heartFull.drawWidth;
            String s = new StringBuffer().append("").append(k).append(" x ").toString();
            int i1 = MainCanvas.measureText(MainCanvas.defaultFont, s);
            i -= i1 + word0 >> 1;
            MainCanvas.drawText(graphics, MainCanvas.defaultFont, s, i, j, 6);
            heartFull.draw(graphics, i + i1, j, 6);
            return;
        }
        // The row of k hearts is centred on i. For example, k = 3 and a heart width of 10 start at
        // i - 15.
        int l = i - (k * heartFull.drawWidth >> 1);
        for (int j1 = 0; j1 < k; j1++)
        {
            heartFull.draw(graphics, l, j, 6);
            l += heartFull.drawWidth;
        }

    }

    private static ImageFrame heartFull;
    private static ImageFrame heartEmpty;
    public int style;
    private int filled;
    private int max;
    private ImageFrame icon;
}
