package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font whose glyphs are cut from one sheet image. Each character maps to an index into the
 * parallel charX, charY and charWidth arrays.
 */
public final class ImageFont
{

    public int lineHeight;
    public int spaceWidth;
    private Image sheet;
    private int charSpacing;
    private Hashtable charIndex;
    private short charX[];
    private short charY[];
    private short charWidth[];

    public ImageFont(Image image, String s, short aword0[], int i)
    {
        sheet = image;
        charWidth = aword0;
        lineHeight = i;
        spaceWidth = 5;
        // A charSpacing of -1 makes neighbouring glyphs overlap by one pixel.
        charSpacing = -1;
        short j = 0;
        short word0 = 0;
        charIndex = new Hashtable();
        charX = new short[charWidth.length];
        charY = new short[charWidth.length];
        // With no sheet, no character is indexed, so every glyph measures and draws as 0.
        if (sheet != null)
        {
            // Glyphs are packed left to right. When the next one would pass the sheet's right
            // edge, x resets to 0, y moves down one line height, and the same glyph is placed
            // again. The widths array needs at least s.length() entries.
            for (short word1 = 0; word1 < s.length();)
            {
                if (aword0[word1] + j > image.getWidth())
                {
                    j = 0;
                    word0 += i;
                    continue;
                }
                charX[word1] = j;
                charY[word1] = word0;
                Character character = new Character(s.charAt(word1));
                charIndex.put(character, new Short(word1));
                j += charWidth[word1];
                word1++;
            }

        }
    }

    /**
     * c takes c1's glyph. If c1 has none, Hashtable.put throws on the null value; the error is
     * logged and c stays unmapped.
     */
    public final void setAliasChar(char c, char c1)
    {
        try
        {
            Short short1 = (Short)charIndex.get(new Character(c1));
            charIndex.put(new Character(c), short1);
        }
        catch (Exception exception)
        {
            Logger.log((new StringBuffer()).append("ImageFont::setAliasChar = ").append(exception).toString());
        }
    }

    public final void setAliasString(String s, String s1)
    {
        try
        {
            // Characters are paired by position. s must be at least as long as s1, otherwise the
            // exception is logged and the remaining pairs are skipped.
            for (int i = 0; i < s1.length(); i++)
            {
                char c1 = s1.charAt(i);
                char c = s.charAt(i);
                setAliasChar(c, c1);
            }

        }
        catch (Exception exception)
        {
            Logger.log((new StringBuffer()).append("ImageFont::setAliasString = ").append(exception).toString());
        }
    }

    /**
     * Line breaks advance 0, a space advances spaceWidth, a tab four spaces, and an unmapped
     * character 0.
     */
    public final int charAdvance(char c)
    {
        switch (c)
        {
            case 13: // '\r'
            case 10: // '\n'
            {
                return 0;
            }
            case 32: // ' '
            {
                return spaceWidth;
            }
            case 9: // '\t'
            {
                return spaceWidth << 2;
            }
        }
        Short short1;
        if ((short1 = (Short)charIndex.get(new Character(c))) != null)
            return charWidth[short1.shortValue()];
        else
            return 0;
    }

    public final int measureRange(String s, int i, int j)
    {
        int k = 0;
        for (int l = i; l < j; l++)
            k += charAdvance(s.charAt(l)) + charSpacing;

        // charSpacing is added after every character, so the last one is taken back. Advances 5
        // and 6 with spacing -1 give 4 + 5 + 1 = 10, and an empty range gives 1.
        return k - charSpacing;
    }

    public final int measure(String s)
    {
        return measureRange(s, 0, s.length());
    }

    public static final String readLine(Reader reader)
        throws IOException
    {
        String s = "";
        int i;
        // Reads up to '\n' and drops it; a preceding '\r' stays in the string. End of stream
        // before a newline throws EOFException, so an unterminated last line is lost.
        while ((i = reader.read()) != 10) 
        {
            if (i < 0)
                throw new EOFException();
            s = (new StringBuffer()).append(s).append((char)i).toString();
        }
        return s;
    }

