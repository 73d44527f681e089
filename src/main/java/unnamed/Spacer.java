package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Blank list entry that only takes up `height` pixels; paint draws nothing.
 */
public final class Spacer extends Sprite
	{
  public Spacer(int width, int height)
		{
    this.width = width;
    this.height = height;
  	}
    
	public final void paint(Graphics g, int x, int y, int anchor)
		{
		}
	}
