package unnamed;

/**
 * A list item drawn with a font (an ImageFont or an lcdui Font) in a colour.
 */
public abstract class Widget extends Sprite {
   public Object font;
   public int color;

   public Widget(Object font, int color) {
      this.font = font;
      this.color = color;
   }
}
