/*
 * Stand-in for the phone's SMS service, which neither a registry nor MicroEmulator serves.
 * MicroEmulator's Connector opens "sms://<number>" by loading this class; sending a text message
 * prints "SMS to <number>: <text>" on standard output instead of reaching a network.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection
{
  private String number;

  /**
   * name is "sms://number[:port]". An address with no number would be a server connection, which
   * this stand-in does not give, so it is refused as WMA refuses a bad address.
   */
  public javax.microedition.io.Connection open(String name) throws IOException
  {
    String address = name.substring(name.indexOf("://") + 3);
    int port = address.indexOf(':');
    if (port >= 0)
      address = address.substring(0, port);
    if (address.length() == 0)
      throw new IllegalArgumentException("No number in " + name);
    number = address;
    return this;
  }

  public Message newMessage(String type)
  {
    if (!TEXT_MESSAGE.equals(type))
      throw new IllegalArgumentException("Unsupported message type " + type);
    return new Text();
  }

  public void send(Message message) throws IOException
  {
    System.out.println("SMS to " + number + ": " + ((Text)message).text);
  }

  public void close()
  {
  }

  private static final class Text implements TextMessage
  {
    private String text;

    public void setPayloadText(String text)
    {
      this.text = text;
    }
  }
}
