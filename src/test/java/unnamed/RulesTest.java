/*
 * Checks Board scoring and move finding, Game's special gems and GameState's upgrade rules on
 * plain objects built after Game.loadResources. A cell value holds the colour in its low byte and
 * a special kind from bit 8, as in 1 | 2 << 8. Each test starts from a board with no runs, a
 * zeroed static score and the levels array given to GameState.setState. The tests change that
 * array after setState and expect GameState to see the change. clearRuns scores into Game's own
 * marks and specs and then calls its private clear, as a move does.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules play rests on: Board, GameState, and Game's specials, without the emulator (no art is
 * loaded, so every frame is empty).
 */
public class RulesTest {
   private Game game;
   private Board board;
   private int[] levels = new int[16];

   @Before
   public void quietBoard() throws Exception {
      // The Game is built with null arguments; the test reads only its fields and clear.
      Game.loadResources();
      game = new Game(null, null);
      java.lang.reflect.Field score = Game.class.getDeclaredField("score");
      score.setAccessible(true);
      // score is static, so it is reset here or one test's points would carry into Game.score in
      // the next.
      score.set(null, Integer.valueOf(0));
      board = (Board)get("board");
      GameState.setState(0, levels);
      // colours 2..5 in a pattern with no run of three
      for(int y = 0; y < 8; ++y) {
         for(int x = 0; x < 8; ++x) {
            board.setCell(2 + (x + 2 * y) % 4, x, y);
         }
      }
   }

   private Object get(String name) throws Exception {
      java.lang.reflect.Field field = Game.class.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(game);
   }

   private void row(int y, int x, int length, int gem) {
      for(int i = x; i < x + length; ++i) {
         board.setCell(gem, i, y);
      }
   }

   private void column(int x, int y, int length, int gem) {
      for(int i = y; i < y + length; ++i) {
         board.setCell(gem, x, i);
      }
   }

   private int score() {
      // Fresh vectors: only the returned points matter here.
      return board.scoreBoard(new Vector(), new Vector());
   }

   /** Scores the board and clears it as a move does, specials firing. */
   private void clearRuns() throws Exception {
      // clear reads Game's own marks and specs, so scoreBoard must fill those vectors and no
      // others.
      Vector marks = (Vector)get("marks");
      int points = board.scoreBoard(marks, (Vector)get("specs"));
      Method clear = Game.class.getDeclaredMethod("clear", int.class);
      clear.setAccessible(true);
      clear.invoke(game, points);
   }

   private int cleared() {
      int count = 0;
      for(int i = 0; i < 64; ++i) {
         count += board.getCell(i % 8, i / 8) == 0 ? 1 : 0;
      }
      return count;
   }

   @Test
   public void runsScoreByLengthAtTheEdgesToo() {
      // Each step adds to the last: three cells at x 5..7 score 100, four score 200, and a column
      // of five at x 7, y 3..7 adds 300, giving 500.
      assertEquals(0, score());
      row(0, 5, 3, 1);
      assertEquals(100, score());
      row(0, 4, 4, 1);
      assertEquals(200, score());
      column(7, 3, 5, 6);
      assertEquals(500, score());
   }

   @Test
   public void aColumnCrossingARowScoresDouble() {
      // Row and column of colour 1 share (3,3); the cell at (4,3) holds colour 1 with special kind
      // 2.
      row(3, 2, 3, 1);
      column(3, 2, 3, 1);
      board.setCell(1 | 2 << 8, 4, 3);
      Vector marks = new Vector();
      assertEquals(100 + 50 + 2 * 100, board.scoreBoard(marks, new Vector()));
      // Five marks: three in the row and the column's two others, the shared cell counted once.
      assertEquals(5, marks.size());
   }

   @Test
   public void findMoveFindsASwapAndSkipsSteel() {
      // 0 means no move on the quiet board.
      assertEquals(0, board.findMove());
      board.setCell(1, 0, 0);
      board.setCell(1, 1, 0);
      board.setCell(1, 3, 0);
      assertEquals(2 << 24 | 3 << 8, board.findMove());
      // With 8 at (2,0) no swap is found: the only move needed that cell.
      board.setCell(8, 2, 0);
      assertEquals(0, board.findMove());
   }

   @Test
   public void specialForPicksAnOpenKind() {
      // Every slot at -1 makes specialFor return -1; slot 2 at 0 gives kind 4 for both 4 and 5,
      // and slot 5 at 3 changes 5's result to 7 only.
      Arrays.fill(levels, -1);
      assertEquals(-1, Game.specialFor(4));
      assertEquals(-1, Game.specialFor(5));
      levels[2] = 0;
      assertEquals(4, Game.specialFor(4));
      assertEquals(4, Game.specialFor(5));
      levels[5] = 3;
      assertEquals(7, Game.specialFor(5));
      assertEquals(4, Game.specialFor(4));
   }

