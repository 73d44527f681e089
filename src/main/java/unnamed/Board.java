/*
 * Keeps a square grid of packed gem ints and finds scoring runs of three or more equal colors. Two
 * public counters, for color-8 cells and for cells whose special is 0x0700, stay correct only
 * while cells change through setCell, clearCell and reset. scoreBoard scans every row and then
 * every column, collecting matched cells as packed coordinates in marks and special ids for long
 * runs in specs. findMove reuses the same row and column scans on trial swaps to find a swap that
 * scores.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class Board
{
  /**
   * A gem keeps its color in the low byte and its special kind in the second byte. Color 0 is an
   * empty cell, and color 8 is what steelCount counts.
   */
  public final static int getColor(final int gem)
  {
    return 0xFF & gem;
  }
  
  public final static int getSpecial(final int gem)
  {
    return 0xFF00 & gem;
  }
  
  /**
   * Indexed [y][x], while every public accessor takes (x, y); the scans read grid.length as the
   * row length too, so the grid must stay square.
   */
  private int[][] grid;
  public int steelCount;
  public int solidarityCount;
  
  public Board(final int size)
  {
    grid = new int[size][size];
    steelCount = 0;
    solidarityCount = 0;
  }
  
  public final int getCell(final int x, final int y)
  {
    return grid[y][x];
  }
  
  public final void setCell(final int gem, final int x, final int y)
  {
    // Clearing first keeps the counters right when a cell is overwritten. A solidarity gem replaced
    // this way still triggers Game.onSolidarityCleared.
    clearCell(x, y);
    
    if (getColor(gem) == 8)
      steelCount += 1;
    
    if (getSpecial(gem) == 0x0700)
      solidarityCount += 1;
    
    grid[y][x] = gem;
  }
  
  /**
   * Counters are not touched here, because a swap keeps the same gems on the board and the totals
   * cannot change.
   */
  public final void swapCells(final int x1, final int y1, final int x2, final int y2)
  {
    int temp = grid[y1][x1];
    grid[y1][x1] = grid[y2][x2];
    grid[y2][x2] = temp;
  }
  
  public final void clearCell(final int x, final int y)
  {
    final int gem = grid[y][x];
    
    if (getColor(gem) == 8)
      steelCount -= 1;
    
    if (getSpecial(gem) == 0x0700)
    {
      solidarityCount -= 1;
      Game.onSolidarityCleared(x, y);
    }
    
    grid[y][x] = 0;
  }
  
  /**
   * Each Integer packs a cell as (y << 16) | x, the form markCell builds. For example, 196613 is
   * (3 << 16) | 5, so the cell cleared is x=5, y=3.
   */
  public final void clearCells(final Vector cells)
  {
    final Enumeration enumeration = cells.elements();
    
    if (enumeration != null)
    {
      while (enumeration.hasMoreElements())
      {            
        final Integer record = (Integer)enumeration.nextElement();
        clearCell(record.intValue() & 0x0000FFFF, 
                (record.intValue() & 0xFFFF0000) >> 16);
      }
    }
  }
    
  /**
   * Counters are zeroed directly rather than through clearCell, so resetting does not call
   * Game.onSolidarityCleared.
   */
  public final void reset()
  {
    steelCount = 0;
    solidarityCount = 0;
    
    for (int y = 0; y < grid.length; y++)
    {
      for (int x = 0; x < grid[y].length; x++)
        grid[y][x] = 0;
    }
  }
  
  /**
   * Linear search through the packed coordinates, so each call costs time in proportion to the
   * number already marked. Returns true, and adds nothing, when the cell was marked earlier in the
   * same scan.
   */
  private boolean markCell(final Vector cells, final int x, final int y)
  {
    boolean duplicate = false;
    final int geometry = (y << 16) | x;
    
    final Enumeration enumeration = cells.elements();
    
    if (enumeration != null)
    {
      while (enumeration.hasMoreElements())
      {            
        final Integer record = (Integer)enumeration.nextElement();
        
        if (record.intValue() == geometry)
        {
          duplicate = true;
          break;
        }
      }
    }
    
    if (!duplicate)
      cells.addElement(new Integer(geometry));
      
    return duplicate;
  }
  
  /**
   * A run grows only while the color equals the previous one and is neither 0 nor 8, so empty and
   * color-8 cells never match. A run of n ≥ 3 scores (n-2)*100, plus 50 for each newly marked cell
   * holding a special, and the total doubles if any of its cells was already marked. For example,
   * a run of 4 with one special and no overlap gives 200+50 = 250.
   */
  private int scoreRow(final Vector marks, final Vector specs, final int row)
  {
    int currentType = getColor(grid[row][0]);
    int currentRun = 1;
    int rowPoints = 0;

    int col;

    for (col = 1; col < grid.length; col++)
    {
      final int type = getColor(grid[row][col]);
      
      if ((type != 0) && (type != 8) && (type == currentType))
      {
        currentRun += 1;
        continue;
      }
      
      // A run that ends here covers columns col-currentRun through col-1; the current cell is not
      // part of it.
      if (currentRun >= 3)
      {
        boolean crossover = false;
        int runPoints = (currentRun - 2) * 100;

        for (int x = col - currentRun; x < col; x++)
        {
          final boolean duplicate = markCell(marks, x, row);
          crossover |= duplicate;
          
          if (!duplicate && (getSpecial(grid[row][x]) != 0))
            runPoints += 50;
        }
        
        if (crossover)
          rowPoints += runPoints * 2;
        else
          rowPoints += runPoints;
        
        // Only runs of four or more ask Game.specialFor for an id, and a negative result adds
        // nothing to specs.
        if (currentRun >= 4)
        {
          final int specialId = Game.specialFor(currentRun);
          
          if (specialId >= 0)
            specs.addElement(new Integer(specialId));
        }
      }
      
      // A new run starts at this cell even when it is 0 or 8; it stays at length 1 because such
      // colors never extend.
      currentType = type;
      currentRun = 1;
    }
    
    // Scores a run that reaches the last column. Here col equals grid.length, so the same range
    // formula still applies.
    if (currentRun >= 3)
    {
      boolean crossover = false;
      int runPoints = (currentRun - 2) * 100;

      for (int x = col - currentRun; x < col; x++)
      {
        final boolean duplicate = markCell(marks, x, row);
        crossover |= duplicate;
        
        if (!duplicate && (getSpecial(grid[row][x]) != 0))
          runPoints += 50;
      }

      if (crossover)
        rowPoints += runPoints * 2;
      else
        rowPoints += runPoints;
      
      if (currentRun >= 4)
      {
        final int specialId = Game.specialFor(currentRun);
        
        if (specialId >= 0)
          specs.addElement(new Integer(specialId));
      }
    }
    
    return rowPoints;
  }
  
  /**
   * Mirrors scoreRow along a column, with the same run rules and points.
   */
  private int scoreColumn(final Vector marks, final Vector specs, final int col)
  {
    int currentType = getColor(grid[0][col]);
    int currentRun = 1;
    int colPoints = 0;

    int row;

    for (row = 1; row < grid.length; row++)
    {
      final int type = getColor(grid[row][col]);
      
      if ((type != 0) && (type != 8) && (type == currentType))
      {
        currentRun += 1;
        continue;
      }
      
      if (currentRun >= 3)
      {
        boolean crossover = false;
        int runPoints = (currentRun - 2) * 100;

        for (int y = row - currentRun; y < row; y++)
        {
          final boolean duplicate = markCell(marks, col, y);
          crossover |= duplicate;
          
          if (!duplicate && (getSpecial(grid[y][col]) != 0))
            runPoints += 50;
        }
        
        if (crossover)
          colPoints += runPoints * 2;
        else
          colPoints += runPoints;
        
        if (currentRun >= 4)
        {
          final int specialId = Game.specialFor(currentRun);
          
          if (specialId >= 0)
            specs.addElement(new Integer(specialId));
        }
      }
      
      currentType = type;
      currentRun = 1;
    }

    if (currentRun >= 3)
    {
      boolean crossover = false;
      int runPoints = (currentRun - 2) * 100;

      for (int y = row - currentRun; y < row; y++)
      {
        final boolean duplicate = markCell(marks, col, y);
        crossover |= duplicate;
        
        if (!duplicate && (getSpecial(grid[y][col]) != 0))
          runPoints += 50;
      }

      if (crossover)
        colPoints += runPoints * 2;
      else
        colPoints += runPoints;
      
      if (currentRun >= 4)
      {
        final int specialId = Game.specialFor(currentRun);
        
        if (specialId >= 0)
          specs.addElement(new Integer(specialId));
      }
    }
    
    return colPoints;
  }
  
  /**
   * marks is emptied but specs is only appended to. Rows never overlap each other, so the
   * crossover doubling can only happen in the column pass, when a column run meets a cell already
   * marked by a row run.
   */
  public final int scoreBoard(final Vector marks, final Vector specs)
  {
    marks.removeAllElements();
    int move = 0;
    
    for (int row = 0; row < grid.length; row++)
      move += scoreRow(marks, specs, row);

    for (int col = 0; col < grid.length; col++)
      move += scoreColumn(marks, specs, col);
    
    return move;
  }
  
  /**
   * Tries swapping each cell with its right neighbour and then its lower neighbour, skipping pairs
   * of equal color and any color-8 cell. It returns the first swap that scores, packed as
   * (x1<<24)|(y1<<16)|(x2<<8)|y2; swapping (2,3) with (3,3) gives 0x02030303. A real swap always
   * changes x or y, so 0 means no move was found.
   */
  public final int findMove()
  {
    final Vector marks = new Vector();
    final Vector specs = new Vector(); 
    
    for (int y = 0; y < grid.length; y++)
    {
      for (int x = 0; x < grid[y].length; x++)
      {
        final int type = getColor(grid[y][x]);
        
        if (type == 8)
          continue;
        
        if (x < grid[y].length - 1)
        {
          final int t = getColor(grid[y][x+1]);
          
          if ((type != t) && (t != 8))
          {
            swapCells(x, y, x+1, y);
            // Only the swapped row and the two columns it touches can gain a run, so only those
            // lines are scored. The swap is undone before returning.
            int move = scoreRow(marks, specs, y) + scoreColumn(marks, specs, x) +
                                scoreColumn(marks, specs, x + 1);
            swapCells(x, y, x+1, y);

            if (move != 0)
              return (x << 24) | (y << 16) | ((x + 1) << 8) | y;
          }
        }
        
        if (y < grid.length - 1)
        {
          final int t = getColor(grid[y+1][x]);
          
          if ((type != t) && (t != 8))
          {
            swapCells(x, y, x, y+1);
            final int move = scoreColumn(marks, specs, x) + scoreRow(marks, specs, y) +
                                scoreRow(marks, specs, y + 1);
            swapCells(x, y, x, y+1);

            if (move != 0)
              return (x << 24) | (y << 16) | (x << 8) | (y + 1);
          }
        }
      }
    }
    
    return 0;
  }
}
