/*
 * Starts the MIDlet once for both tests and checks that loading ends in the main menu with Play
 * marked, then that arrows and digit keys move the marker and toggle the music.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = Play.start();
    }

    @Test
    public void loadsIntoTheMainMenu() throws Exception {
        assertEquals(9, canvas.loadProgress);
        assertEquals(GameEngine.mainMenu, GameEngine.currentMenu);
        assertEquals(0, canvas.game.menuIndex);
    }

    @Test
    public void movesWithArrowsAndDigitsAndTurnsSoundOffAndOn() throws Exception {
        Play.press(Play.DOWN);
        Play.press('8');
        assertEquals(2, canvas.game.menuIndex);
        // From index 2, key 2 and two Ups step to 1, then 0, then wrap to 5.
        Play.press('2');
        Play.press(Play.UP);
        Play.press(Play.UP);
        assertEquals(5, canvas.game.menuIndex);
        // Up from 5 lands on Sound at 4, so Fire turns music off.
        Play.press(Play.UP);
        Play.press(Play.FIRE);
        assertFalse(GameEngine.musicEnabled);
        Play.press('5');
        assertTrue(GameEngine.musicEnabled);
    }
}
