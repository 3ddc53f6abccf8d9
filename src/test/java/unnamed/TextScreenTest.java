/*
 * Checks three things about text screens. Help scrolls only within its length. About loads other
 * text from the top. Splitting bytes into lines drops a trailing run that ends no line.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class TextScreenTest {
    @Test
    public void helpScrollsWithinItsTextAndAboutShowsItsOwn() throws Exception {
        GameEngine game = Play.start().game;
        Play.press(Play.DOWN);
        Play.press(Play.FIRE);
        Play.waitFor(2);
        int lines = game.textLines.size();
        assertTrue(lines > 11);
        byte[] help = (byte[]) game.textLines.elementAt(0);
        Play.press(Play.UP);
        assertEquals(0, game.textScroll);
        // With, say, 20 lines, twenty '8' presses stop the scroll at the limit of 20 - 11 = 9, and
        // UP then gives 8.
        for (int i = 0; i < lines; ++i) {
            Play.press('8');
        }
        assertEquals(lines - 11, game.textScroll);
        Play.press(Play.UP);
        assertEquals(lines - 12, game.textScroll);
        Play.press(Play.SOFT_LEFT);
        Play.waitFor(1);

        Play.press(Play.DOWN);
        Play.press(Play.DOWN);
        Play.press(Play.FIRE);
        Play.waitFor(15);
        assertEquals(0, game.textScroll);
        assertFalse(Arrays.equals(help, (byte[]) game.textLines.elementAt(0)));
        Play.press('*');
        Play.waitFor(1);
    }

    @Test
    public void textEndingInSpacesKeepsItsEndedLinesAndDropsTheTail() {
        // The single line returned is three bytes long, so the two trailing 127 bytes add no line
        // of their own.
        Vector lines = BitmapTextRenderer.splitRuns(108, new byte[] {8, 9, 0, 127, 127}, 0);
        assertEquals(1, lines.size());
        assertEquals(3, ((byte[]) lines.elementAt(0)).length);
    }
}
