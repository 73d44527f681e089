package unnamed;

/**
 * A flag one thread waits on until another clears it.
 */
public final class Waiter {
   private boolean locked;

   public Waiter(boolean locked) {
      this.locked = locked;
   }

   public final synchronized void lock() {
      this.locked = true;
   }

   public final synchronized void unlock() {
      this.locked = false;
      this.notifyAll();
   }

   /**
    * Blocks while locked.
    */
   public final synchronized void waitUnlock() {
      while(this.locked) {
         try {
            this.wait();
         } catch (InterruptedException e) {
         }
      }
   }

   /**
    * Waits ms milliseconds, or less when unlock is called meanwhile.
    */
   public final synchronized void waitTimeForce(long ms) throws InterruptedException {
      this.wait(ms);
   }
}
