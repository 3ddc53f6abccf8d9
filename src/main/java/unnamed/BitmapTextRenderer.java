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
    public static int drawRun ( Graphics g, Image image, byte string[], int x, int y, int startIndex, int endIndex, boolean isNewLineOn, int gap, int page2XOffset )
    {
    	int j = x;
    	int i = 0;
    	int k = 0;
    	try
    	{
    		for(i = startIndex; i < string.length; i++)
    		{
    			if(endIndex != -1 && i == endIndex)
    			{
    				break;
    			}

    			// Masks to 0..255 so that the signed byte -128 reads as 128, the line break.
    			k = 0xff & string[i];
    			if(k == 0)
    			{
    				break;
    			}

    			if(j >= gap + x || k == 128)
    			{
    				if(isNewLineOn)
    				{
    					return (i - startIndex) + 1;
    				} else {
    					j = x;
    					y += 17;
    				}
    			} else {
    				if(k == 127)
    				{
    					j += 4;
    				} else {
    					k--;
    					// The sheet holds 15 cells of 10x15 per row. Glyph 17 sits in column 2,
    					// row 1, so the image is drawn at (j - 20, y - 15) and clipped to that one
    					// cell.
    					g.setClip(j, y, 10, 15);
    					g.drawImage(image, j - 10 * (k % 15), y - 15 * (k / 15), 0);
    					j += (CharWidthTable.n[k] + page2XOffset);
    				}
    				if(j >= gap + x)
    				{
    					if(isNewLineOn)
    					{
    						break;
    					} else {
    						j = x;
    						y += 17;
    					}
    				}
    			}
    		}

    		// The count is one past the stopping position, so a 0, line break or wrap byte counts
    		// as consumed.
    		return (i - startIndex) + 1;
		} catch ( Exception e ) {
			System.out.println("" + k);
		}
    	return (i - startIndex) + 1;
    }

    /**
     * Spaces count 4 here, as in drawRun. Keep the two in step, or the centring in drawLines
     * drifts.
     */
    public static int measureRun ( byte string[], int startIndex, int endIndex, int page2XOffset )
    {
	    int j = 0;
    	int i = 0;
	    for(i = startIndex; i < string.length && (endIndex < 0 ? true : i < endIndex); i++)
    	{
    		int k = 0xff & string[i];
	    	if(k == 0 || k == 128)
	    	{
	    		break;
	    	}

		    if(k == 127)
    		{
    			j += 4;
    		} else {
    			k--;
    			j += (CharWidthTable.n[k] + page2XOffset);
    		}
    	}

    	return j;
    }

    public static Vector splitRuns ( int offset, byte string[], int page2XOffset )
    {
    	Vector vector = new Vector();
    	int i = 0;
    	int j = 0;
    	do
    	{
    		// A negative result ends the split. Each piece is copied into its own array.
    		if((i = scanRunLength(string, j, -1, offset, page2XOffset)) < 0)
    		{
    			break;
    		}
    		byte run[] = new byte[i];
    		System.arraycopy(string, j, run, 0, i);
    		vector.addElement(run);
    		j += i;
    	} while(i >= 0);
    	return vector;
    }

    public static void drawLines ( Graphics g, Image image, Vector lines, int x, int y, int startLine, int endLine, int extraOffset, boolean centerText )
    {
    	int i = lines.size();
    	for(int j = startLine; j < i; j++)
    	{
    		byte line[] = (byte[])(byte[])lines.elementAt(j);
    		int k = x;
    		if(centerText)
    		{
    			// Centres within 176 pixels and ignores x: a 100-pixel line starts at 38.
    			k = (176 - measureRun(line, 0, -1, extraOffset)) / 2;
    		}
    		drawRun(g, image, line, k, y, 0, -1, false, 176, extraOffset);
    		y += 15;
    		// Stops after line startLine + endLine, so at most endLine + 1 lines are drawn.
    		if(j == startLine + endLine)
    		{
    			break;
    		}
    	}
    }

    // Returns how many bytes from startIndex fit into one line of the given width, breaking at spaces; -1 at the end of the buffer
    private static int scanRunLength ( byte buffer[], int startIndex, int endIndex, int offset, int page2XOffset )
    {
    	int i = 0;
    	int j = 0;
    	int k = 0;
    	boolean flag = true;
    	int l = 0;
    	if(startIndex >= buffer.length)
    	{
    		return -1;
    	}
    	int endIndex1;
	    // Leading spaces (127) are counted in the result but add no width.
	    for(endIndex1 = startIndex; endIndex1 < buffer.length && buffer[endIndex1] != 0 & buffer[endIndex1] != 128 && buffer[endIndex1] == 127; endIndex1++)
	    {
	    	i++;
	    }

	    int runStart = endIndex1;
	    if(endIndex1 < buffer.length)
    	{
    		int pos;
		    for(pos = runStart; ; pos++)
    		{
    			// Text reaching the buffer end without a 0 or 128 gives -1, so splitRuns adds no
    			// piece for it.
    			if(pos >= buffer.length)
    			{
    				flag = false;
    				i = -1;
    				break;
    			}
    			if(j >= offset)
    			{
    				break;
    			}
    			if(endIndex != -1 && pos == endIndex)
    			{
    				break;
    			}
		    	int ch = 0xff & buffer[pos];
    			i++;
    			if(ch == 0)
    			{
    				flag = false;
    				l = 0;
    				break;
    			}
    			if(ch == 128)
			    {
    				flag = false;
    				l = 0;
    				break;
    			}
    			if(ch == 127)
    			{
    				// Spaces count page2XOffset + 1 here, not 4 as in measureRun and drawRun.
    				j += page2XOffset + 1;
    				k = i;
    				flag = false;
    				l = 0;
    			} else {
    				ch--;
				    j += (CharWidthTable.n[ch] + page2XOffset);
				    l += (CharWidthTable.n[ch] + page2XOffset);
				    flag = true;
				}
		    }
    	} else {
    		// Spaces that reach the buffer end are unended text too.
    		return -1;
    	}
	    // A word cut by the width limit moves to the next line from the last space. A word wider
	    // than the whole line drops the glyph that crossed the limit: with offset 20 and glyphs of
	    // 6, it stops after four glyphs and returns 3.
	    if(flag)
	    {
		    if(l >= offset)
		    {
		    	i--;
		    } else {
			    i = k;
		    }
	    }
    	return i;
    }

}
