/*
 * Reaches losses, level wins, world ends and the game's end by forcing Game fields by reflection
 * instead of playing them out: timeLeft 1, lives 1, souls 99, a chosen world and level. It reuses
 * PlayTest's static helpers for moves, cells and saves. Each test begins a fresh new game with the
 * tutorial and hints off, then follows the screens shown by waiting for their menu numbers and
 * pressing the soft keys a player would.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.PlayTest.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Losing lives, winning levels and worlds, and the game's end, as a player reaches them.
 */
public class ProgressTest {
   /**
    * One boot for the class; every test then starts from a new game.
    */
   @BeforeClass
   public static void boot() {
      Phone.bootToMainMenu();
   }

   @Before
   public void newGameWithoutTutorial() {
      // The flags must be set before newGame, or the tutorial would start on the play screen.
      withoutTutorialAndHints();
      newGame();
   }

   static int lives() {
      return ((Integer)Phone.get("Game", "lives")).intValue();
   }

   /** Wins the level being played: its souls are all but collected, then a move. */
   static void win() {
      // Souls set near full so the clearing of a single move ends the level; screen 26 follows.
      Phone.set(Phone.game(), "souls", 99);
      playAMove();
      Phone.waitFor(26, 3000);
   }

   /** Starts play at a world and level. */
   static void playAt(int world, int level) {
      // Static fields, so a level being played counts as this world and level once it is won.
      Phone.set("Game", "world", world);
      Phone.set("Game", "level", level);
   }

   @Test
   public void runningOutOfTimeCostsALifeAndRestartsTheLevel() {
      // One unit left, so the next tick runs out; screen 25 shows a life lost and a death counted.
      Phone.set(Phone.game(), "timeLeft", 1);
      Phone.waitFor(25, 2000);
      assertEquals(2, lives());
      assertEquals(1, stat("deaths"));
      Phone.pressAndWait(Phone.SOFT_LEFT, -1);
      // Confirming restarts the level with the timer full again and no souls.
      assertTrue(gameInt("timeLeft") > 100000);
      assertEquals(0, gameInt("souls"));
   }

   @Test
   public void withNoLifeLeftNoMoveEndsTheGameAndTryAgainRestoresTheSave() {
      Phone.set("Game", "lives", 1);
      pause();
      // Rows 0 to 6 are filled with 8, which findMove skips, so only the bottom row can hold a
      // move.
      for(int i = 0; i < 56; ++i) {
         Phone.call(board(), "setCell", 8, i % 8, i / 8);
      }
      // Swapping (2,7) with (3,7) turns 1,1,2,1 into 1,1,1,2, the one run; afterwards no move is
      // left and, with one life, screen 24 follows.
      int[] row = {1, 1, 2, 1, 3, 4, 5, 3};
      for(int x = 0; x < 8; ++x) {
         Phone.call(board(), "setCell", row[x], x, 7);
      }
      resume();
      fireAt(2, 7);
      fireAt(3, 7);
      Phone.waitFor(24, 3000);
      Phone.pressAndWait(Phone.SOFT_LEFT, 21);
      // Entry 0 restores the save made when the game started: 3 lives and no deaths again.
      Phone.chooseAndWait(0, -1);
      assertEquals(3, lives());
      assertEquals(0, stat("deaths"));
   }

   @Test
   public void timeOutWithNoLifeLeftLeadsToTheMainMenu() {
      Phone.set("Game", "lives", 1);
      Phone.set(Phone.game(), "timeLeft", 1);
      Phone.waitFor(23, 2000);
      Phone.pressAndWait(Phone.SOFT_LEFT, 21);
      // Entry 1 of screen 21 leads to the main menu instead of retrying.
      Phone.chooseAndWait(1, 0);
   }

   @Test
   public void aWonLevelIsSavedThenUpgradesThenTheNextLevel() {
      win();
      assertEquals(1, ((Integer)Phone.call("GameState", "getAvailable")).intValue());
      String message = ((String[])Phone.get(((Vector)Phone.get(Phone.menu(), "items")).elementAt(0), "lines"))[0];
      // The first line of the win message must contain the text 1-1.
      assertTrue(message, message.indexOf("1-1") >= 0);
      Phone.pressAndWait(Phone.SOFT_LEFT, 5);
      Object saved = Phone.call("MainCanvas", "loadGame");
      assertEquals(1, ((Integer)Phone.get(saved, "level")).intValue());
      assertEquals(1, ((Integer)Phone.get(saved, "upgradePoints")).intValue());

      // The first upgrade shown: RIGHT raises its level and spends the point, LEFT undoes both.
      int upgrade = ((Integer)((Vector)Phone.get("MainCanvas", "shownUpgrades")).elementAt(0)).intValue();
      int before = ((Integer)Phone.call("GameState", "getLevel", upgrade)).intValue();
      Phone.press(Phone.RIGHT);
      assertEquals(before + 1, ((Integer)Phone.call("GameState", "getLevel", upgrade)).intValue());
      assertEquals(0, ((Integer)Phone.call("GameState", "getAvailable")).intValue());
      Phone.press(Phone.LEFT);
      assertEquals(before, ((Integer)Phone.call("GameState", "getLevel", upgrade)).intValue());
      // Screens 20, 5 and 28 are passed by soft keys before play resumes at level 1.
      Phone.pressAndWait(Phone.SOFT_RIGHT, 20);
      Phone.pressAndWait(Phone.SOFT_LEFT, 5);
      Phone.pressAndWait(Phone.SOFT_LEFT, 28);
      Phone.pressAndWait(Phone.SOFT_LEFT, -1);
      assertEquals(1, stat("currentLevel"));

      // with no points left the way on is the next level's intro
      win();
      Phone.pressAndWait(Phone.SOFT_LEFT, 5);
      // With no points left, confirming from screen 5 goes to screen 29 and then level 2.
      Phone.set("GameState", "available", 0);
      Phone.press(Phone.LEFT);
      Phone.pressAndWait(Phone.SOFT_LEFT, 29);
      Phone.pressAndWait(Phone.SOFT_LEFT, -1);
      assertEquals(2, stat("currentLevel"));
   }

   @Test
   public void aWorldsLastLevelStoresItsBestScore() {
      // Level 6 is the last of world 2 here; screen 31 follows the win and the score goes into
      // bestScores[2].
      playAt(2, 6);
      Phone.set("Game", "score", 250000);
      win();
      Phone.pressAndWait(Phone.SOFT_LEFT, 31);
      assertEquals(stat("score"), ((int[])Phone.get("MainCanvas", "bestScores"))[2]);
      Phone.pressAndWait(Phone.SOFT_LEFT, 5);
      assertEquals(3, stat("currentWorld"));
      assertEquals(0, stat("currentLevel"));
   }

   @Test
   public void theFifthWorldsLastLevelFinishesTheGame() {
      // Level 4 of world 4 ends the game: screens 31 and 27, then the main menu.
      playAt(4, 4);
      win();
      Phone.pressAndWait(Phone.SOFT_LEFT, 31);
      Phone.pressAndWait(Phone.SOFT_LEFT, 27);
      Phone.pressAndWait(Phone.SOFT_LEFT, 0);
   }
}
