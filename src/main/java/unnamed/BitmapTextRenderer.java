package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapTextRenderer implements CharWidthTable
{

	/**
	 * Returns null when the image cannot be created. The exception message is printed, and gc runs
	 * either way.
	 */
	public static Image loadImage ( String path )
	{
		Image image = null;
		try
		{
			image = Image.createImage(path);
		} catch ( Exception e ) {
			System.out.println(e.getMessage());
		}
		Runtime.getRuntime().gc();
		return image;
	}

    // Text bytes: 0 ends the text, 127 is a space, 128 a line break, other values are glyph index + 1
    public static int drawRun ( Graphics g, Image image, byte string[], int x, int y, int startIndex, int endIndex, boolean singleLine, int lineWidth, int letterSpacing )
    {
    	int penX = x;
    	int i = 0;
    	int ch = 0;
    	try
    	{
    		for(i = startIndex; i < string.length; i++)
    		{
    			if(endIndex != -1 && i == endIndex)
    			{
    				break;
    			}

    			// Masks to 0..255 so that the signed byte -128 reads as 128, the line break.
    			ch = 0xff & string[i];
    			if(ch == 0)
    			{
    				break;
    			}

    			if(penX >= lineWidth + x || ch == 128)
    			{
    				if(singleLine)
    				{
    					return (i - startIndex) + 1;
    				} else {
    					penX = x;
    					y += 17;
    				}
    			} else {
    				if(ch == 127)
    				{
    					penX += 4;
    				} else {
    					ch--;
    					// The sheet holds 15 cells of 10x15 per row. Glyph 17 sits in column 2,
    					// row 1, so the image is drawn at (penX - 20, y - 15) and clipped to that one
    					// cell.
    					g.setClip(penX, y, 10, 15);
    					g.drawImage(image, penX - 10 * (ch % 15), y - 15 * (ch / 15), 0);
    					penX += (CharWidthTable.widths[ch] + letterSpacing);
    				}
    				if(penX >= lineWidth + x)
    				{
    					if(singleLine)
    					{
    						break;
    					} else {
    						penX = x;
    						y += 17;
    					}
    				}
    			}
    		}

    		// The count is one past the stopping position, so a 0, line break or wrap byte counts
    		// as consumed.
    		return (i - startIndex) + 1;
		} catch ( Exception e ) {
			System.out.println("" + ch);
		}
    	return (i - startIndex) + 1;
    }

    /**
     * Spaces count 4 here, as in drawRun. Keep the two in step, or the centring in drawLines
     * drifts.
     */
    public static int measureRun ( byte string[], int startIndex, int endIndex, int letterSpacing )
    {
	    int width = 0;
    	int i = 0;
	    for(i = startIndex; i < string.length && (endIndex < 0 ? true : i < endIndex); i++)
    	{
    		int ch = 0xff & string[i];
	    	if(ch == 0 || ch == 128)
	    	{
	    		break;
	    	}

		    if(ch == 127)
    		{
    			width += 4;
    		} else {
    			ch--;
    			width += (CharWidthTable.widths[ch] + letterSpacing);
    		}
    	}

    	return width;
    }

    public static Vector splitRuns ( int lineWidth, byte string[], int letterSpacing )
    {
    	Vector vector = new Vector();
    	int length = 0;
    	int start = 0;
    	do
    	{
    		// A negative result ends the split. Each piece is copied into its own array.
    		if((length = scanRunLength(string, start, -1, lineWidth, letterSpacing)) < 0)
    		{
    			break;
    		}
    		byte run[] = new byte[length];
    		System.arraycopy(string, start, run, 0, length);
    		vector.addElement(run);
    		start += length;
    	} while(length >= 0);
    	return vector;
    }

    public static void drawLines ( Graphics g, Image image, Vector lines, int x, int y, int startLine, int endLine, int letterSpacing, boolean centerText )
    {
    	int count = lines.size();
    	for(int j = startLine; j < count; j++)
    	{
    		byte line[] = (byte[])lines.elementAt(j);
    		int lineX = x;
    		if(centerText)
    		{
    			// Centres within 176 pixels and ignores x: a 100-pixel line starts at 38.
    			lineX = (176 - measureRun(line, 0, -1, letterSpacing)) / 2;
    		}
    		drawRun(g, image, line, lineX, y, 0, -1, false, 176, letterSpacing);
    		y += 15;
    		// Stops after line startLine + endLine, so at most endLine + 1 lines are drawn.
    		if(j == startLine + endLine)
    		{
    			break;
    		}
    	}
    }

    // Returns how many bytes from startIndex fit into one line of the given width, breaking at spaces; -1 at the end of the buffer
    private static int scanRunLength ( byte buffer[], int startIndex, int endIndex, int lineWidth, int letterSpacing )
    {
    	int length = 0;
    	int width = 0;
    	int breakLength = 0;
    	boolean inWord = true;
    	int wordWidth = 0;
    	if(startIndex >= buffer.length)
    	{
    		return -1;
    	}
    	int runStart;
	    // Leading spaces (127) are counted in the result but add no width.
	    for(runStart = startIndex; runStart < buffer.length && buffer[runStart] == 127; runStart++)
	    {
	    	length++;
	    }

	    if(runStart < buffer.length)
    	{
    		int pos;
		    for(pos = runStart; ; pos++)
    		{
    			// Text reaching the buffer end without a 0 or 128 gives -1, so splitRuns adds no
    			// piece for it.
    			if(pos >= buffer.length)
    			{
    				inWord = false;
    				length = -1;
    				break;
    			}
    			if(width >= lineWidth)
    			{
    				break;
    			}
    			if(endIndex != -1 && pos == endIndex)
    			{
    				break;
    			}
		    	int ch = 0xff & buffer[pos];
    			length++;
    			if(ch == 0)
    			{
    				inWord = false;
    				wordWidth = 0;
    				break;
    			}
    			if(ch == 128)
			    {
    				inWord = false;
    				wordWidth = 0;
    				break;
    			}
    			if(ch == 127)
    			{
    				// Spaces count letterSpacing + 1 here, not 4 as in measureRun and drawRun.
    				width += letterSpacing + 1;
    				breakLength = length;
    				inWord = false;
    				wordWidth = 0;
    			} else {
    				ch--;
				    width += (CharWidthTable.widths[ch] + letterSpacing);
				    wordWidth += (CharWidthTable.widths[ch] + letterSpacing);
				    inWord = true;
				}
		    }
    	} else {
    		// Spaces that reach the buffer end are unended text too.
    		return -1;
    	}
	    // A word cut by the width limit moves to the next line from the last space. A word wider
	    // than the whole line drops the glyph that crossed the limit: with a line width of 20 and
	    // glyphs of 6, it stops after four glyphs and returns 3.
	    if(inWord)
	    {
		    if(wordWidth >= lineWidth)
		    {
		    	length--;
		    } else {
			    length = breakLength;
		    }
	    }
    	return length;
    }

}
