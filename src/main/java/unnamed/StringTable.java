/*
 * Loads 166 texts from one resource into the static strings array, indexed by text number.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StringTable {
   public static String[] strings = new String[166];

   // The resource holds all texts joined in one UTF string, followed by a UTF string whose chars are the text lengths
   public static final void load(String path) throws IOException {
      InputStream in;
      // A missing resource gives null, which is reported as IOException.
      if ((in = strings.getClass().getResourceAsStream(path)) == null) {
         throw new IOException(path + ": File not found");
      } else {
         String text;
         String lengths;
         DataInputStream stream = new DataInputStream(in);

         try {
            text = stream.readUTF();
            lengths = stream.readUTF();
         } finally {
            stream.close();
         }

         int count;
         // Any other count throws before strings is written, so the earlier contents stay.
         if ((count = lengths.length()) != 166) {
            throw new IOException("Wrong string count: " + count);
         } else {
            int offset = 0;

            for(int i = 0; i < 166; ++i) {
               // Each char is an unsigned 16-bit length: lengths 3 and 5 give strings[0] =
               // text[0..3) and strings[1] = text[3..8).
               int length = lengths.charAt(i) & '\uffff';
               strings[i] = text.substring(offset, offset + length);
               offset += length;
            }

         }
      }
   }
}
