package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The play screen as a player reaches it: from the main menu, keys through GameCanvas.
 */
public class PlayTest {
   @BeforeClass
   public static void boot() {
      Phone.boot();
      Phone.press(Phone.SOFT_LEFT);
      Phone.waitFor(0, 3000);
   }

   /** The test's own Board.findMove must not run beside a hint's, which swaps cells to try. */
   @Before
   public void noTutorialNorHints() {
      Phone.set("Game", "tutorialDone", Boolean.TRUE);
      Phone.set("Game", "hintsEnabled", Boolean.FALSE);
   }

   static String string(int index) {
      return ((String[])Phone.get("StringTable", "strings"))[index];
   }

   /** Main menu, New game, and whatever question or intro comes, then play. */
   static void newGame() {
      Phone.mainMenu();
      Vector items = (Vector)Phone.get(Phone.menu(), "items");
      int index = 0;
      while(!string(21).equals(Phone.get(items.elementAt(index), "text"))) {
         ++index;
      }
      Phone.choose(index);
      Phone.press(Phone.SOFT_LEFT);
      Phone.waitFor(-1, 3000);
   }

   static Object board() {
      return Phone.get(Phone.game(), "board");
   }

   static int cell(int x, int y) {
      return ((Integer)Phone.call(board(), "getCell", x, y)).intValue();
   }

   static int gameInt(String name) {
      return ((Integer)Phone.get(Phone.game(), name)).intValue();
   }

   static int stat(String method) {
      return ((Integer)Phone.call("Game", method)).intValue();
   }

   /** Puts the cursor on a cell and presses fire. */
   static void fireAt(int x, int y) {
      Phone.set(Phone.game(), "cursorX", x);
      Phone.set(Phone.game(), "cursorY", y);
      Phone.press(Phone.FIRE);
   }

   /** Plays the move that Board.findMove finds and waits until the board has settled. */
   static void playAMove() {
      int move = ((Integer)Phone.call(board(), "findMove")).intValue();
      fireAt(move >>> 24, move >> 16 & 255);
      fireAt(move >> 8 & 255, move & 255);
      settled();
   }

   /** Waits while the board clears and refills. */
   static void settled() {
      for(int i = 0; i < 100 && Phone.state() == 8 && gameInt("phase") != 0; ++i) {
         Phone.sleep(50);
      }
   }

   /** Saves a record that counts as no saved game. */
   static void noSave() throws Exception {
      Object record = Phone.type("ScoreRecord").newInstance();
      Phone.set(record, "levelScores", new int[16]);
      Phone.call(Phone.app(), "saveScore", record);
   }

   /** Opens the pause menu, where the play screen does not tick, so the board can be set. */
   static void pause() {
      Phone.press(Phone.SOFT_RIGHT);
      Phone.waitFor(18, 2000);
   }

   static void resume() {
      Phone.choose(0);
      Phone.waitFor(-1, 2000);
   }

   static Object player(int track) {
      return ((Object[])Phone.get(Phone.get("MainCanvas", "soundPlayer"), "players"))[track];
   }

   @Test
   public void newGameShowsTheFirstIntroThenPlaysWithTheGameMusic() throws Exception {
      noSave();
      Phone.mainMenu();
      assertNotNull(player(0));
      Phone.choose(0);
      Phone.waitFor(29, 2000);
      String intro = ((String[])Phone.get(((Vector)Phone.get(Phone.menu(), "items")).elementAt(0), "lines"))[0];
      assertFalse(intro.indexOf("<SCount>") >= 0);
      Phone.press(Phone.SOFT_LEFT);
      Phone.waitFor(-1, 3000);
      assertEquals(0, stat("currentWorld"));
      assertEquals(0, stat("currentLevel"));
      assertEquals(3, ((Integer)Phone.get("Game", "lives")).intValue());
      assertEquals(3, ((Integer)Phone.get(Phone.call("MainCanvas", "loadScore"), "moves")).intValue());
      assertNotNull(player(1));
      assertNull(player(0));
      Phone.mainMenu();
      assertNotNull(player(0));
      assertNull(player(1));
   }

   @Test
   public void continueResumesTheSavedGameAndNewGameAsksFirst() throws Exception {
      Object record = Phone.type("ScoreRecord").newInstance();
      int[] upgrades = new int[16];
      upgrades[15] = -1;
      Phone.set(record, "score", 5000);
      Phone.set(record, "world", 1);
      Phone.set(record, "level", 2);
      Phone.set(record, "bonus", 1);
      Phone.set(record, "moves", 2);
      Phone.set(record, "time", 1);
      Phone.set(record, "levelScores", upgrades);
      Phone.call(Phone.app(), "saveScore", record);
      Phone.mainMenu();
      Phone.choose(0);
      Phone.waitFor(-1, 3000);
      assertEquals(1, stat("currentWorld"));
      assertEquals(2, stat("currentLevel"));
      assertEquals(5000, stat("score"));
      assertEquals(1, stat("deaths"));
      assertEquals(2, ((Integer)Phone.get("Game", "lives")).intValue());
      assertEquals(1, ((Integer)Phone.call("GameState", "getAvailable")).intValue());

      Phone.mainMenu();
      Phone.choose(1);
      Phone.waitFor(22, 2000);
      Phone.press(Phone.SOFT_LEFT);
      Phone.waitFor(-1, 3000);
      assertEquals(0, stat("currentWorld"));
      assertEquals(0, stat("score"));
   }

