/*
 * Stand-in for the phone's JSR 120 (WMA) MessageConnection interface, which no registry serves:
 * only what the game calls. See stubs/pom.xml.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
  String TEXT_MESSAGE = "text";

  Message newMessage(String type);

  void send(Message message) throws IOException;
}
