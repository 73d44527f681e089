/*
 * Base for the screen that GameCanvas drives. It receives update, render, show, hide and save
 * calls, and exit asks the canvas to quit the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen
{

    public GameCanvas canvas;

    public Screen(GameCanvas canvas)
    {
        this.canvas = canvas;
    }

    public abstract void update(long elapsed);

    public abstract void render(Graphics graphics);

    public abstract void onShow();

    public abstract void onHide();

    public abstract void saveSettings();

    public final void exit()
    {
        canvas.quit();
    }
}
