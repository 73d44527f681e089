/*
 * Prints log messages to standard output, but only after configure has switched debug output on;
 * it starts off.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class Logger {

    private static boolean debugEnabled = false;

    private Logger() {
    }

    public static final void configure(MIDlet midlet, boolean enabled, int level) {
        debugEnabled = enabled;
    }

    public static final void log(String message) {
        if (debugEnabled) {
            System.out.println(message);
        }
    }
}
