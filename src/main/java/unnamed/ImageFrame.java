/*
 * Holds one rectangular region of a shared image plus an offset and a logical size, and draws it
 * by clipping to the region and drawing the whole image shifted so only the region shows. load
 * either wraps a whole PNG or, when that fails, reads a text descriptor at the path plus "0" whose
 * path, src and dst entries name a sheet under basePath and give four numbers each for the region
 * and its placement. Images are cached by path in one static table, so frames cut from the same
 * sheet share one Image.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFrame {
   private static String basePath = "";
   private static Hashtable imageCache;
   private Image image;
   private short srcX;
   private short srcY;
   private short srcWidth;
   private short srcHeight;
   private short dstX;
   private short dstY;
   public short drawWidth;
   public short drawHeight;

   public static final void setBasePath(String path) {
      basePath = path;
   }

   /**
    * Every value is narrowed to short, so inputs outside -32768 to 32767 wrap.
    */
   public ImageFrame(Image image, int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY, int drawWidth, int drawHeight) {
      this.srcX = (short)srcX;
      this.srcY = (short)srcY;
      this.srcWidth = (short)srcWidth;
      this.srcHeight = (short)srcHeight;
      this.dstX = (short)dstX;
      this.dstY = (short)dstY;
      this.drawWidth = (short)drawWidth;
      this.drawHeight = (short)drawHeight;
      this.image = image;
   }

   /**
    * Anchors by the source region's size and ignores the dst offset: HCENTER (1) moves left by
    * half the width and RIGHT (8) by all of it, VCENTER (2) and BOTTOM (32) likewise vertically; a
    * 50-wide region at x 120 with anchor 3 starts at 95.
    */
   public final void draw(Graphics g, int x, int y, int anchor) {
      if ((anchor & 1) != 0) {
         x -= this.srcWidth >> 1;
      } else if ((anchor & 8) != 0) {
         x -= this.srcWidth;
      }

      if ((anchor & 2) != 0) {
         y -= this.srcHeight >> 1;
      } else if ((anchor & 32) != 0) {
         y -= this.srcHeight;
      }

      drawRegion(g, this.image, this.srcX, this.srcY, this.srcWidth, this.srcHeight, x, y, 20);
   }

   /**
    * Anchors by the logical drawWidth and drawHeight, then adds dstX and dstY; with drawWidth 100,
    * dstX 10 and anchor 1 at x 120, the box starts at 70 and the region at 80.
    */
   public final void drawOffset(Graphics g, int x, int y, int anchor) {
      if ((anchor & 1) != 0) {
         x -= this.drawWidth >> 1;
      } else if ((anchor & 8) != 0) {
         x -= this.drawWidth;
      }

      if ((anchor & 2) != 0) {
         y -= this.drawHeight >> 1;
      } else if ((anchor & 32) != 0) {
         y -= this.drawHeight;
      }

      drawRegion(g, this.image, this.srcX, this.srcY, this.srcWidth, this.srcHeight, x + this.dstX, y + this.dstY, 20);
   }

   /**
    * Shifts x and y by the anchor the same way, narrows the clip to the target rectangle, draws
    * the full image moved by minus srcX and srcY so the region lands there, then restores the
    * caller's clip.
    */
   public static final void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height, int x, int y, int anchor) {
      if ((8 & anchor) > 0) {
         x -= width;
      } else if ((1 & anchor) > 0) {
         x -= width >> 1;
      }

      if ((32 & anchor) > 0) {
         y -= height;
      } else if ((2 & anchor) > 0) {
         y -= height >> 1;
      }

      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      g.clipRect(x, y, width, height);
      // clipRect intersects with the current clip, so a region wholly outside it skips drawImage.
      if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
         g.drawImage(image, x - srcX, y - srcY, 20);
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public static final ImageFrame load(String path) throws Exception {
      Image image = null;

      try {
         if ((image = (Image)imageCache.get(path)) != null) {
            return new ImageFrame(image, 0, 0, image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight());
         }

         image = Image.createImage(path);
         imageCache.put(path, image);
         return new ImageFrame(image, 0, 0, image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight());
      } catch (Exception loadError) {
         // no plain image: read a descriptor file with path, src and dst entries instead
         InputStreamReader reader = new InputStreamReader(new DataInputStream(path.getClass().getResourceAsStream(path + "0")));
         int lineCount = 0;
         Object unused = null;
         short[] src = new short[4];
         short[] dst = new short[4];

         while(true) {
            while(true) {
               try {
                  String line;
                  // Any line containing "//" anywhere is skipped whole.
                  while((line = readLine(reader).trim()).indexOf("//") >= 0) {
                  }

                  String key = "";
                  String value = "";
                  // A line without "=", or starting with it, leaves the key empty and is ignored.
                  if (line.indexOf("=") > 0) {
                     key = line.substring(0, line.indexOf("=")).trim();
                     value = line.substring(line.indexOf("=") + 1, line.length()).trim();
                  }

                  if (key.equals("path")) {
                     // Sheets are cached under the joined basePath path, so descriptors naming the
                     // same sheet load it once.
                     if ((image = (Image)imageCache.get(basePath + "/" + value)) == null) {
                        image = Image.createImage("" + basePath + "/" + value);
                        imageCache.put(basePath + "/" + value, image);
                     }
                  } else if (key.equals("src")) {
                     parseShorts(value, ",", src);
                  } else if (key.equals("dst")) {
                     parseShorts(value, ",", dst);
                  }
               } catch (EOFException eof) {
                  reader.close();
                  // End of file builds the frame; src or dst entries that never appeared stay
                  // zero, and with no path entry the image is null.
                  return new ImageFrame(image, src[0], src[1], src[2], src[3], dst[0], dst[1], dst[2], dst[3]);
               } catch (Exception readError) {
                  reader.close();
                  throw readError;
               }
            }
         }
      }
   }

   /**
    * Collects characters up to a line feed (10), leaving a carriage return for the caller's trim;
    * end of stream throws EOFException and drops the partial line, so a descriptor's last entry
    * must end in a newline.
    */
   public static final String readLine(Reader reader) throws IOException {
      String line = "";

      int read;
      while((read = reader.read()) != 10) {
         if (read < 0) {
            throw new EOFException();
         }

         line = line + (char)read;
      }

      return line;
   }

   /**
    * Fills values from the left, e.g. "4, 8, 16, 32" gives 4, 8, 16, 32; the last field is
    * whatever text remains, unfilled slots keep old values, and a parse error is logged and stops
    * filling with earlier slots kept.
    */
   public static final void parseShorts(String text, String separator, short[] values) {
      try {
         if ((text = text.trim()) == "") {
            return;
         }

         for(int i = 0; i < values.length; ++i) {
            int index;
            if ((index = text.indexOf(separator)) <= 0) {
               values[i] = (short)Integer.parseInt(text);
               break;
            }

            String part = text.substring(0, index).trim();
            text = text.substring(index + 1, text.length()).trim();
            values[i] = (short)Integer.parseInt(part);
         }
      } catch (Exception e) {
         Logger.log("WrapImage::ParseSepShort = " + e);
      }
   }

   static {
      imageCache = new Hashtable();
   }
}
