package unnamed;

import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
   @Test
   public void exitAsksThenYesClosesTheMidlet() {
      Phone.boot();
      Phone.press(Phone.SOFT_LEFT);
      Phone.waitFor(0, 3000);
      MIDlet game = MIDletBridge.getCurrentMIDlet();
      Phone.choose(7);
      Phone.waitFor(4, 2000);
      Phone.press(Phone.SOFT_RIGHT);
      Phone.waitFor(0, 2000);
      Phone.choose(7);
      Phone.waitFor(4, 2000);
      Phone.press(Phone.SOFT_LEFT);
      Phone.sleep(500);
      assertNotSame(game, MIDletBridge.getCurrentMIDlet());
   }
}
