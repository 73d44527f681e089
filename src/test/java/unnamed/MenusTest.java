package unnamed;

import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Boot and the main menu's screens, through the MIDlet in the emulator.
 */
public class MenusTest {
   @BeforeClass
   public static void boot() {
      Phone.bootToMainMenu();
   }

   @Before
   public void mainMenu() {
      Phone.mainMenu();
   }

   @Test
   public void theSoundAnswerStartsTheMenuMusicAndTheMenuIsInRussian() {
      assertEquals(Boolean.TRUE, Phone.get("MainCanvas", "musicEnabled"));
      assertNotNull(Phone.player(0));
      Vector items = (Vector)Phone.get(Phone.menu(), "items");
      assertEquals(8, items.size());
      assertEquals("Новая игра", Phone.get(items.elementAt(0), "text"));
      assertEquals(1, Phone.call("SoundPlayer", "getTypeIndex", "track.mid".substring(6)));
   }

   @Test
   public void theMusicStopsWhileAnotherScreenHidesTheGameAndPlaysAgainAfter() {
      final Vector calls = new Vector();
      Object[] players = Phone.players();
      Object player = players[0];
      players[0] = Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[]{Player.class}, (proxy, method, args) -> {
         calls.addElement(method.getName());
         return method.getName().equals("getState") ? Integer.valueOf(Player.PREFETCHED) : null;
      });
      Displayable canvas = Phone.current();
      Phone.display().setCurrent(new Form("call"));
      Phone.sleep(300);
      assertTrue(calls.toString(), calls.contains("stop") && !calls.contains("start"));
      Phone.display().setCurrent(canvas);
      Phone.sleep(300);
      assertTrue(calls.toString(), calls.contains("start"));
      players[0] = player;
   }

   @Test
   public void anotherListMenuLeavesTheMenusSelection() throws Exception {
      ((int[])Phone.get(Phone.menu(), "selectedIndex"))[0] = 3;
      Phone.type("MenuScreen").getConstructors()[0].newInstance(Phone.app(), Phone.get(Phone.app(), "canvas"));
      assertEquals(3, ((int[])Phone.get(Phone.menu(), "selectedIndex"))[0]);
   }

   @Test
   public void eachEntryOpensItsScreenAndBackReturns() {
      int[][] entries = {{1, 32, Phone.SOFT_LEFT}, {2, 1, Phone.SOFT_RIGHT}, {3, 2, Phone.SOFT_RIGHT},
         {4, 3, Phone.SOFT_RIGHT}, {5, 9, Phone.SOFT_RIGHT}, {7, 4, Phone.SOFT_RIGHT}};
      for(int i = 0; i < entries.length; ++i) {
         Phone.choose(entries[i][0]);
         Phone.waitFor(entries[i][1], 2000);
         Phone.press(entries[i][2]);
         Phone.waitFor(0, 2000);
      }
   }

   @Test
   public void recordsListTheFiveBestScores() {
      Phone.chooseAndWait(1, 32);
      Vector items = (Vector)Phone.get(Phone.menu(), "items");
      assertEquals(5, items.size());
      assertEquals("Мир 1. 30000", ((String[])Phone.get(items.elementAt(0), "lines"))[0]);
   }

   @Test
   public void helpScrolls() {
      Phone.chooseAndWait(3, 2);
      Phone.display().keyPressed(Phone.DOWN);
      Phone.sleep(500);
      Phone.display().keyReleased(Phone.DOWN);
      assertTrue(((int[])Phone.get(Phone.menu(), "scrollOffsets"))[2] > 0);
   }

   @Test
   public void theMusicSwitchStopsAndStartsTheMusicAndIsStored() {
      Phone.chooseAndWait(2, 1);
      Phone.pressAndWait(Phone.FIRE, 1);
      assertEquals(Boolean.FALSE, Phone.get("MainCanvas", "musicEnabled"));
      assertNull(Phone.player(0));
      Vector items = (Vector)Phone.get(Phone.menu(), "items");
      assertEquals("Музыка выкл", Phone.get(items.elementAt(0), "text"));

      Phone.set("MainCanvas", "musicEnabled", Boolean.TRUE);
      Phone.call(Phone.app(), "loadSettings");
      assertEquals(Boolean.FALSE, Phone.get("MainCanvas", "musicEnabled"));

      Phone.pressAndWait(Phone.FIRE, 1);
      assertEquals(Boolean.TRUE, Phone.get("MainCanvas", "musicEnabled"));
      assertNotNull(Phone.player(0));
   }

   @Test
   public void theWebsiteEntryAsksThePhoneToOpenTheSite() {
      Phone.choose(6);
      Phone.sleep(300);
      int screen = Phone.screen();
      assertTrue("screen " + screen, screen == 0 || screen == 16 || screen == 12);
   }

   @Test
   public void settingsRoundTrip() {
      Object app = Phone.app();
      Phone.set("MainCanvas", "sfxEnabled", Boolean.FALSE);
      Phone.set("Game", "hintsEnabled", Boolean.FALSE);
      Phone.set("Game", "hardMode", Boolean.TRUE);
      ((int[])Phone.get("MainCanvas", "bestScores"))[3] = 12345;
      Phone.call(app, "saveSettings");
      Phone.set("MainCanvas", "sfxEnabled", Boolean.TRUE);
      Phone.set("Game", "hintsEnabled", Boolean.TRUE);
      Phone.set("Game", "hardMode", Boolean.FALSE);
      ((int[])Phone.get("MainCanvas", "bestScores"))[3] = 0;
      Phone.call(app, "loadSettings");
      assertEquals(Boolean.FALSE, Phone.get("MainCanvas", "sfxEnabled"));
      assertEquals(Boolean.FALSE, Phone.get("Game", "hintsEnabled"));
      assertEquals(Boolean.TRUE, Phone.get("Game", "hardMode"));
      assertEquals(12345, ((int[])Phone.get("MainCanvas", "bestScores"))[3]);
      Phone.set("Game", "hintsEnabled", Boolean.TRUE);
      Phone.set("Game", "hardMode", Boolean.FALSE);
      Phone.call(app, "saveSettings");
   }

   @Test
   public void theLanguageFileMustHold166Entries() throws Exception {
      assertEquals(166, ((String[])Phone.get("StringTable", "strings")).length);
      DataOutputStream out = new DataOutputStream(new FileOutputStream("target/test-classes/short.lng"));
      out.writeUTF("ab");
      out.writeUTF("\u0001\u0001");
      out.close();
      try {
         Phone.call("StringTable", "load", "/short.lng");
         fail("a file of two entries was read");
      } catch (AssertionError e) {
         assertEquals("Wrong string count: 2", e.getCause().getMessage());
      }
      try {
         Phone.call("StringTable", "load", "/none.lng");
         fail("a missing file was read");
      } catch (AssertionError e) {
         assertEquals("/none.lng: File not found", e.getCause().getMessage());
      }
   }

   @Test
   public void textWrapsAtSpacesAndNewlines() {
      Object font = Phone.get("MainCanvas", "defaultFont");
      int width = ((Integer)Phone.call("MainCanvas", "measureText", font, "один два")).intValue();
      assertArrayEquals(new String[]{"один два", "три"},
         (String[])Phone.call("TextWrapper", "wrap", "один два три", font, width));
      assertArrayEquals(new String[]{"один", "два три"},
         (String[])Phone.call("TextWrapper", "wrap", "один\nдва три", font, width));
      assertArrayEquals(new String[]{"одиндватри", "один"},
         (String[])Phone.call("TextWrapper", "wrap", "одиндватри один", font, width));
   }
}
