package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The play screen: an 8x8 board of 28-pixel cells under a heads-up line. MainCanvas ticks and
 * renders it in its state 8 and leaves it for menu screens; the phase tells what happens when
 * play resumes through play(0).
 */
public final class Game {
   /** UI frames cut from one sheet; see GameState.getIcon, HeartBar, TextLabel and MenuScreen. */
   public static ImageFrame[] frames = new ImageFrame[18];
   public static Animation[] tileSets;
   /** Special gem kind k (1..7) shows frameSets[k - 1]. */
   public static Animation[] frameSets;
   /** Colour c (1..8, 8 steel) is drawn with gems[c - 1]. */
   private static Animation[] gems;
   /** soulfly, cursor, target, h_long, v_long, exp. */
   private static Animation[] effects;
   public static final int[] levelCounts = new int[]{3, 6, 7, 5, 5};
   public static final int[][] textIds = new int[][]{{118, 119, 120}, {121, 122, 123, 124, 125, 126},
      {127, 128, 129, 130, 131, 132, 133}, {134, 135, 136, 137, 138}, {139, 140, 141, 142, 143}};
   /** The souls to collect in each level. */
   public static final int[][] soulCounts = new int[][]{{3, 4, 5}, {5, 6, 6, 7, 7, 8},
      {8, 8, 9, 9, 10, 10, 11}, {11, 12, 12, 13, 13}, {14, 14, 15, 15, 16}};
   /** What a new game starts from: [0] lives. */
   public static final int[] newGameValues = new int[]{3};
   public static boolean hintsEnabled = true;
   public static boolean tutorialDone;
   public static boolean hardMode;
   public static int lives;
   /** The longest chain of the current level, counted from 0. */
   public static int bestChain;
   private static int world;
   private static int level;
   private static int score;
   private static int deaths;
   private static Game current;
   private static final Random random = new Random();

   private static final int CELL = 28;
   private static final int BOARD_X = 8;
   private static final int BOARD_Y = 48;
   private static final int SIZE = 8;
   private static final int STEEL = 8;
   private static final int SOUL = 1;
   private static final int SOLIDARITY = 7;
   private static final int[] SMALL_KINDS = new int[]{2, 4, 5, 6};
   private static final int[] LONG_KINDS = new int[]{3, 7};
   /** Where the soul counter and the time bar stand in the heads-up line. */
   private static final int SOULS_X = 150;
   private static final int SOULS_Y = 10;
   private static final int BAR_X = 100;
   private static final int BAR_Y = 28;
   private static final int BAR_WIDTH = 132;

   private static final int PLAY = 0;
   private static final int SWAP_BACK = 1;
   private static final int CLEARING = 2;
   private static final int PAUSED = 3;
   private static final int LOST = 4;
   private static final int WON = 5;
   private static final int NEXT = 6;
   private static final int OVER = 7;

   private MainCanvas app;
   private GameCanvas canvas;
   private Board board = new Board(SIZE);
   private SavedGame record;
   private int phase = OVER;
   private int timer;
   private int timeLeft;
   private int timeTotal;
   private int souls;
   private int chain;
   private int cursorX;
   private int cursorY;
   private int pickedX = -1;
   private int pickedY;
   private int swapX;
   private int swapY;
   private int idle;
   private SpeechBubble bubble;
   private int tutorialStep = -1;
   private Vector marks = new Vector();
   private Vector specs = new Vector();
   private Vector sprites = new Vector();
   /** Souls on their way to the counter: {x, y, elapsed}. */
   private Vector flights = new Vector();

   public Game(MainCanvas app, GameCanvas canvas) {
      this.app = app;
      this.canvas = canvas;
      current = this;
   }

   public static final int currentWorld() {
      return world;
   }

   public static final int currentLevel() {
      return level;
   }

   public static final int score() {
      return score;
   }

   public static final int deaths() {
      return deaths;
   }

   private static int upgrade(int index) {
      return Math.max(0, GameState.getLevel(index));
   }

