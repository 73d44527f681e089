package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text message on a thread of its own, then calls the listener back.
 */
public final class TextHelper implements Runnable {
   private InputListener listener;
   private String text;
   private String number;

   private TextHelper(InputListener listener, String text, String number) {
      this.listener = listener;
      this.text = text;
      this.number = number;
   }

   public static final void start(InputListener listener, String text, String number) {
      new Thread(new TextHelper(listener, text, number)).start();
   }

   /**
    * onSent when the message is sent, onSendFailed when anything failed.
    */
   public final void run() {
      try {
         MessageConnection connection = (MessageConnection)Connector.open("sms://" + this.number);
         try {
            TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(this.text);
            connection.send(message);
         } finally {
            connection.close();
         }
      } catch (Exception e) {
         Logger.log("TextHelper::send = " + e);
         this.listener.onSendFailed();
         return;
      }

      this.listener.onSent();
   }
}