   @Test
   public void theCursorPicksAndSwapsAndABadSwapGoesBack() {
      newGame();
      Phone.set(Phone.game(), "cursorX", 4);
      Phone.set(Phone.game(), "cursorY", 4);
      Phone.press(Phone.UP);
      Phone.press(Phone.LEFT);
      Phone.press('8');
      Phone.press('6', 2);
      assertEquals(5, gameInt("cursorX"));
      assertEquals(4, gameInt("cursorY"));
      Phone.press('5');
      assertEquals(5, gameInt("pickedX"));

      // white and violet are not played in the first world: swapping them makes no run
      pause();
      Phone.call(board(), "setCell", 7, 5, 4);
      Phone.call(board(), "setCell", 6, 6, 4);
      Phone.call(board(), "setCell", 8, 4, 4);
      resume();
      int[] before = new int[64];
      for(int i = 0; i < 64; ++i) {
         before[i] = cell(i % 8, i / 8);
      }
      fireAt(6, 4);
      Phone.sleep(400);
      for(int i = 0; i < 64; ++i) {
         assertEquals(before[i], cell(i % 8, i / 8));
      }
      fireAt(4, 4);
      assertEquals(-1, gameInt("pickedX"));

      int score = stat("score");
      playAMove();
      assertTrue(stat("score") > score);
      for(int i = 0; i < 64; ++i) {
         assertTrue(cell(i % 8, i / 8) != 0);
      }
   }

   @Test
   public void pauseResumesWhereItStoppedOrLeavesForTheMainMenu() {
      newGame();
      pause();
      int time = gameInt("timeLeft");
      int corner = cell(0, 0);
      resume();
      assertEquals(corner, cell(0, 0));
      assertTrue(gameInt("timeLeft") <= time && gameInt("timeLeft") > time - 2000);
      pause();
      Phone.choose(1);
      Phone.waitFor(19, 2000);
      Phone.press(Phone.SOFT_LEFT);
      Phone.waitFor(0, 2000);
   }

   @Test
   public void theHintPointsAtAMoveAndAKeyHidesIt() {
      Phone.set("Game", "hintsEnabled", Boolean.TRUE);
      newGame();
      Phone.sleep(5600);
      Object bubble = Phone.get(Phone.game(), "bubble");
      assertNotNull(bubble);
      int move = ((Integer)Phone.call(board(), "findMove")).intValue();
      assertEquals(8 + (move >>> 24) * 28 + 14, ((Integer)Phone.get(bubble, "targetX")).intValue());
      Phone.press(Phone.DOWN);
      assertNull(Phone.get(Phone.game(), "bubble"));
   }

   @Test
   public void theTutorialShowsThreeBubblesOnceAndIsStored() {
      Phone.set("Game", "tutorialDone", Boolean.FALSE);
      newGame();
      for(int step = 0; step < 3; ++step) {
         assertEquals(step, gameInt("tutorialStep"));
         assertNotNull(Phone.get(Phone.game(), "bubble"));
         int time = gameInt("timeLeft");
         Phone.sleep(300);
         assertEquals(time, gameInt("timeLeft"));
         Phone.press(Phone.FIRE);
      }
      assertEquals(-1, gameInt("tutorialStep"));
      Phone.set("Game", "tutorialDone", Boolean.FALSE);
      Phone.call(Phone.app(), "loadSettings");
      assertEquals(Boolean.TRUE, Phone.get("Game", "tutorialDone"));
   }

   @Test
   public void savedRecordRoundTrip() throws Exception {
      Object record = Phone.type("ScoreRecord").newInstance();
      int[] upgrades = new int[16];
      for(int i = 0; i < 16; ++i) {
         upgrades[i] = i - 1;
      }
      Phone.set(record, "score", 123456);
      Phone.set(record, "level", 4);
      Phone.set(record, "world", 3);
      Phone.set(record, "bonus", 2);
      Phone.set(record, "moves", 1);
      Phone.set(record, "time", 7);
      Phone.set(record, "levelScores", upgrades);
      Phone.call(Phone.app(), "saveScore", record);
      Object loaded = Phone.call("MainCanvas", "loadScore");
      String[] fields = {"score", "level", "world", "bonus", "moves", "time"};
      for(int i = 0; i < fields.length; ++i) {
         assertEquals(fields[i], Phone.get(record, fields[i]), Phone.get(loaded, fields[i]));
      }
      assertArrayEquals(upgrades, (int[])Phone.get(loaded, "levelScores"));
      assertEquals(Boolean.TRUE, Phone.call(Phone.app(), "hasSavedScore"));
   }
}
