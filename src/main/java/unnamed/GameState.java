/*
 * Static store of upgrade progress: a pool of available points and a per-upgrade levels array,
 * with negative entries meaning locked. thresholds gives, for each upgrade id, the world and level
 * positions that allow each further level. findThreshold turns a position into the highest level
 * allowed, and canUpgrade, upgrade and unlockLevels build on it. upgrade and downgrade move one
 * point at a time between the pool and a level. setState must run before any level method, because
 * levels starts as null.
 */
package unnamed;

public final class GameState
{
  // Each upgrade's {world, level} thresholds, in ascending order
  private static final int[][][] thresholds =
  {
    {{0,1},{0,1},{1,3},{3,0}},
    {{0,2},{0,2},{2,6}},
    {{1,0},{1,0},{1,4},{2,5}},
    {{1,1},{1,1},{2,1},{3,2}},
    {{1,2},{1,2},{3,0}},
    {{2,3},{2,3},{4,0}},
    {{0,0},{1,5},{2,0},{4,0}},
    {{0,0},{1,0},{2,0},{3,1},{4,3}},
    {{0,0},{1,3},{2,3},{3,2}},
    {{0,2},{0,2},{2,0},{3,3}},
    {{3,0},{3,0},{4,0}},
    {{2,1},{2,1},{2,6},{3,4}},
    {{2,3},{2,3},{2,6},{4,0}},
    {{1,0},{1,0},{1,2},{3,2}},
    {{1,4},{1,4},{2,2},{3,3}},
    {{3,0},{3,1},{4,4},{5,0}},
  };
  
  static
  {
    final String[] iconFiles = {"charge.png", "crosslight.png", "hlight.png", "vlight.png", "time.png", "solidarity.png",
        "souls.png", "clock.png", "coins.png", "blue.png", "red.png", "cyan.png", "yellow.png", "green.png",
        "white.png", "violet.png"};
  }
  
  private static int available = 0;
  private static int[] levels = null;
  
  /**
   * The array itself is stored, so the caller and getLevels share it and see every later upgrade.
   */
  public static final void setState(final int available, final int[] levels)
  {
    GameState.available = available;
    GameState.levels = levels;
  }
  
  public static final int getAvailable()
  {
    return available;
  }
  
  public static final int[] getLevels()
  {
    return levels;
  }
  
  public static final void addAvailable()
  {
    available += 1;
  }
  
  public static final int getLevelCount()
  {
    return levels.length;
  }
  
  public static final int getLevel(final int specId)
  {
    return levels[specId];
  }
  
  /**
   * Returns the index of the last entry whose {world, level} is not above (world, level), comparing
   * the world first and then the level. It returns -1 if the first entry is already above. With
   * specId 0, world 1 and level 2, entry {1,3} is above and the result is 1. The entries must be
   * in ascending order.
   */
  public static final int findThreshold(final int specId, final int world, final int level)
  {
    int i;
    
    for (i = 0; i < thresholds[specId].length; i++)
    {
      final int thresholdWorld = thresholds[specId][i][0];
      final int thresholdLevel = thresholds[specId][i][1];
      
      if ((thresholdWorld > world) || ((thresholdWorld == world) && (thresholdLevel > level)))
        return i-1;
    }
    
    return i-1;
  }
  
  /**
   * True while the current level is below the allowed index. At world 1, level 2, upgrade 0 allows
   * index 1, so level 0 can rise to 1 and no further.
   */
  public static final boolean canUpgrade(final int specId, final int world, final int level)
  {
    if (levels[specId] < findThreshold(specId, world, level))
      return true;
    
    return false;
  }
  
  /**
   * Does nothing if no points are available or the threshold is already reached, so the pool never
   * goes negative.
   */
  public static final void upgrade(final int specId, final int world, final int level)
  {
    if ((available > 0) && canUpgrade(specId, world, level))
    {
      levels[specId] += 1;
      available -= 1;
    }
  }
  
  /**
   * Refunds one point. Levels at 0 or below, including locked ones, are never lowered, so locked
   * entries cannot create points.
   */
  public static final void downgrade(final int specId)
  {
    if (levels[specId] > 0)
    {
      levels[specId] -= 1;
      available += 1;
    }
  }
  
  /**
   * Sets a locked level to 0 once the position reaches that upgrade's first entry. At world 0,
   * level 1, upgrade 0 (first entry {0,1}) is unlocked, while upgrade 2 (first entry {1,0}) stays
   * locked.
   */
  public static final void unlockLevels(final int world, final int level)
  {
    for (int i = 0; i < levels.length; i++)
    {
      if ((levels[i] < 0) && (findThreshold(i, world, level) >= 0))
        levels[i] = 0;
    }
  }
  
  /**
   * Ids 0 to 15 each map to a fixed loaded frame, and any other id returns null.
   */
  public static final ImageFrame getIcon(final int iconId)
  {
    switch (iconId)
    {
      case 0: return Game.frameSets[1].getFrame(0);
      case 1: return Game.frameSets[2].getFrame(0);
      case 2: return Game.frameSets[3].getFrame(0);
      case 3: return Game.frameSets[4].getFrame(0);
      case 4: return Game.frameSets[5].getFrame(0);
      case 5: return Game.frameSets[6].getFrame(0);
      case 6: return Game.frameSets[0].getFrame(0);
      case 7: return Game.frames[17];
      case 8: return Game.frames[16];
      case 9: return Game.tileSets[0].getFrame(0);
      case 10: return Game.tileSets[1].getFrame(0);
      case 11: return Game.tileSets[2].getFrame(0);
      case 12: return Game.tileSets[3].getFrame(0);
      case 13: return Game.tileSets[4].getFrame(0);
      case 14: return Game.tileSets[5].getFrame(0);
      case 15: return Game.tileSets[6].getFrame(0);
    }
    
    return null;
  }
}
