/*
 * Runs its own Animation, made from the given one, inside a fixed rectangle: setFrame advances it,
 * paint clips to the rectangle and then resets the clip to the whole 240 by 320 screen, and
 * isFinished is true once it stops playing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ClippedSprite {
   private Animation sprite;
   private int x;
   private int y;
   private int width;
   private int height;

   public ClippedSprite(Animation source, int x, int y, int width, int height) {
      this.sprite = new Animation(source);
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.sprite.play(3);
   }

   public final void setFrame(int elapsed) {
      this.sprite.advance(elapsed);
   }

   public final void paint(Graphics g) {
      g.clipRect(this.x, this.y, this.width, this.height);
      this.sprite.paintFrame(g, this.x, this.y, 20);
      g.setClip(0, 0, 240, 320);
   }

   public final boolean isFinished() {
      return !this.sprite.playing;
   }
}