   @Test
   public void chargeClearsTheSquareAroundItSteelIncluded() throws Exception {
      row(3, 2, 3, 1);
      board.setCell(1 | 2 << 8, 3, 3);
      // The special sits in the middle of the run with 8 at (2,2), a corner of its 3x3 square.
      board.setCell(8, 2, 2);
      clearRuns();
      // Nine cleared cells are x 2..4, y 2..4, the steel among them, so steelCount falls to 0.
      assertEquals(9, cleared());
      assertEquals(0, board.getCell(2, 2));
      assertEquals(0, board.steelCount);
   }

   @Test
   public void lightsClearTheirRowColumnOrBoth() throws Exception {
      row(3, 2, 3, 1);
      board.setCell(1 | 4 << 8, 3, 3);
      clearRuns();
      // Kind 4 clears row 3's eight cells; kind 5 clears column 3's eight plus the run's other
      // two, ten; kind 3 clears both, 8 + 8 - 1 = 15.
      assertEquals(8, cleared());
      quietBoard();
      row(3, 2, 3, 1);
      board.setCell(1 | 5 << 8, 3, 3);
      clearRuns();
      assertEquals(10, cleared());
      quietBoard();
      row(3, 2, 3, 1);
      board.setCell(1 | 3 << 8, 3, 3);
      clearRuns();
      assertEquals(15, cleared());
      assertEquals(0, board.getCell(3, 0));
      assertEquals(0, board.getCell(7, 3));
   }

   @Test
   public void soulsAndTimeAreCollected() throws Exception {
      row(3, 2, 3, 1);
      board.setCell(1 | 1 << 8, 2, 3);
      board.setCell(1 | 6 << 8, 4, 3);
      // Slot 4 at level 2; with kind 1 and kind 6 in the run, souls becomes 1 and timeLeft 15000.
      levels[4] = 2;
      clearRuns();
      assertEquals(1, ((Integer)get("souls")).intValue());
      assertEquals(15000, ((Integer)get("timeLeft")).intValue());
   }

   @Test
   public void solidarityClearsItsColourButOtherSolidarityGems() throws Exception {
      board.setCell(1, 0, 0);
      board.setCell(1 | 7 << 8, 7, 7);
      row(3, 2, 3, 1);
      board.setCell(1 | 7 << 8, 3, 3);
      clearRuns();
      // Clears the three run cells and the colour 1 at (0,0), but not the other solidarity gem at
      // (7,7), which stays counted.
      assertEquals(4, cleared());
      assertEquals(0, board.getCell(0, 0));
      assertEquals(1 | 7 << 8, board.getCell(7, 7));
      assertEquals(1, board.solidarityCount);
   }

   @Test
   public void pointsGrowWithTheChainColourAndCoins() throws Exception {
      row(3, 2, 3, 1);
      levels[9] = 2;
      levels[8] = 5;
      clearRuns();
      // Slots 9 and 8 set; a run of three then gives (100 + 3 * 20) * 15 / 10 = 240 in integer
      // maths.
      assertEquals((100 + 3 * 20) * 15 / 10, Game.score());
   }

   @Test
   public void thresholdsGateUpgradesWhichCostPoints() {
      assertEquals(-1, GameState.findThreshold(10, 2, 9));
      assertEquals(1, GameState.findThreshold(0, 1, 2));
      assertEquals(3, GameState.findThreshold(0, 4, 0));
      // One point to spend: upgrade(0, 0, 0) leaves slot 0 at 0, upgrade(0, 1, 2) raises it to 1
      // and uses the point, and upgrade(1, 4, 0) then leaves slot 1 at 0.
      GameState.setState(1, levels);
      GameState.upgrade(0, 0, 0);
      assertEquals(0, levels[0]);
      GameState.upgrade(0, 1, 2);
      assertEquals(1, levels[0]);
      assertEquals(0, GameState.getAvailable());
      GameState.upgrade(1, 4, 0);
      assertEquals(0, levels[1]);
      GameState.downgrade(0);
      // The second downgrade finds slot 0 at 0 already, so it stays 0 and only one point is
      // refunded.
      GameState.downgrade(0);
      assertEquals(0, levels[0]);
      assertEquals(1, GameState.getAvailable());
   }

   @Test
   public void unlockLevelsOpensWhatTheWorldAndLevelReach() {
      Arrays.fill(levels, -1);
      levels[6] = 2;
      // From world 0 slot 7 opens at 0, slot 6 keeps 2 and slot 0 stays locked; world 1 also opens
      // slot 0 but not slot 4.
      GameState.unlockLevels(0, 0);
      assertEquals(0, levels[7]);
      assertEquals(2, levels[6]);
      assertEquals(-1, levels[0]);
      GameState.unlockLevels(1, 0);
      assertEquals(0, levels[0]);
      assertEquals(-1, levels[4]);
   }
}
