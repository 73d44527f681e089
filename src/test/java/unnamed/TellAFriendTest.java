/*
 * Opens Tell a friend from the main menu (entry 5 to screen 9, then the left soft key) and works
 * the Form it shows. The number goes into the form's first item, a TextField, and the command is
 * found by label among the form's commands, read through the Displayable's non-public getCommands,
 * and then given to the display. Each test waits for the screen that follows: 10 after sending, 11
 * for an empty number, the main menu after cancelling. Sending is checked by capturing System.out.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Main menu, Tell a friend, OK, a number typed into the form, and the form's command; the SMS
 * stand-in prints what it sends.
 */
public class TellAFriendTest {
   @BeforeClass
   public static void boot() {
      Phone.bootToMainMenu();
   }

   /** Opens the form, types `number` and gives the command labelled `label`. */
   static void send(String number, String label) throws Exception {
      Phone.mainMenu();
      Phone.chooseAndWait(5, 9);
      Phone.press(Phone.SOFT_LEFT);
      Phone.sleep(300);
      // The 300 ms let the form replace the canvas; it is expected as the current Displayable.
      Form form = (Form)Phone.current();
      ((TextField)form.get(0)).setString(number);
      Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
      commands.setAccessible(true);
      Vector all = (Vector)commands.invoke(form);
      for(int i = 0; i < all.size(); ++i) {
         Command command = (Command)all.elementAt(i);
         // Every command with the label is given; when none matches nothing happens and the
         // caller's waitFor fails.
         if (command.getLabel().equals(label)) {
            Phone.display().commandAction(command, form);
         }
      }
   }

   @Test
   public void aNumberGetsTheInvitation() throws Exception {
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      // UTF-8 on both sides so non-ASCII text in friendText compares equal; System.out is restored
      // in finally even if waitFor fails.
      System.setOut(new PrintStream(printed, true, "UTF-8"));
      try {
         send("+79001234567", "ОК");
         Phone.waitFor(10, 3000);
      } finally {
         System.setOut(out);
      }
      assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains(
         "SMS to +79001234567: " + Phone.get(Phone.app(), "friendText")));
   }

   @Test
   public void noNumberCannotBeSent() throws Exception {
      send("", "ОК");
      Phone.waitFor(11, 3000);
   }

   @Test
   public void cancelReturnsToTheMainMenu() throws Exception {
      send("123", "Отмена");
      Phone.waitFor(0, 3000);
      // Cancel must make the canvas current again, not just change the menu screen.
      assertSame(Phone.get(Phone.app(), "canvas"), Phone.current());
   }
}