   /**
    * The special kind a run of `run` gems leaves: 4 gives charge, hlight, vlight or time; 5 or
    * more xlight or solidarity, or one of the first four when neither is open. -1 when none is.
    */
   public static final int specialFor(int run) {
      int kind = run >= 5 ? pickKind(LONG_KINDS) : -1;
      return kind < 0 ? pickKind(SMALL_KINDS) : kind;
   }

   /**
    * Kind k is open when upgrade k - 2 is unlocked, and weighs 1 + its upgrade level.
    */
   private static int pickKind(int[] kinds) {
      int total = 0;
      for(int i = 0; i < kinds.length; ++i) {
         if (GameState.getLevel(kinds[i] - 2) >= 0) {
            total += 1 + GameState.getLevel(kinds[i] - 2);
         }
      }

      if (total == 0) {
         return -1;
      }

      int pick = random.nextInt(total);
      for(int i = 0; i < kinds.length; ++i) {
         if (GameState.getLevel(kinds[i] - 2) >= 0) {
            pick -= 1 + GameState.getLevel(kinds[i] - 2);
            if (pick < 0) {
               return kinds[i];
            }
         }
      }

      return -1;
   }

   /**
    * Board.clearCell calls this for a solidarity gem before emptying its cell: every other gem of
    * its colour goes too, but for solidarity gems and for the cells already being cleared.
    */
   public static final void onSolidarityCleared(int x, int y) {
      Game game = current;
      int color = Board.getColor(game.board.getCell(x, y));
      for(int cy = 0; cy < SIZE; ++cy) {
         for(int cx = 0; cx < SIZE; ++cx) {
            int gem = game.board.getCell(cx, cy);
            if (Board.getColor(gem) == color && Board.getSpecial(gem) != SOLIDARITY << 8
                  && !game.marks.contains(new Integer(cy << 16 | cx))) {
               score += game.collect(cx, cy);
               game.board.clearCell(cx, cy);
            }
         }
      }
   }

