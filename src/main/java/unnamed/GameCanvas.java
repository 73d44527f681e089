/*
 * Turns device key events into per-frame key masks and passes frame updates, painting and
 * visibility changes to the Screen that ScreenFactory builds. Key callbacks OR flag bits into
 * pending masks under the object lock, and update copies and clears them in one synchronized block
 * before the screen's update, so each event lands in exactly one frame. paint, hideNotify and
 * showNotify lock or unlock waiters shared with GameThread's loop.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import ru.lanvetia.general.MIDlet;

public final class GameCanvas extends BaseCanvas {
   private Screen screen;
   private Waiter frameWaiter;
   private Waiter screenWaiter;
   public MIDlet midlet;
   private int pendingPressed;
   private int pendingReleased;
   private int heldKeys;
   private int releasedKeys;
   private int pressedKeys;
   private boolean releasePending;
   private int pendingKey;

   public GameCanvas(MIDlet midlet) {
      this.midlet = midlet;
      this.screen = ScreenFactory.create(this);
      this.frameWaiter = GameThread.frameWaiter();
      this.screenWaiter = GameThread.screenWaiter();
      this.releasePending = false;
   }

   public final synchronized void keyPressed(int keyCode) {
      this.pendingPressed |= Panel2.keyToFlag(keyCode);
   }

   public final void keyRepeated(int keyCode) {
   }

   public final synchronized void keyReleased(int keyCode) {
      this.pendingReleased |= Panel2.keyToFlag(keyCode);
   }

   public final void paint(Graphics graphics) {
      this.screen.render(graphics);
      this.frameWaiter.unlock();
   }

   public final void update(long elapsed) {
      synchronized(this) {
         this.pressedKeys = this.pendingPressed;
         this.releasedKeys = this.pendingReleased;
         // Release is applied after press, so a key pressed and released in one frame is not held:
         // held 01, pressed 10 and released 01 give 10.
         this.heldKeys = (this.heldKeys | this.pressedKeys) & ~this.releasedKeys;
         this.pendingPressed = 0;
         this.pendingReleased = 0;
      }
      this.screen.update(elapsed);
      if (this.releasePending) {
         this.keyReleased(this.pendingKey);
         this.releasePending = false;
      }

   }

   public final void hideNotify() {
      this.screenWaiter.lock();
      this.screen.onHide();
   }

   public final void showNotify() {
      this.screen.onShow();
      this.screenWaiter.unlock();
   }

   public final boolean isDown(int flags) {
      // Matches only in the frame a press arrived, on any bit of flags.
      return (this.pressedKeys & flags) != 0;
   }

   public final boolean isPressed(int flags) {
      return (this.heldKeys & flags) != 0;
   }

   public final void saveSettings() {
      if (this.screen != null) {
         this.screen.saveSettings();
      }

   }

   public final void quit() {
      this.midlet.destroyApp(false);
   }
}
