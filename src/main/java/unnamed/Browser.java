package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Opens web addresses through the phone, which MIDP 2.0 allows with MIDlet.platformRequest.
 */
public final class Browser {
   public static final boolean isAvailable() {
      String profiles = System.getProperty("microedition.profiles");
      return profiles != null && profiles.indexOf("MIDP-2.0") >= 0;
   }

   /**
    * Returns 1 when the MIDlet must exit before the address opens, 0 when not, and -1 when the
    * request fails.
    */
   public static final int open(MIDlet midlet, String url) {
      try {
         return midlet.platformRequest(url) ? 1 : 0;
      } catch (Exception e) {
         Logger.log("Browser::open = " + e);
         return -1;
      }
   }
}
