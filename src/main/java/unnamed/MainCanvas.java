/*
 * Runs the program's top level from static fields: each update call advances the current state by
 * one step and render draws it, leading from animated and numbered logos through a splash and a
 * stepwise resource load into the menu (state 7) or a running game (state 8). Record 1 of one
 * record store holds the settings and record 2 one saved game, written by saveSettings and
 * saveGame and read back by loadSettings and loadGame. The text helpers take a font as Object and
 * branch between ImageFont and the system Font, so menuFont and defaultFont can hold either kind.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import ru.lanvetia.general.MIDlet;

/**
 * Boot and top-level state machine, all in static fields. The states run in the order 5, 6, 1, 2,
 * 3, 4, then 7; state 8 is entered from play(mode). States 5, 6 and 3 count timer up, while
 * state 1 counts it down.
 */
public final class MainCanvas extends Screen {
   public static boolean menuMusicOn = false;
   /**
    * Read by play to skip restarting track 1; set by playGameMusic and cleared by resetMusic.
    */
   public static boolean gameMusicOn = false;
   private static byte state;
   /**
    * Sub-step of state 4, 0 through 7, also passed to drawProgressBar as the progress.
    */
   private static byte loadStep;
   /**
    * Accumulates elapsed time in the units update receives; thresholds are 2000 for each logo, the
    * splash and the animated logo, and 100 per animation frame.
    */
   private static int timer;
   private static ImageFrame logoImage;
   private static ImageFrame splashImage;
   private static ImageFrame overlayImage;
   /**
    * In state 6 the index of the animation frame shown over the base logo; in state 1 the number
    * of numbered logos already loaded.
    */
   private static int logoIndex;
   /**
    * Eight frames: 0 to 3 from the d files and 4 to 7 from the n files, each n frame drawn above
    * the d frame with the same number.
    */
   private static ImageFrame[] logoFrames;
   private static Game game;
   private static MenuScreen menu;
   public static boolean sfxEnabled;
   public static boolean musicEnabled;
   public static boolean vibrationEnabled;
   public static Object menuFont;
   public static Object defaultFont;
   public static SoundPlayer soundPlayer;
   /**
    * Integer upgrade indexes filled by showUpgrades.
    */
   public static Vector shownUpgrades = new Vector();
   /**
    * These are defaults only. loadSettings overwrites them from record 1; saveSettings writes them
    * back there.
    */
   public static int[] bestScores = new int[]{30000, 80000, 200000, 300000, 500000};
   /**
    * Read from application properties in the constructor.
    */
   public String noSms;
   public String friendText;
   public String siteUrl;

   public MainCanvas(GameCanvas canvas) {
      super(canvas);
      // Boot starts with the animated logo.
      state = 5;
      loadStep = 0;
      MIDlet midlet;
      (midlet = MIDlet.getInstance()).getAppProperty("Code");
      midlet.getAppProperty("Short-Number");
      this.friendText = midlet.getAppProperty("Friend-Text");
      this.siteUrl = midlet.getAppProperty("SiteURL");
      this.noSms = midlet.getAppProperty("No-SMS");
      Init.initialize();
   }

