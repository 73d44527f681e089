/*
 * A widget that draws a two-piece frame background with centered text over it. state 2 selects
 * frames 1 and 2, and any other value selects frames 12 and 13.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Widget
{
  private String text;
  
  public int state;
  
  public TextLabel(final String text, final Object font, final int color)
  {
    super(font, color);
    
    this.text = text;
    
    state = 0;
    // The size comes from the frames used when state is 2, even when the other pair is drawn.
    width = Game.frames[1].drawWidth + Game.frames[2].drawWidth;
    height = Game.frames[2].drawHeight;
  }
  
  public final void paint(final Graphics g, final int x, final int y, final int anchor)
  {
      int paintX = x;
      int paintY = y;
      
      if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
        paintX -= width >> 1;
      else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
        paintX -= width;

      if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
        paintY -= height >> 1;
      else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
        paintY -= height;
      
      // Simplifies to paintX + frames[1].drawWidth, the seam between the two pieces. For widths 40
      // and 60, width is 100 and posX is paintX+50-(60-50) = paintX+40.
      int posX = paintX + (width >> 1) - (Game.frames[2].drawWidth - (width/2));
      
      if (state == 2) {
          // The left piece is drawn right-anchored so it ends at the seam, and the right piece
          // starts there.
          Game.frames[2].drawOffset(g, posX, paintY, Graphics.TOP | Graphics.LEFT);
          Game.frames[1].drawOffset(g, posX, paintY, Graphics.TOP | Graphics.RIGHT);
      } else {
          Game.frames[13].drawOffset(g, posX, paintY, Graphics.TOP | Graphics.LEFT);
          Game.frames[12].drawOffset(g, posX, paintY, Graphics.TOP | Graphics.RIGHT);
      }
      
      if (font instanceof Font)
      {
        g.setFont((Font)font);
        g.setColor(color);
        // Placing the BOTTOM anchor at (height + fontHeight)/2 centers the text vertically. With
        // height 30 and font height 14, the text spans 8 to 22.
        g.drawString(text, paintX + (width >> 1), paintY + ((height + ((Font)font).getHeight()) >> 1), Graphics.HCENTER | Graphics.BOTTOM);
      }
      else if (font instanceof ImageFont)
      {
        ((ImageFont)font).drawString(g, text, paintX + (width >> 1), paintY + (height >> 1), Graphics.HCENTER | Graphics.VCENTER);
      }
  }
}