    public static final void parseSepShort(String s, String s1, short aword0[])
    {
        try
        {
            String s2;
            if ((s2 = s.trim()) != "")
            {
                for (int j = 0; j < aword0.length;)
                {
                    int k;
                    // Splits on the first separator. If none is found, or it is at index 0, the
                    // rest becomes the last value. Parsing stops when the array is full, and extra
                    // values are ignored. Parse errors are logged, and entries already filled are
                    // kept.
                    if ((k = s2.indexOf(s1)) <= 0)
                    {
                        aword0[j] = (short)Integer.parseInt(s2);
                        break;
                    }
                    String s3 = s2.substring(0, k).trim();
                    s2 = s2.substring(k + 1, s2.length()).trim();
                    aword0[j] = (short)Integer.parseInt(s3);
                    j++;
                }

            }
        }
        catch (Exception exception)
        {
            Logger.log((new StringBuffer()).append("WrapImage::ParseSepShort = ").append(exception).toString());
        }
    }

    public final void drawString(Graphics graphics, String s, int i, int j, int k)
    {
        Object obj = null;
        Object obj1 = null;
        // The anchor bits follow Graphics: BOTTOM (0x20) lifts the text by the line height,
        // VCENTER (2) by half, RIGHT (8) shifts it left by the full width, HCENTER (1) by half.
        // Glyphs are then drawn TOP|LEFT (20).
        if ((k & 0x20) != 0)
            j -= lineHeight;
        else
        if ((k & 2) != 0)
            j -= lineHeight >> 1;
        int l = measure(s);
        if ((k & 8) != 0)
            i -= l;
        else
        if ((k & 1) != 0)
            i -= l >> 1;
        int i1 = s.length();
        int j1 = 0;
        int k1 = 0;
        int l1 = 0;
        graphics.setColor(0xff00ff);
        for (int i2 = 0; i2 < i1;)
        {
            switch (s.charAt(i2))
            {
                case 13: // '\r'
                case 10: // '\n'
                    l1 = 0;
                    break;

                case 9: // '\t'
                    l1 = spaceWidth << 2;
                    break;

                case 32: // ' '
                    l1 = spaceWidth;
                    break;

                default:
                    Character character = new Character(s.charAt(i2));
                    Short short1;
                    if ((short1 = (Short)charIndex.get(character)) != null)
                    {
                        j1 = charX[short1.shortValue()];
                        k1 = charY[short1.shortValue()];
                        l1 = charWidth[short1.shortValue()];
                        ImageFrame.drawRegion(graphics, sheet, j1, k1, l1, lineHeight, i, j, 20);
                    } else
                    {
                        l1 = 0;
                    }
                    break;
            }
            // Every character, line breaks included, advances by its width plus charSpacing. A
            // newline does not start a new line here.
            i += l1 + charSpacing;
            i2++;
        }

    }

    /**
     * Loads s.png as the sheet and s.txt as "key = value" lines for alphabet, height and width
     * (comma separated). Any line containing "//" is skipped. alphabet must come before width,
     * because the width array is sized from it.
     */
    public static final ImageFont load(String s)
        throws Exception
    {
        Image image = Image.createImage((new StringBuffer()).append(s).append(".png").toString());
        int i = 0;
        String s1 = null;
        String s2 = "";
        String s3 = "";
        int k = 0;
        short aword0[] = null;
        Object obj = s.getClass();
        InputStreamReader reader = new InputStreamReader(new DataInputStream(((Class) (obj)).getResourceAsStream((new StringBuffer()).append(s).append(".txt").toString())));
        do
        {
            String s4;
            try
            {
                s4 = readLine(reader);
            }
            catch (EOFException _ex)
            {
                break;
            }
            String s5;
            if ((s5 = s4.trim()).indexOf("//") >= 0)
                continue;
            s2 = "";
            s3 = "";
            if (s5.indexOf("=") > 0)
            {
                s2 = s5.substring(0, s5.indexOf("="));
                s2 = s2.trim();
                s3 = s5.substring(s5.indexOf("=") + 1, s5.length());
                s3 = s3.trim();
            }
            if (!s2.equals("alphabet"))
            {
                if (s2.equals("height"))
                {
                    k = Integer.parseInt(s3);
                } else
                if (s2.equals("width"))
                {
                    aword0 = new short[s1.length()];
                    parseSepShort(s3, ",", aword0);
                }
            } else
            {
                s1 = s3;
            }
        } while (true);
        reader.close();
        return new ImageFont(image, s1, aword0, k);
    }
}
