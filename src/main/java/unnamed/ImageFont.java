/*
 * Bitmap font cut from one image sheet. load reads path.png and a path.txt of key = value lines
 * (alphabet, height, and width as comma-separated glyph widths) and passes them to the
 * constructor. The constructor places each glyph on the sheet and maps its character to a glyph
 * index. charAdvance, measureRange and drawString share one set of advance rules: line breaks 0,
 * space spaceWidth, tab four spaces, unknown characters 0, plus charSpacing between glyphs. The
 * alias methods make extra characters reuse an existing glyph index.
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

    public ImageFont(Image image, String alphabet, short widths[], int height)
    {
        sheet = image;
        charWidth = widths;
        lineHeight = height;
        spaceWidth = 5;
        // A spacing of -1 makes neighbouring glyphs overlap by one pixel.
        charSpacing = -1;
        short x = 0;
        short y = 0;
        // charIndex maps each Character to its Short glyph index; a character repeated in the
        // alphabet keeps the later index.
        charIndex = new Hashtable();
        charX = new short[charWidth.length];
        charY = new short[charWidth.length];
        // With no sheet, no character is mapped, so only line breaks, spaces and tabs have any
        // width.
        if (sheet != null)
        {
            // Glyphs are packed left to right. When the next one would pass the sheet's right
            // edge, x resets to 0, y moves down one line height, and the same glyph is placed
            // again. The widths array needs at least alphabet.length() entries.
            for (short index = 0; index < alphabet.length();)
            {
                if (widths[index] + x > image.getWidth())
                {
                    x = 0;
                    y += height;
                    continue;
                }
                charX[index] = x;
                charY[index] = y;
                Character character = new Character(alphabet.charAt(index));
                charIndex.put(character, new Short(index));
                x += charWidth[index];
                index++;
            }

        }
    }

    public final void setAliasChar(char c, char c1)
    {
        try
        {
            // If c1 has no glyph, get returns null and Hashtable.put throws on the null value; the
            // exception is logged and no alias is added.
            Short short1 = (Short)charIndex.get(new Character(c1));
            charIndex.put(new Character(c), short1);
        }
        catch (Exception exception)
        {
            Logger.log("ImageFont::setAliasChar = " + exception);
        }
    }

    public final void setAliasString(String s, String s1)
    {
        try
        {
            // Characters pair up by position, so s[i] aliases s1[i]. If s is shorter, charAt
            // throws and the aliases made so far stay.
            for (int i = 0; i < s1.length(); i++)
            {
                char c1 = s1.charAt(i);
                char c = s.charAt(i);
                setAliasChar(c, c1);
            }

        }
        catch (Exception exception)
        {
            Logger.log("ImageFont::setAliasString = " + exception);
        }
    }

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

        // Spacing goes only between glyphs, so the last one is taken back: widths 5 and 6 give (5
        // - 1) + (6 - 1) + 1 = 10. An empty range gives -charSpacing, which is 1.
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
        // The newline is left out but a carriage return is kept. EOF throws EOFException even
        // after partial text, so a last line without a newline is not returned.
        while ((i = reader.read()) != '\n') 
        {
            if (i < 0)
                throw new EOFException();
            s = s + (char)i;
        }
        return s;
    }

    public static final void parseSepShort(String text, String separator, short values[])
    {
        try
        {
            String rest;
            if ((rest = text.trim()) != "")
            {
                // Each value is taken at the next separator. Text with no further separator, or
                // with one at position 0, is parsed whole as the last value, so the text 3, 4,5
                // fills 3, 4, 5. Values beyond the array length are ignored, and a parse failure
                // is logged while the values already stored are kept.
                for (int i = 0; i < values.length;)
                {
                    int split;
                    if ((split = rest.indexOf(separator)) <= 0)
                    {
                        values[i] = (short)Integer.parseInt(rest);
                        break;
                    }
                    String token = rest.substring(0, split).trim();
                    rest = rest.substring(split + 1, rest.length()).trim();
                    values[i] = (short)Integer.parseInt(token);
                    i++;
                }

            }
        }
        catch (Exception exception)
        {
            Logger.log("WrapImage::ParseSepShort = " + exception);
        }
    }

    public final void drawString(Graphics graphics, String text, int x, int y, int anchor)
    {
        // Anchors shift the top-left start point: BOTTOM by a full line height, VCENTER by half,
        // RIGHT by the measured width and HCENTER by half of it. TOP and LEFT need no shift.
        if ((anchor & Graphics.BOTTOM) != 0)
            y -= lineHeight;
        else
        if ((anchor & Graphics.VCENTER) != 0)
            y -= lineHeight >> 1;
        int width = measure(text);
        if ((anchor & Graphics.RIGHT) != 0)
            x -= width;
        else
        if ((anchor & Graphics.HCENTER) != 0)
            x -= width >> 1;
        int length = text.length();
        int srcX = 0;
        int srcY = 0;
        int advance = 0;
        graphics.setColor(0xff00ff);
        for (int index = 0; index < length;)
        {
            switch (text.charAt(index))
            {
                case 13: // '\r'
                case 10: // '\n'
                    advance = 0;
                    break;

                case 9: // '\t'
                    advance = spaceWidth << 2;
                    break;

                case 32: // ' '
                    advance = spaceWidth;
                    break;

                default:
                    Character character = new Character(text.charAt(index));
                    Short short1;
                    if ((short1 = (Short)charIndex.get(character)) != null)
                    {
                        srcX = charX[short1.shortValue()];
                        srcY = charY[short1.shortValue()];
                        advance = charWidth[short1.shortValue()];
                        // Each glyph is copied from its sheet position as a rectangle of its own
                        // width and the line height.
                        ImageFrame.drawRegion(graphics, sheet, srcX, srcY, advance, lineHeight, x, y, Graphics.TOP | Graphics.LEFT);
                    } else
                    {
                        advance = 0;
                    }
                    break;
            }
            // x advances by the same amounts that measureRange uses, so the drawn width matches
            // measure.
            x += advance + charSpacing;
            index++;
        }

    }

    public static final ImageFont load(String path)
        throws Exception
    {
        Image image = Image.createImage(path + ".png");
        String alphabet = null;
        String key = "";
        String value = "";
        int height = 0;
        short widths[] = null;
        InputStreamReader reader = new InputStreamReader(new DataInputStream(path.getClass().getResourceAsStream(path + ".txt")));
        do
        {
            String line;
            try
            {
                line = readLine(reader);
            }
            catch (EOFException eof)
            {
                break;
            }
            String trimmed;
            // A line containing // anywhere is skipped as a comment.
            if ((trimmed = line.trim()).indexOf("//") >= 0)
                continue;
            key = "";
            value = "";
            // Without an = after the first character, the key stays empty and the line changes
            // nothing.
            if (trimmed.indexOf("=") > 0)
            {
                key = trimmed.substring(0, trimmed.indexOf("="));
                key = key.trim();
                value = trimmed.substring(trimmed.indexOf("=") + 1, trimmed.length());
                value = value.trim();
            }
            if (!key.equals("alphabet"))
            {
                if (key.equals("height"))
                {
                    height = Integer.parseInt(value);
                } else
                if (key.equals("width"))
                {
                    // The width line needs the alphabet line before it, since the array is sized
                    // to the alphabet length.
                    widths = new short[alphabet.length()];
                    parseSepShort(value, ",", widths);
                }
            } else
            {
                alphabet = value;
            }
        } while (true);
        reader.close();
        return new ImageFont(image, alphabet, widths, height);
    }
}
