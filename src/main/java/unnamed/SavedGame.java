package unnamed;

/**
 * The saved game, record 2 of "bubblesStorage".
 */
public final class SavedGame {
   public int score;
   /** The level within its world. */
   public int level;
   public int world;
   /** Unspent upgrade points. */
   public int upgradePoints;
   /** Lives left. */
   public int lives;
   /** Lives lost. */
   public int deaths;
   /** The 16 upgrade levels; negative is locked. */
   public int[] upgrades;
}
