package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Blank list entry that only takes up `height` pixels; paint draws nothing.
 */
public final class Spacer extends Sprite
	{
  public Spacer(int position, int size)
		{
    this.width = position;
    this.height = size;
  	}
    
	public final void paint(Graphics g, int w, int x, int y)
		{
		}
	}
