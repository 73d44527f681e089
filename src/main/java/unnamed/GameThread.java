/*
 * Game loop that runs about every 40 ms. It waits while the screen waiter is locked and updates
 * the canvas with the elapsed time. It then locks the frame waiter, asks for a repaint and waits
 * until paint unlocks it.
 */
package unnamed;

public final class GameThread extends Thread {
   private static final Waiter frameWaiter = new Waiter(false);
   private static final Waiter screenWaiter = new Waiter(false);
   private GameCanvas game;
   private long elapsed;
   private long lastFrameTime;

   public GameThread(GameCanvas game) {
      this.game = game;
   }

   public final void run() {
      while(true) {
         screenWaiter.waitUnlock();
         long now = System.currentTimeMillis();
         // lastFrameTime starts at 0, so the first update receives the whole clock value as
         // elapsed.
         if ((this.elapsed = now - this.lastFrameTime) >= 40L) {
            this.lastFrameTime = now;
            this.game.update(this.elapsed);
            screenWaiter.waitUnlock();
            frameWaiter.lock();
            this.game.repaint();
            frameWaiter.waitUnlock();
         } else {
            try {
               frameWaiter.waitTimeForce(40L - this.elapsed);
            } catch (Exception e) {
               Logger.log("Thread waitTimeForce : " + e);
            }
         }
      }
   }

   public static final Waiter frameWaiter() {
      return frameWaiter;
   }

   public static final Waiter screenWaiter() {
      return screenWaiter;
   }
}
