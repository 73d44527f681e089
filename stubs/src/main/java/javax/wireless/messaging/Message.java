/*
 * Stand-in for the phone's JSR 120 (WMA) Message interface, which no registry serves: only what
 * the game calls. See stubs/pom.xml.
 */
package javax.wireless.messaging;

public interface Message
{
}
