/*
 * Holds shared resources: a small system font, parallel music track tables, and the mapping from
 * device key codes to the game's key bit flags.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class GameResources
{

    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * trackNames, trackTypes and trackEnabled are parallel arrays indexed by track number, so all
     * three must keep the same length and order.
     */
    public static final String trackNames[] = {
        "/music/track_menu.mid", "/music/track_game.mid"
    };
    /**
     * Both tracks get the type index SoundPlayer gives for the mid extension.
     */
    public static final int trackTypes[] = {
        SoundPlayer.getTypeIndex("mid"), SoundPlayer.getTypeIndex("mid")
    };
    public static final boolean trackEnabled[] = {
        true, true
    };

    // Maps a device key code to the key bit flags used by the game
    public static final int keyToFlag(int i)
    {
        // Digit d maps to 128 << d, so '5' gives 4096, and '*' and '#' take the next two bits.
        // Unlisted codes return 0, which no flag test matches.
        switch (i)
        {
            case 51: // '3'
            {
                return 1024;
            }
            case 49: // '1'
            {
                return 256;
            }
            case 57: // '9'
            {
                return 65536;
            }
            case 55: // '7'
            {
                return 16384;
            }
            case 50: // '2'
            {
                return 512;
            }
            case 56: // '8'
            {
                return 32768;
            }
            case 52: // '4'
            {
                return 2048;
            }
            case 54: // '6'
            {
                return 8192;
            }
            case 53: // '5'
            {
                return 4096;
            }
            case 48: // '0'
            {
                return 128;
            }
            case 42: // '*'
            {
                return 0x20000;
            }
            case 35: // '#'
            {
                return 0x40000;
            }
            // Some negative codes return combined masks, so one key satisfies several flag tests:
            // -10 and -6 both carry bit 1, -11 and -7 both carry bit 2 and 0x400000, and -6 and -7
            // share 0x80000.
            case -1:
            {
                return 8;
            }
            case -10:
            {
                return 0x100001;
            }
            case -11:
            {
                return 0x600002;
            }
            case -5:
            {
                return 4;
            }
            case -2:
            {
                return 16;
            }
            case -4:
            {
                return 64;
            }
            case -3:
            {
                return 32;
            }
            case -6:
            {
                return 0x80001;
            }
            case -7:
            {
                return 0x480002;
            }
            default:
            {
                return 0;
            }
        }
    }

}