   /**
    * With bars, the header at the top and the footer at the bottom of the screen; with box, a box
    * around the rectangle.
    */
   public static final void drawPanel(Graphics g, int x, int y, int w, int h, boolean box, boolean bars) {
      if (bars) {
         frames[9].drawOffset(g, 0, 0, Graphics.TOP | Graphics.LEFT);
         frames[3].drawOffset(g, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
      }

      if (box) {
         drawBox(g, x, y, w, h);
      }
   }

   public static final void drawBox(Graphics g, int x, int y, int w, int h) {
      g.setColor(ListMenu.colorOn);
      g.drawLine(x + frames[4].drawWidth, y, x + w - frames[5].drawWidth, y);
      g.drawLine(x + frames[6].drawWidth, y + h - 1, x + w - frames[7].drawWidth, y + h - 1);
      g.drawLine(x, y + frames[4].drawHeight, x, y + h - frames[6].drawHeight);
      g.drawLine(x + w - 1, y + frames[5].drawHeight, x + w - 1, y + h - frames[7].drawHeight);
      frames[4].drawOffset(g, x, y, Graphics.TOP | Graphics.LEFT);
      frames[5].drawOffset(g, x + w, y, Graphics.TOP | Graphics.RIGHT);
      frames[6].drawOffset(g, x, y + h, Graphics.BOTTOM | Graphics.LEFT);
      frames[7].drawOffset(g, x + w, y + h, Graphics.BOTTOM | Graphics.RIGHT);
   }

   public static final void loadResources() {
      for(int i = 0; i < frames.length; ++i) {
         try {
            frames[i] = ImageFrame.load("/gfx/ui/" + i + ".png");
         } catch (Exception e) {
            Logger.log("Game::loadResources ui " + i + " = " + e);
         }
      }

      tileSets = ResourceLoader.loadFrameSets(ResourceLoader.SMALL_IMAGE_PATHS, 100);
      frameSets = ResourceLoader.loadAnimations(ResourceLoader.EFFECT_NAMES, 0);
      gems = ResourceLoader.loadAnimations(ResourceLoader.COLOR_NAMES, 0);
      effects = ResourceLoader.loadFrameSets(ResourceLoader.EFFECT_FRAME_PATHS, 60);
      effects[1].play(-1);
      effects[2].play(-1);
   }

   /**
    * Starts play from a saved record, or goes back to the main menu when there is none.
    */
   public final void startFrom(SavedGame record) {
      if (record == null) {
         this.app.showMenu(0, -1);
         return;
      }

      this.record = record;
      world = record.world;
      level = record.level;
      score = record.score;
      lives = record.lives;
      deaths = record.deaths;
      GameState.setState(record.upgradePoints, record.upgrades);
      GameState.unlockLevels(world, level);
      this.startLevel();
   }

   private void startLevel() {
      this.timeTotal = (120 + 15 * upgrade(7) - (hardMode ? 30 : 0)) * 1000;
      this.timeLeft = this.timeTotal;
      this.souls = 0;
      bestChain = 0;
      this.idle = 0;
      this.pickedX = -1;
      this.cursorX = SIZE / 2;
      this.cursorY = SIZE / 2;
      this.bubble = null;
      this.sprites.removeAllElements();
      this.flights.removeAllElements();
      this.fillBoard();
      this.phase = PLAY;
      this.tutorialStep = -1;
      if (!tutorialDone && world == 0 && level == 0) {
         this.showTutorial(0);
      }
   }

   /**
    * A fresh board: 2 x world steel blocks, and gems chosen so that no run stands ready, until at
    * least one move exists.
    */
   private void fillBoard() {
      do {
         this.board.reset();
         for(int i = 0; i < 2 * world; ++i) {
            int x;
            int y;
            do {
               x = random.nextInt(SIZE);
               y = random.nextInt(SIZE);
            } while(this.board.getCell(x, y) != 0);

            this.board.setCell(STEEL, x, y);
         }

         for(int y = 0; y < SIZE; ++y) {
            for(int x = 0; x < SIZE; ++x) {
               if (this.board.getCell(x, y) == 0) {
                  int color;
                  do {
                     color = randomColor();
                  } while(x >= 2 && this.color(x - 1, y) == color && this.color(x - 2, y) == color
                        || y >= 2 && this.color(x, y - 1) == color && this.color(x, y - 2) == color);

                  this.board.setCell(color, x, y);
               }
            }
         }
      } while(this.board.findMove() == 0);
   }

   /**
    * World 0 plays 5 colours, one more a world up to 7.
    */
   private static int randomColor() {
      return 1 + random.nextInt(Math.min(7, 5 + world));
   }

   private int color(int x, int y) {
      return Board.getColor(this.board.getCell(x, y));
   }

   public final void tick(int elapsed) {
      switch(this.phase) {
      case PAUSED:
         this.phase = PLAY;
         return;
      case LOST:
      case NEXT:
         this.startLevel();
         return;
      case WON:
         this.nextLevel();
         return;
      default:
         break;
      }

      effects[1].advance(elapsed);
      effects[2].advance(elapsed);
      for(int i = this.sprites.size() - 1; i >= 0; --i) {
         ClippedSprite sprite = (ClippedSprite)this.sprites.elementAt(i);
         sprite.setFrame(elapsed);
         if (sprite.isFinished()) {
            this.sprites.removeElementAt(i);
         }
      }

      for(int i = this.flights.size() - 1; i >= 0; --i) {
         int[] flight = (int[])this.flights.elementAt(i);
         if ((flight[2] += elapsed) >= 500) {
            this.flights.removeElementAt(i);
         }
      }

      switch(this.phase) {
      case PLAY:
         this.play(elapsed);
         break;
      case SWAP_BACK:
         if ((this.timer -= elapsed) <= 0) {
            this.board.swapCells(this.swapX, this.swapY, this.cursorX, this.cursorY);
            this.phase = PLAY;
         }
         break;
      case CLEARING:
         if ((this.timer -= elapsed) <= 0) {
            this.dropAndRefill();
            int points = this.board.scoreBoard(this.marks, this.specs);
            if (points > 0) {
               bestChain = Math.max(bestChain, ++this.chain);
               this.clear(points);
            } else {
               this.settle();
            }
         }
         break;
      default:
         break;
      }
   }

   private void play(int elapsed) {
      if (this.tutorialStep >= 0) {
         if (this.canvas.isDown(4 | 4096)) {
            this.showTutorial(this.tutorialStep + 1);
         }
         return;
      }

      if (this.canvas.isDown(2)) {
         this.phase = PAUSED;
         this.app.showMenu(18, -1);
         return;
      }

      if (this.canvas.isDown(-1)) {
         this.idle = 0;
         this.bubble = null;
      } else if ((this.idle += elapsed) >= 5000 && hintsEnabled && this.bubble == null) {
         int move = this.board.findMove();
         this.bubble = new SpeechBubble(StringTable.strings[78], centre(BOARD_X, move >>> 24),
            centre(BOARD_Y, move >> 16 & 255), effects[2]);
         this.bubble.setArrowSize(CELL, CELL);
      }

      if (this.canvas.isDown(8 | 512) && this.cursorY > 0) {
         --this.cursorY;
      }
      if (this.canvas.isDown(16 | 32768) && this.cursorY < SIZE - 1) {
         ++this.cursorY;
      }
      if (this.canvas.isDown(32 | 2048) && this.cursorX > 0) {
         --this.cursorX;
      }
      if (this.canvas.isDown(64 | 8192) && this.cursorX < SIZE - 1) {
         ++this.cursorX;
      }
      if (this.canvas.isDown(4 | 4096)) {
         this.pick();
      }

      if ((this.timeLeft -= elapsed) <= 0) {
         this.timeLeft = 0;
         this.fail(23);
      }
   }

   /**
    * Fire picks the gem under the cursor; on a neighbour of the picked gem it swaps the two.
    */
   private void pick() {
      int x = this.pickedX;
      int y = this.pickedY;
      this.pickedX = -1;
      if (x >= 0 && Math.abs(x - this.cursorX) + Math.abs(y - this.cursorY) == 1) {
         if (this.color(this.cursorX, this.cursorY) != STEEL) {
            this.board.swapCells(x, y, this.cursorX, this.cursorY);
            this.specs.removeAllElements();
            int points = this.board.scoreBoard(this.marks, this.specs);
            if (points > 0) {
               this.chain = 0;
               this.clear(points);
            } else {
               this.swapX = x;
               this.swapY = y;
               this.timer = 200;
               this.phase = SWAP_BACK;
            }
         }
      } else if ((x != this.cursorX || y != this.cursorY) && this.color(this.cursorX, this.cursorY) != STEEL) {
         this.pickedX = this.cursorX;
         this.pickedY = this.cursorY;
      }
   }

   /**
    * Fires the special gems among the marks, adding their cells, then clears them all and counts
    * the points of this step of the chain.
    */
   private void clear(int points) {
      int bonus = 0;
      for(int i = 0; i < this.marks.size(); ++i) {
         int cell = ((Integer)this.marks.elementAt(i)).intValue();
         int x = cell & 65535;
         int y = cell >> 16;
         switch(Board.getSpecial(this.board.getCell(x, y)) >> 8) {
         case 2:
            for(int cy = y - 1; cy <= y + 1; ++cy) {
               for(int cx = x - 1; cx <= x + 1; ++cx) {
                  this.mark(cx, cy);
               }
            }
            break;
         case 3:
            this.markRow(y);
            this.markColumn(x);
            break;
         case 4:
            this.markRow(y);
            break;
         case 5:
            this.markColumn(x);
            break;
         default:
            break;
         }

         bonus += this.collect(x, y);
      }

      score += (points * (this.chain + 1) + bonus) * (10 + upgrade(8)) / 10;
      this.board.clearCells(this.marks);
      this.idle = 0;
      this.bubble = null;
      this.timer = 250;
      this.phase = CLEARING;
   }

   /**
    * What clearing one gem brings besides its run's points: its colour's bonus, a soul or time;
    * plays its explosion. Returns the bonus points.
    */
   private int collect(int x, int y) {
      int gem = this.board.getCell(x, y);
      this.sprites.addElement(new ClippedSprite(effects[5], BOARD_X + x * CELL, BOARD_Y + y * CELL, CELL, CELL));
      switch(Board.getSpecial(gem) >> 8) {
      case SOUL:
         ++this.souls;
         this.flights.addElement(new int[]{centre(BOARD_X, x), centre(BOARD_Y, y), 0});
         break;
      case 6:
         this.timeLeft += 5000 + 5000 * upgrade(4);
         break;
      default:
         break;
      }

      int color = Board.getColor(gem);
      return color >= 1 && color <= 7 ? 10 * upgrade(9 + color - 1) : 0;
   }

   private void mark(int x, int y) {
      Integer cell = new Integer(y << 16 | x);
      if (x >= 0 && y >= 0 && x < SIZE && y < SIZE && this.board.getCell(x, y) != 0 && !this.marks.contains(cell)) {
         this.marks.addElement(cell);
      }
   }

   private void markRow(int y) {
      this.sprites.addElement(new ClippedSprite(effects[3], BOARD_X, BOARD_Y + y * CELL, SIZE * CELL, CELL));
      for(int x = 0; x < SIZE; ++x) {
         this.mark(x, y);
      }
   }

   private void markColumn(int x) {
      this.sprites.addElement(new ClippedSprite(effects[4], BOARD_X + x * CELL, BOARD_Y, CELL, SIZE * CELL));
      for(int y = 0; y < SIZE; ++y) {
         this.mark(x, y);
      }
   }

   /**
    * Gems fall into the empty cells below them; the cells left empty at the top are refilled, and
    * each special that the last scoring left goes onto one refilled gem.
    */
   private void dropAndRefill() {
      Vector refilled = new Vector();
      int soulChance = 10 - upgrade(6);
      for(int x = 0; x < SIZE; ++x) {
         int bottom = SIZE - 1;
         for(int y = SIZE - 1; y >= 0; --y) {
            if (this.board.getCell(x, y) != 0) {
               this.board.swapCells(x, y, x, bottom--);
            }
         }

         for(int y = bottom; y >= 0; --y) {
            this.board.setCell(randomColor() | (random.nextInt(soulChance) == 0 ? SOUL << 8 : 0), x, y);
            refilled.addElement(new Integer(y << 16 | x));
         }
      }

      for(int i = 0; i < this.specs.size() && refilled.size() > 0; ++i) {
         int cell = ((Integer)refilled.elementAt(random.nextInt(refilled.size()))).intValue();
         refilled.removeElement(new Integer(cell));
         int x = cell & 65535;
         int y = cell >> 16;
         int kind = ((Integer)this.specs.elementAt(i)).intValue();
         this.board.setCell(this.color(x, y) | kind << 8, x, y);
      }

      this.specs.removeAllElements();
   }

   /**
    * The board has stopped: the level is won with its souls, and lost with no move left.
    */
   private void settle() {
      this.phase = PLAY;
      if (this.souls >= soulCounts[world][level]) {
         GameState.addAvailable();
         this.phase = WON;
         this.app.showMenu(26, -1);
      } else if (this.board.findMove() == 0) {
         this.fail(24);
      }
   }

   /**
    * A life is lost; screen 25 leads back into the level, or with no life left screen 23 or 24
    * ends the game.
    */
   private void fail(int screen) {
      --lives;
      ++deaths;
      if (lives > 0) {
         this.phase = LOST;
         this.app.showMenu(25, -1);
      } else {
         this.phase = OVER;
         this.app.showMenu(screen, -1);
      }
   }

   /**
    * After a won level: on to the next one, saved, then the upgrade screen; after the last world
    * the game is finished.
    */
   private void nextLevel() {
      if (++level == levelCounts[world]) {
         level = 0;
         if (++world == levelCounts.length) {
            this.phase = OVER;
            this.app.showMenu(27, -1);
            return;
         }
      }

      GameState.unlockLevels(world, level);
      this.record.score = score;
      this.record.level = level;
      this.record.world = world;
      this.record.upgradePoints = GameState.getAvailable();
      this.record.lives = lives;
      this.record.deaths = deaths;
      this.app.saveGame(this.record);
      this.phase = NEXT;
      this.app.showUpgrades();
   }

   /**
    * The tutorial's bubbles point at the cursor, the soul counter and the time bar in turn; after
    * the last it is done for good.
    */
   private void showTutorial(int step) {
      this.bubble = null;
      this.tutorialStep = step;
      switch(step) {
      case 0:
         this.bubble = new SpeechBubble(StringTable.strings[75], centre(BOARD_X, this.cursorX),
            centre(BOARD_Y, this.cursorY), effects[2]);
         break;
      case 1:
         this.bubble = new SpeechBubble(StringTable.strings[76], SOULS_X, SOULS_Y, effects[2]);
         this.bubble.setTop(BOARD_Y + 4);
         break;
      case 2:
         this.bubble = new SpeechBubble(StringTable.strings[77], BAR_X + BAR_WIDTH / 2, BAR_Y, effects[2]);
         this.bubble.setTop(BOARD_Y + 4);
         break;
      default:
         this.tutorialStep = -1;
         tutorialDone = true;
         this.app.saveSettings();
         break;
      }
   }

   private static int centre(int origin, int cell) {
      return origin + cell * CELL + CELL / 2;
   }

   public final void render(Graphics g) {
      MenuScreen.drawBackground(g, 0);
      Object font = MainCanvas.defaultFont;
      MainCanvas.drawText(g, font, "" + score, 4, SOULS_Y, Graphics.VCENTER | Graphics.LEFT);
      frameSets[0].paintFrame(g, SOULS_X, SOULS_Y, Graphics.VCENTER | Graphics.HCENTER);
      MainCanvas.drawText(g, font, this.souls + "/" + soulCounts[world][level], SOULS_X + 10, SOULS_Y,
         Graphics.VCENTER | Graphics.LEFT);
      for(int i = 0; i < lives; ++i) {
         frames[14].drawOffset(g, 4 + i * (frames[14].drawWidth + 2), BAR_Y, Graphics.VCENTER | Graphics.LEFT);
      }

      g.setColor(ListMenu.colorOn);
      g.drawRect(BAR_X, BAR_Y - 5, BAR_WIDTH, 10);
      g.fillRect(BAR_X + 2, BAR_Y - 3, (BAR_WIDTH - 3) * Math.min(this.timeLeft, this.timeTotal) / Math.max(1, this.timeTotal), 7);
      drawBox(g, BOARD_X - 2, BOARD_Y - 2, SIZE * CELL + 4, SIZE * CELL + 4);
      effects[1].paintFrame(g, centre(BOARD_X, this.cursorX), centre(BOARD_Y, this.cursorY), Graphics.VCENTER | Graphics.HCENTER);
      if (this.pickedX >= 0) {
         effects[2].paintFrame(g, centre(BOARD_X, this.pickedX), centre(BOARD_Y, this.pickedY), Graphics.VCENTER | Graphics.HCENTER);
      }

      for(int y = 0; y < SIZE; ++y) {
         for(int x = 0; x < SIZE; ++x) {
            int gem = this.board.getCell(x, y);
            if (gem != 0) {
               gems[Board.getColor(gem) - 1].paintFrame(g, centre(BOARD_X, x), centre(BOARD_Y, y), Graphics.VCENTER | Graphics.HCENTER);
               if (Board.getSpecial(gem) != 0) {
                  frameSets[(Board.getSpecial(gem) >> 8) - 1].paintFrame(g, centre(BOARD_X, x), centre(BOARD_Y, y), Graphics.VCENTER | Graphics.HCENTER);
               }
            }
         }
      }

      for(int i = 0; i < this.sprites.size(); ++i) {
         ((ClippedSprite)this.sprites.elementAt(i)).paint(g);
      }

      for(int i = 0; i < this.flights.size(); ++i) {
         int[] flight = (int[])this.flights.elementAt(i);
         effects[0].paintFrame(g, flight[0] + (SOULS_X - flight[0]) * flight[2] / 500,
            flight[1] + (SOULS_Y - flight[1]) * flight[2] / 500, Graphics.VCENTER | Graphics.HCENTER);
      }

      if (this.bubble != null) {
         this.bubble.paint(g);
      }

      MainCanvas.drawText(g, font, StringTable.strings[79], 236, 316, Graphics.BOTTOM | Graphics.RIGHT);
   }
}
