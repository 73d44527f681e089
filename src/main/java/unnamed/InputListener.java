package unnamed;

/**
 * Called back when a text input's work ends: onShow when it succeeded, onStart when it failed.
 */
public interface InputListener {
   void onStart();

   void onShow();
}
