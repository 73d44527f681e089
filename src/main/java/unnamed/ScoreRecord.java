package unnamed;

/**
 * The saved game, record 2 of "bubblesStorage".
 */
public final class ScoreRecord {
   public int score;
   /** The level within its world. */
   public int level;
   public int world;
   /** Unspent upgrade points. */
   public int bonus;
   /** Lives left. */
   public int moves;
   /** Lives lost. */
   public int time;
   /** The 16 upgrade levels; negative is locked. */
   public int[] levelScores;
}
