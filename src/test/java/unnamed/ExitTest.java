/*
 * Opens main-menu entry 7, backs out with the right soft key, reopens it, then expects the left
 * soft key to end the MIDlet.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
   @Test
   public void exitAsksThenYesClosesTheMidlet() {
      Phone.bootToMainMenu();
      MIDlet game = MIDletBridge.getCurrentMIDlet();
      Phone.chooseAndWait(7, 4);
      Phone.pressAndWait(Phone.SOFT_RIGHT, 0);
      Phone.chooseAndWait(7, 4);
      Phone.press(Phone.SOFT_LEFT);
      Phone.sleep(500);
      // The MIDlet captured after boot must no longer be current.
      assertNotSame(game, MIDletBridge.getCurrentMIDlet());
   }
}
