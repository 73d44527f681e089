/*
 * Widget that stacks text lines one line height apart, measured and drawn with either an LCDUI
 * Font or an ImageFont.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextList extends Widget {
   public String[] lines;

   public TextList(String[] lines, Object font, int color) {
      super(font, color);
      this.lines = lines;
      // With null lines, nothing is measured or drawn.
      if (this.lines != null) {
         int lineWidth;
         int index;
         if (this.font instanceof ImageFont) {
            // Height is the line height times the line count. Width grows to the widest line if
            // that exceeds the width already set, so lines measuring 30 and 45 give at least 45.
            this.height = ((ImageFont)font).lineHeight * this.lines.length;

            for(index = 0; index < this.lines.length; ++index) {
               if ((lineWidth = ((ImageFont)font).measure(this.lines[index])) > this.width) {
                  this.width = lineWidth;
               }
            }
         } else {
            // Any font that is not an ImageFont is cast to Font here, which throws
            // ClassCastException for other types.
            this.height = ((Font)font).getHeight() * this.lines.length;

            for(index = 0; index < this.lines.length; ++index) {
               if ((lineWidth = ((Font)font).stringWidth(this.lines[index])) > this.width) {
                  this.width = lineWidth;
               }
            }
         }

      }
   }

   public final void paint(Graphics graphics, int x, int y, int anchor) {
      if (this.lines != null) {
         int index;
         int lineY;
         int lineHeight;
         if (this.font instanceof Font) {
            graphics.setFont((Font)this.font);
            // Only the Font branch applies color; the ImageFont branch does not use it.
            graphics.setColor(this.color);
            lineY = y;
            lineHeight = ((Font)this.font).getHeight();

            for(index = 0; index < this.lines.length; ++index) {
               // Every line uses the same x and anchor, and only y steps down.
               graphics.drawString(this.lines[index], x, lineY, anchor);
               lineY += lineHeight;
            }
         } else if (this.font instanceof ImageFont) {
            lineY = y;
            lineHeight = ((ImageFont)this.font).lineHeight;

            for(index = 0; index < this.lines.length; ++index) {
               ((ImageFont)this.font).drawString(graphics, this.lines[index], x, lineY, anchor);
               lineY += lineHeight;
            }
         }

      }
   }
}
