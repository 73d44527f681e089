package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The game draws its own soft-key labels on the whole 240x320 screen, so the canvas runs in
 * full-screen mode.
 */
public abstract class BaseCanvas extends Canvas {
   public BaseCanvas() {
      this.setFullScreenMode(true);
   }
}