   /**
    * Each case returns or breaks after one step, so a state change takes effect on the following
    * call.
    */
   public final void update(long elapsed) {
      switch(state) {
      case 1:
         // numbered logos are shown one after another until the next one is missing
         if (timer <= 0) {
            try {
               // Logos are tried as /logo1.png, /logo2.png and so on, since logoIndex is reset to
               // 0 before this state starts.
               logoImage = ImageFrame.load("/logo" + (logoIndex + 1) + ".png");
               ++logoIndex;
               timer = 2000;
               return;
            } catch (Exception e) {
               // The first logo that fails to load ends this state, including when none exists.
               timer = 0;
               state = 2;
               return;
            }
         }
         timer = (int)(timer - elapsed);
         return;
      case 2:
         try {
            // A missing splash is ignored; state 3 then waits its 2000 with nothing drawn.
            splashImage = ImageFrame.load("/splash.png");
         } catch (Exception e) {
         }
         timer = 0;
         state = 3;
         return;
      case 3:
         timer = (int)(timer + elapsed);
         if (timer >= 2000) {
            state = 4;
            return;
         }
         break;
      case 4:
         // resources are loaded one step per frame so the progress bar can be drawn
         switch(loadStep) {
         case 0:
            try {
               // A failed string table load is ignored.
               StringTable.load("/lang/ru.lng");
            } catch (Exception e) {
            }
            ++loadStep;
            break;
         case 1:
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            try {
               // Falls back to the system medium font when the image font is missing.
               defaultFont = ImageFont.load("/font/game");
            } catch (Exception e) {
               defaultFont = font;
            }
            ++loadStep;
            break;
         case 2:
            try {
               // Any failure here, in loading the font or setting its alias string, leaves
               // menuFont equal to defaultFont.
               menuFont = ImageFont.load("/font/menu");
               ((ImageFont)menuFont).setAliasString(StringTable.strings[56], StringTable.strings[57]);
            } catch (Exception e) {
               menuFont = defaultFont;
            }
            ++loadStep;
            break;
         case 3:
            // Only advances, giving the progress bar one more stage.
            ++loadStep;
            break;
         case 4:
            sfxEnabled = true;
            musicEnabled = true;
            vibrationEnabled = true;
            soundPlayer = new SoundPlayer(GameResources.trackNames, GameResources.trackTypes, GameResources.trackEnabled);
            ++loadStep;
            break;
         case 5:
            game = new Game(this, canvas);
            menu = new MenuScreen(this, canvas);
            // Settings are read after step 4 sets the defaults, so stored values override them.
            // With no record, everything stays enabled. Storing them at once makes record 1 the
            // settings before any game is saved as record 2.
            this.loadSettings();
            this.saveSettings();
            MenuScreen.loadBackground(0);
            ++loadStep;
            break;
         case 6:
            Game.loadResources();
            ++loadStep;
            break;
         case 7:
            // loadStep stays 7 on leaving, and state 7 draws the menu instead of the bar.
            this.showMenu(15, -1);
            menu.selectedIndex[0] = 1;
            state = 7;
            break;
         default:
            break;
         }
         return;
      case 5:
         // The first call only loads the eight frames and returns, so timing starts on the next
         // call.
         if (logoFrames == null) {
            try {
               logoFrames = new ImageFrame[8];
               for(int i = 0; i < 4; ++i) {
                  logoFrames[i] = ImageFrame.load("/logo/d" + i + ".png");
                  logoFrames[i + 4] = ImageFrame.load("/logo/n" + i + ".png");
               }
               return;
            } catch (Exception e) {
               // If any frame fails, the animation is skipped and the numbered logos follow
               // directly.
               Logger.log("GUI::Error loading Brightfield Logo = " + e);
               state = 1;
               return;
            }
         }
         timer = (int)(timer + elapsed);
         // After more than 2000 the animation starts from frame 0.
         if (timer > 2000) {
            timer = 0;
            logoIndex = 0;
            state = 6;
            return;
         }
         break;
      case 6:
         timer = (int)(timer + elapsed);
         // Every 100 the next frame shows; at logoIndex 4 the frames are released and state 1
         // starts with logoIndex back at 0.
         if (timer > 100) {
            timer = 0;
            ++logoIndex;
            if (logoIndex == 4) {
               logoFrames = null;
               timer = 0;
               logoIndex = 0;
               state = 1;
               return;
            }
         }
         break;
      case 7:
         menu.update(elapsed);
         return;
      case 8:
         game.tick((int)elapsed);
         break;
      default:
         break;
      }
   }

   /**
    * Draws a 192-pixel bar from x 24 to 216 between y 280 and 300, centered on the 240-wide
    * screen; filled is 192 times step over stepCount minus 1, so step 3 of 7 gives 96, half the
    * bar, and step 7 gives 224, which fills all of it.
    */
   public static final void drawProgressBar(Graphics g, int step, int stepCount) {
      int red = 0;
      int green = 0;
      int blue = 0;
      int lineRed = 0;
      int lineGreen = 0;
      int lineBlue = 0;
      int filled = 192 * step / (stepCount - 1);

      for(int x = 0; x < 192; x += 2) {
         int shade;
         // Shade rises from 0 at the left end to 255 at x 96 and falls to 6 at x 190, with blue
         // four times the shade capped at 255, so the middle is brightest.
         if (x < 96) {
            shade = x * 255 / 96;
         } else {
            shade = 255 - (x - 96) * 255 / 96;
         }

         g.setColor(0, shade, Math.min(255, shade << 2));
         // Border segments are 3 pixels long every 2 pixels, so they join into solid lines, while
         // the 1-pixel fill every 2 pixels shows as stripes.
         g.drawLine(x + 24, 280, x + 24 + 2, 280);
         g.drawLine(x + 24, 300, x + 24 + 2, 300);
         if (x < filled) {
            g.fillRect(x + 24, 282, 1, 17);
         }
      }

   }

