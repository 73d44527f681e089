/*
 * Drives the play screen of the booted MIDlet through Phone's reflection helpers, reaching Game,
 * Board and MainCanvas fields by name. Helpers read cells and counters, place the cursor directly,
 * play Board.findMove's swap and build SavedGame records for MainCanvas.saveGame. The emulator is
 * booted once per class, so Game's static fields, saved records and the screen shown carry from
 * one test to the next; each test therefore starts from Phone.mainMenu or a fresh save. Board
 * edits are made between pause and resume so the game thread does not move cells meanwhile.
 */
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
   /**
    * Runs once per class: every test shares this emulator and its static game state.
    */
   @BeforeClass
   public static void boot() {
      Phone.bootToMainMenu();
   }

   /**
    * Runs before every test because the hint and tutorial tests switch these flags back on.
    */
   @Before
   public void noTutorialNorHints() {
      withoutTutorialAndHints();
   }

   /** The test's own Board.findMove must not run beside a hint's, which swaps cells to try. */
   static void withoutTutorialAndHints() {
      Phone.set("Game", "tutorialDone", Boolean.TRUE);
      Phone.set("Game", "hintsEnabled", Boolean.FALSE);
   }

   /**
    * Reads the static string table so the New game entry is found by its text rather than its
    * position.
    */
   static String string(int index) {
      return ((String[])Phone.get("StringTable", "strings"))[index];
   }

   /** Main menu, New game, and whatever question or intro comes, then play. */
   static void newGame() {
      Phone.mainMenu();
      Vector items = (Vector)Phone.get(Phone.menu(), "items");
      int index = 0;
      // Stops at the first item whose text equals string 21; with no such item, elementAt throws
      // once index passes the end.
      while(!string(21).equals(Phone.get(items.elementAt(index), "text"))) {
         ++index;
      }
      Phone.choose(index);
      // The left soft key answers whichever question or intro appears, then waits until the state
      // is no longer the menu's (screen -1).
      Phone.pressAndWait(Phone.SOFT_LEFT, -1);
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
      // The cursor fields are set directly, so one FIRE acts on (x, y): a first call picks a cell
      // and a second swaps with it.
      Phone.set(Phone.game(), "cursorX", x);
      Phone.set(Phone.game(), "cursorY", y);
      Phone.press(Phone.FIRE);
   }

   /** Plays the move that Board.findMove finds and waits until the board has settled. */
   static void playAMove() {
      // The move is packed one byte per value, top byte first: first x, first y, second x, second
      // y; e.g. 2 << 24 | 3 << 8 swaps (2,0) with (3,0).
      int move = ((Integer)Phone.call(board(), "findMove")).intValue();
      fireAt(move >>> 24, move >> 16 & 255);
      fireAt(move >> 8 & 255, move & 255);
      settled();
   }

   /** Waits while the board clears and refills. */
   static void settled() {
      // Polls every 50 ms up to 100 times, about 5 s, and stops early once phase is 0 or the state
      // leaves 8, as when the level ends.
      for(int i = 0; i < 100 && Phone.state() == 8 && gameInt("phase") != 0; ++i) {
         Phone.sleep(50);
      }
   }

   /**
    * Order matches the values arrays passed to save: {5000, 2, 1, 1, 2, 1} gives score 5000, level
    * 2, world 1, one upgrade point, 2 lives, 1 death.
    */
   static final String[] FIELDS = {"score", "level", "world", "upgradePoints", "lives", "deaths"};

   /** Saves a game as MainCanvas does: the values of FIELDS, then the upgrades. */
   static void save(int[] values, int[] upgrades) throws Exception {
      // The class is resolved in the MIDlet's loader; int values are boxed here and unboxed by
      // Field.set.
      Object record = Phone.type("SavedGame").newInstance();
      for(int i = 0; i < FIELDS.length; ++i) {
         Phone.set(record, FIELDS[i], values[i]);
      }
      Phone.set(record, "upgrades", upgrades);
      Phone.call(Phone.app(), "saveGame", record);
   }

   /** Saves a record that counts as no saved game. */
   static void noSave() throws Exception {
      // All zeros, so entry 0 of the main menu then starts a new game instead of continuing.
      save(new int[6], new int[16]);
   }

   /** Opens the pause menu, where the play screen does not tick, so the board can be set. */
   static void pause() {
      // Right soft key from play opens pause screen 18.
      Phone.pressAndWait(Phone.SOFT_RIGHT, 18);
   }

   static void resume() {
      // Entry 0 of the pause menu returns to play.
      Phone.chooseAndWait(0, -1);
   }

   @Test
   public void newGameShowsTheFirstIntroThenPlaysWithTheGameMusic() throws Exception {
      noSave();
      Phone.mainMenu();
      assertNotNull(Phone.player(0));
      Phone.chooseAndWait(0, 29);
      String intro = ((String[])Phone.get(((Vector)Phone.get(Phone.menu(), "items")).elementAt(0), "lines"))[0];
      assertFalse(intro.indexOf("<SCount>") >= 0);
      Phone.pressAndWait(Phone.SOFT_LEFT, -1);
      assertEquals(0, stat("currentWorld"));
      assertEquals(0, stat("currentLevel"));
      assertEquals(3, ((Integer)Phone.get("Game", "lives")).intValue());
      // The record loaded straight after starting shows the new game was saved with its 3 lives.
      assertEquals(3, ((Integer)Phone.get(Phone.call("MainCanvas", "loadGame"), "lives")).intValue());
      // Play loads track 1 and unloads track 0; the main menu swaps them back.
      assertNotNull(Phone.player(1));
      assertNull(Phone.player(0));
      Phone.mainMenu();
      assertNotNull(Phone.player(0));
      assertNull(Phone.player(1));
   }

   @Test
   public void continueResumesTheSavedGameAndNewGameAsksFirst() throws Exception {
      int[] upgrades = new int[16];
      // One upgrade point in the save, which getAvailable must report after continuing.
      upgrades[15] = -1;
      save(new int[]{5000, 2, 1, 1, 2, 1}, upgrades);
      Phone.mainMenu();
      Phone.chooseAndWait(0, -1);
      assertEquals(1, stat("currentWorld"));
      assertEquals(2, stat("currentLevel"));
      assertEquals(5000, stat("score"));
      assertEquals(1, stat("deaths"));
      assertEquals(2, ((Integer)Phone.get("Game", "lives")).intValue());
      assertEquals(1, ((Integer)Phone.call("GameState", "getAvailable")).intValue());

      Phone.mainMenu();
      // With a save, New game (entry 1) first asks on screen 22; the left soft key confirms and
      // starts from world 0, score 0.
      Phone.chooseAndWait(1, 22);
      Phone.pressAndWait(Phone.SOFT_LEFT, -1);
      assertEquals(0, stat("currentWorld"));
      assertEquals(0, stat("score"));

      // the saved game's intro, for a save at a world's first level
      save(new int[]{0, 0, 1, 0, 3, 0}, upgrades);
      Phone.mainMenu();
      // Calls the menu's own startScroll with 14, 2, which for this save must lead to screen 29
      // before play.
      Phone.call(Phone.menu(), "startScroll", 14, 2);
      Phone.waitFor(29, 3000);
      Phone.pressAndWait(Phone.SOFT_LEFT, -1);
      assertEquals(1, stat("currentWorld"));
      assertEquals(0, stat("currentLevel"));
   }

   @Test
   public void theCursorPicksAndSwapsAndABadSwapGoesBack() {
      newGame();
      Phone.set(Phone.game(), "cursorX", 4);
      Phone.set(Phone.game(), "cursorY", 4);
      // From (4,4): UP gives y 3, LEFT x 3, '8' moves y back to 4 and '6' twice moves x to 5, so
      // digit keys steer like the arrows.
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
      // setCell takes the value, then x, then y: (5,4) gets 7, (6,4) 6 and (4,4) 8.
      Phone.call(board(), "setCell", 7, 5, 4);
      Phone.call(board(), "setCell", 6, 6, 4);
      Phone.call(board(), "setCell", 8, 4, 4);
      resume();
      int[] before = new int[64];
      for(int i = 0; i < 64; ++i) {
         before[i] = cell(i % 8, i / 8);
      }
      // Swaps the picked (5,4) with (6,4); the 400 ms let the failed swap animate back before
      // every cell is compared.
      fireAt(6, 4);
      Phone.sleep(400);
      for(int i = 0; i < 64; ++i) {
         assertEquals(before[i], cell(i % 8, i / 8));
      }
      // A press on (4,4), which holds 8, must leave nothing picked.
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
      // Time and the corner cell are read while paused, so after resume only the frames of the
      // resume itself may have passed: less than 2000 units of timeLeft.
      int time = gameInt("timeLeft");
      int corner = cell(0, 0);
      resume();
      assertEquals(corner, cell(0, 0));
      assertTrue(gameInt("timeLeft") <= time && gameInt("timeLeft") > time - 2000);
      pause();
      // Pause entry 1 asks on screen 19; the left soft key confirms and shows the main menu.
      Phone.chooseAndWait(1, 19);
      Phone.pressAndWait(Phone.SOFT_LEFT, 0);
   }

   @Test
   public void theHintPointsAtAMoveAndAKeyHidesIt() {
      Phone.set("Game", "hintsEnabled", Boolean.TRUE);
      newGame();
      // Waits long enough with no key for the hint bubble to appear.
      Phone.sleep(5600);
      Object bubble = Phone.get(Phone.game(), "bubble");
      assertNotNull(bubble);
      int move = ((Integer)Phone.call(board(), "findMove")).intValue();
      // Expected targetX is 8 + x * 28 + 14; for a move starting at x = 2 that is 78.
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
         // While a tutorial bubble shows, timeLeft stays put over 300 ms; FIRE moves to the next
         // step.
         Phone.sleep(300);
         assertEquals(time, gameInt("timeLeft"));
         Phone.press(Phone.FIRE);
      }
      assertEquals(-1, gameInt("tutorialStep"));
      // Clearing the flag in memory and reloading settings proves the finished tutorial was
      // stored.
      Phone.set("Game", "tutorialDone", Boolean.FALSE);
      Phone.call(Phone.app(), "loadSettings");
      assertEquals(Boolean.TRUE, Phone.get("Game", "tutorialDone"));
   }

   @Test
   public void savedRecordRoundTrip() throws Exception {
      int[] upgrades = new int[16];
      for(int i = 0; i < 16; ++i) {
         // Upgrades -1 to 14 and distinct values catch any field swapped or dropped in the record.
         upgrades[i] = i - 1;
      }
      int[] values = {123456, 4, 3, 2, 1, 7};
      save(values, upgrades);
      Object loaded = Phone.call("MainCanvas", "loadGame");
      for(int i = 0; i < FIELDS.length; ++i) {
         assertEquals(FIELDS[i], values[i], ((Integer)Phone.get(loaded, FIELDS[i])).intValue());
      }
      assertArrayEquals(upgrades, (int[])Phone.get(loaded, "upgrades"));
      assertEquals(Boolean.TRUE, Phone.call(Phone.app(), "hasSavedGame"));
   }
}
