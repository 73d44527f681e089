/*
 * Builds Animation objects from images under /gfx/ in two ways: loadFrameSets from tables of
 * explicit paths, one Animation per row with a shared delay, and loadAnimations by probing
 * numbered files 1.png, 2.png and onward in a folder per name. The static tables hold folder names
 * and per-row frame paths in the forms these two methods take.
 */
package unnamed;

import java.util.Vector;

public final class ResourceLoader {
   public static final String[] COLOR_NAMES = new String[]{"blue", "red", "cyan", "yellow", "green", "white", "violet", "steel"};
   public static final String[][] SMALL_IMAGE_PATHS = new String[][]{{"small/blue.png"}, {"small/red.png"}, {"small/cyan.png"}, {"small/yellow.png"}, {"small/green.png"}, {"small/white.png"}, {"small/violet.png"}};
   public static final String[] EFFECT_NAMES = new String[]{"soul", "charge", "xlight", "hlight", "vlight", "time", "solidarity"};
   public static final String[][] EFFECT_FRAME_PATHS = new String[][]{{"soulfly/1.png", "soulfly/2.png", "soulfly/3.png", "soulfly/4.png", "soulfly/5.png"}, {"cursor/1.png", "cursor/2.png", "cursor/3.png"}, {"target/1.png", "target/2.png"}, {"h_long/1.png", "h_long/2.png", "h_long/3.png"}, {"v_long/1.png", "v_long/2.png", "v_long/3.png"}, {"exp/1.png", "exp/2.png", "exp/3.png", "exp/4.png", "exp/5.png", "exp/6.png", "exp/7.png"}};

   /**
    * A frame that fails to load is logged and left null in its slot, so each Animation keeps its
    * row's frame count.
    */
   public static final Animation[] loadFrameSets(String[][] paths, int delay) {
      Animation[] sets = new Animation[paths.length];
      for(int set = 0; set < sets.length; ++set) {
         ImageFrame[] frames = new ImageFrame[paths[set].length];
         for(int frame = 0; frame < frames.length; ++frame) {
            try {
               frames[frame] = ImageFrame.load("/gfx/" + paths[set][frame]);
            } catch (Exception e) {
               Logger.log("Resources::Load RES[" + set + "][" + frame + "]");
               Logger.log("Resources::Load /gfx/" + paths[set][frame] + " = " + e);
               frames[frame] = null;
            }
         }
         sets[set] = new Animation(frames, delay);
      }
      return sets;
   }

   /**
    * Each animation's delay is 140 plus 10 per position in names, so the third gets 160.
    */
   public static final Animation[] loadAnimations(String[] names, int delay) {
      Animation[] animations = new Animation[names.length];
      for(int set = 0; set < animations.length; ++set) {
         Vector loaded = new Vector();
         int frame = 1;
         boolean loading = true;
         // frames are numbered from 1; the first missing file ends the animation
         while(loading) {
            try {
               ImageFrame image;
               if ((image = ImageFrame.load("/gfx/" + names[set] + "/" + frame + ".png")) != null) {
                  loaded.addElement(image);
               }
            } catch (Exception e) {
               // Loading ends only through this catch; a name whose 1.png fails gets an Animation
               // with no frames.
               Logger.log("" + names[set] + " load " + loaded.size());
               ImageFrame[] frames = new ImageFrame[loaded.size()];
               for(int i = 0; i < loaded.size(); ++i) {
                  frames[i] = (ImageFrame)loaded.elementAt(i);
               }
               animations[set] = new Animation(frames, 140 + set * 10);
               loading = false;
            }
            ++frame;
         }
      }
      return animations;
   }
}