   public final void render(Graphics g) {
      // Resets the clip each frame so clipping left by earlier drawing does not carry over.
      g.setClip(0, 0, 240, 320);
      switch(state) {
      case 1:
         if (logoImage != null) {
            g.setColor(16777215);
            g.fillRect(0, 0, 240, 320);
            logoImage.drawOffset(g, 120, 160, 3);
            // Cleared after drawing, so each loaded logo is painted on one frame only.
            logoImage = null;
         }
         break;
      case 3:
         if (splashImage != null) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            splashImage.drawOffset(g, 120, 160, 3);
            // The splash is likewise painted once.
            splashImage = null;
         }

         if (overlayImage != null) {
            overlayImage.drawOffset(g, 120, 160, 3);
            overlayImage = null;
         }
         break;
      case 4:
         drawProgressBar(g, loadStep, 7);
         break;
      case 5:
         g.setColor(0);
         g.fillRect(0, 0, 240, 320);
         if (logoFrames != null) {
            // With anchor 33 (HCENTER | BOTTOM) the n frame's bottom sits one pixel above the
            // centered d frame: for a drawHeight of 100, y is 109 and the d frame's box spans 110
            // to 209.
            logoFrames[4].drawOffset(g, 120, (320 - logoFrames[0].drawHeight >> 1) - 1, 33);
            logoFrames[0].drawOffset(g, 120, 160, 3);
         }
         break;
      case 6:
         g.setColor(0);
         g.fillRect(0, 0, 240, 320);
         if (logoFrames != null) {
            logoFrames[4].drawOffset(g, 120, (320 - logoFrames[0].drawHeight >> 1) - 1, 33);
            logoFrames[0].drawOffset(g, 120, 160, 3);
            // While logoIndex is below 3 the next pair, frames 1 to 3 with 5 to 7, is drawn over
            // the base pair.
            if (logoIndex < 3) {
               logoFrames[4 + logoIndex + 1].drawOffset(g, 120, (320 - logoFrames[0].drawHeight >> 1) - 1, 33);
               logoFrames[logoIndex + 1].drawOffset(g, 120, 160, 3);
            }
         }
         break;
      case 7:
         // Falls through into the empty cases and breaks.
         menu.paint(g);
      case 2:
      default:
         break;
      case 8:
         game.render(g);
      }

   }

   /**
    * A saved game counts only if it has a nonzero world or upgrade points.
    */
   public final boolean hasSavedGame() {
      SavedGame record;
      // A null from a read error also counts as no saved game.
      if ((record = loadGame()) == null || record.world == 0 && record.upgradePoints == 0) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Record 2 holds six ints then 16 upgrade levels, 88 bytes in all. Returns an empty record
    * when fewer than two records exist and null on any read error.
    */
   public static final SavedGame loadGame() {
      SavedGame record = new SavedGame();

      try {
         RecordStore store;
         // The true flag creates the store when it is absent.
         if ((store = RecordStore.openRecordStore("bubblesStorage", true)) != null && store.getNumRecords() > 1) {
            byte[] data = store.getRecord(2);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            record.score = in.readInt();
            record.level = in.readInt();
            record.world = in.readInt();
            record.upgradePoints = in.readInt();
            record.lives = in.readInt();
            record.deaths = in.readInt();
            record.upgrades = new int[16];

            for(int i = 0; i < record.upgrades.length; ++i) {
               record.upgrades[i] = in.readInt();
            }
         }

         if (store != null) {
            store.closeRecordStore();
         }

         return record;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Does nothing until loading step 5 has created game. upgrades must have 16 entries for
    * loadGame to read the record back.
    */
   public final void saveGame(SavedGame record) {
      if (game == null) {
         return;
      }

      try {
         RecordStore store;
         if ((store = RecordStore.openRecordStore("bubblesStorage", true)) != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out;
            (out = new DataOutputStream(bytes)).writeInt(record.score);
            out.writeInt(record.level);
            out.writeInt(record.world);
            out.writeInt(record.upgradePoints);
            out.writeInt(record.lives);
            out.writeInt(record.deaths);

            for(int i = 0; i < record.upgrades.length; ++i) {
               out.writeInt(record.upgrades[i]);
            }

            byte[] data = bytes.toByteArray();
            // With only the settings record present, addRecord yields id 2 because record ids are
            // assigned in sequence from 1; once two exist, record 2 is overwritten.
            if (store.getNumRecords() == 2) {
               store.setRecord(2, data, 0, data.length);
            } else {
               store.addRecord(data, 0, data.length);
            }

            store.closeRecordStore();
         }

      } catch (Exception e) {
      }
   }

   /**
    * Writes six flags then the five best scores, 26 bytes; loadSettings reads them in the same
    * order, so both must change together.
    */
   public final void saveSettings() {
      try {
         RecordStore store;
         if ((store = RecordStore.openRecordStore("bubblesStorage", true)) != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out;
            (out = new DataOutputStream(bytes)).writeBoolean(sfxEnabled);
            out.writeBoolean(musicEnabled);
            out.writeBoolean(vibrationEnabled);
            out.writeBoolean(Game.hintsEnabled);
            out.writeBoolean(Game.tutorialDone);
            out.writeBoolean(Game.hardMode);

            for(int i = 0; i < bestScores.length; ++i) {
               out.writeInt(bestScores[i]);
            }

            byte[] data = bytes.toByteArray();
            // An empty store gets the settings as record 1 through addRecord; otherwise record 1
            // is overwritten.
            if (store.getNumRecords() == 0) {
               store.addRecord(data, 0, data.length);
            } else {
               store.setRecord(1, data, 0, data.length);
            }

            bytes.close();
            out.close();
            store.closeRecordStore();
         }

      } catch (Exception e) {
      }
   }

   /**
    * Reads record 1 in saveSettings' order; a read error stops part way with fields already read
    * kept, and an empty store leaves every value as it was.
    */
   public final void loadSettings() {
      try {
         RecordStore store;
         if ((store = RecordStore.openRecordStore("bubblesStorage", true)) != null && store.getNumRecords() > 0) {
            byte[] data = store.getRecord(1);
            DataInputStream in;
            sfxEnabled = (in = new DataInputStream(new ByteArrayInputStream(data))).readBoolean();
            musicEnabled = in.readBoolean();
            vibrationEnabled = in.readBoolean();
            Game.hintsEnabled = in.readBoolean();
            Game.tutorialDone = in.readBoolean();
            Game.hardMode = in.readBoolean();

            for(int i = 0; i < bestScores.length; ++i) {
               bestScores[i] = in.readInt();
            }
         }

         if (store != null) {
            store.closeRecordStore();
         }

      } catch (Exception e) {
      }
   }

   /**
    * Resumes music only while music is enabled, matching onHide, which stops it under the same
    * flag.
    */
   public final void onShow() {
      if (musicEnabled) {
         soundPlayer.replay();
      }

   }

   public final void onHide() {
      if (musicEnabled) {
         soundPlayer.stopAll();
      }

   }

   /**
    * Plays track 1 looped. gameMusicOn is set only when music is on, so with music off
    * play(mode) resets the music every time.
    */
   public static final void playGameMusic() {
      if (musicEnabled) {
         soundPlayer.releaseAll();
         soundPlayer.load(1);
         soundPlayer.play(1, -1);
         gameMusicOn = true;
      }
   }

   /**
    * Does for track 0 and menuMusicOn what playGameMusic does for track 1.
    */
   public static final void playMenuMusic() {
      if (musicEnabled) {
         soundPlayer.releaseAll();
         soundPlayer.load(0);
         soundPlayer.play(0, -1);
         menuMusicOn = true;
      }
   }

   /**
    * Clears both music flags, so the next playGameMusic or playMenuMusic restarts its track.
    */
   public static final void resetMusic() {
      soundPlayer.stopAll();
      soundPlayer.releaseAll();
      menuMusicOn = false;
      gameMusicOn = false;
   }

   public final void showMenu(int screen, int option) {
      menu.onSelect(screen, option);
      state = 7;
   }

   /**
    * Uses the width of a space as the character width for either font kind.
    */
   public static final int getCharWidth(Object font) {
      int width;
      if (font instanceof ImageFont) {
         width = ((ImageFont)font).spaceWidth;
      } else {
         width = ((Font)font).charWidth(' ');
      }

      return width;
   }

   public static final int getCharHeight(Object font) {
      int height;
      if (font instanceof ImageFont) {
         height = ((ImageFont)font).lineHeight;
      } else {
         height = ((Font)font).getHeight();
      }

      return height;
   }

   public static final int measureText(Object font, String text) {
      int width;
      if (font instanceof ImageFont) {
         width = ((ImageFont)font).measure(text);
      } else {
         width = ((Font)font).stringWidth(text);
      }

      return width;
   }

   /**
    * MIDP drawString rejects VCENTER, so for a system font bit 2 is cleared, BOTTOM (32) set and y
    * moved down half the font height: anchor 3 with a 16-pixel font becomes 33 at y plus 8. That
    * branch always draws in white.
    */
   public static final void drawText(Graphics g, Object font, String text, int x, int y, int anchor) {
      if (font instanceof ImageFont) {
         ((ImageFont)font).drawString(g, text, x, y, anchor);
      } else {
         g.setFont((Font)font);
         g.setColor(16777215);
         if ((anchor & 2) == 2) {
            g.drawString(text, x, y + ((Font)font).getHeight() / 2, anchor & -3 | 32);
         } else {
            g.drawString(text, x, y, anchor);
         }
      }

   }

   /**
    * Stacks lines one line height apart from y; for a system font with VCENTER only the first line
    * is centered on y, by the same BOTTOM substitution as drawText, and the rest follow below it.
    */
   public static final void drawTextLines(Graphics g, Object font, String[] lines, int x, int y, int anchor) {
      int line;
      if (font instanceof ImageFont) {
         ImageFont imageFont;
         for(line = 0; line < lines.length; ++line) {
            (imageFont = (ImageFont)font).drawString(g, lines[line], x, y + line * imageFont.lineHeight, anchor);
         }
      } else {
         g.setFont((Font)font);
         g.setColor(16777215);
         int halfHeight;
         if ((anchor & 2) == 2) {
            halfHeight = ((Font)font).getHeight() / 2;

            for(line = 0; line < lines.length; ++line) {
               g.drawString(lines[line], x, y + halfHeight + line * g.getFont().getHeight(), anchor & -3 | 32);
            }
         } else {
            for(line = 0; line < lines.length; ++line) {
               g.drawString(lines[line], x, y + line * g.getFont().getHeight(), anchor);
            }
         }
      }

   }

   /**
    * Mode 1 saves and shows a new record with lives from newGameValues[0] and every upgrade set
    * to -1. Mode 2 shows the stored record, which may be null. Music restarts only if track 1 is
    * not already marked as playing.
    */
   public final void play(int mode) {
      // State 8 is set before the switch, so any other mode only switches to the game screen
      // without starting a record.
      state = 8;
      if (!gameMusicOn) {
         resetMusic();
         playGameMusic();
      }

      SavedGame record;
      switch(mode) {
      case 1:
         (record = new SavedGame()).lives = Game.newGameValues[0];
         record.upgrades = new int[16];

         for(int i = 0; i < record.upgrades.length; ++i) {
            record.upgrades[i] = -1;
         }

         // The new record is stored before the game starts, so a later loadGame returns it.
         this.saveGame(record);
         game.startFrom(record);
         return;
      case 2:
         game.startFrom(loadGame());
      case 0:
      default:
      }
   }

   /**
    * Rebuilds the list as Integer upgrade indexes, keeping upgrades that can be raised or already
    * have progress, then opens menu screen 5.
    */
   public final void showUpgrades() {
      shownUpgrades.removeAllElements();

      for(int level = 0; level < GameState.getLevelCount(); ++level) {
         if (GameState.canUpgrade(level, Game.currentWorld(), Game.currentLevel()) || GameState.getLevel(level) > 0) {
            shownUpgrades.addElement(new Integer(level));
         }
      }

      this.showMenu(5, -1);
   }
}
