package unnamed;

/**
 * Called back when a text message has been sent (onSent) or could not be sent (onSendFailed).
 */
public interface InputListener {
   void onSendFailed();

   void onSent();
}
