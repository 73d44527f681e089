package unnamed;

import java.util.Vector;

public final class TextWrapper {
   /**
    * Breaks text at spaces into lines no wider than width, and at each '\n'. A word wider than
    * width stands alone on its line.
    */
   public static final String[] wrap(String text, Object font, int width) {
      Vector lines = new Vector();
      String line = "";
      int start = 0;

      for(int i = 0; i <= text.length(); ++i) {
         char c = i < text.length() ? text.charAt(i) : '\n';
         if (c == ' ' || c == '\n') {
            String word = text.substring(start, i);
            String joined = line.length() == 0 ? word : line + " " + word;
            start = i + 1;
            if (line.length() > 0 && MainCanvas.measureText(font, joined) > width) {
               lines.addElement(line);
               line = word;
            } else {
               line = joined;
            }

            if (c == '\n') {
               lines.addElement(line);
               line = "";
            }
         }
      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }
}
