/*
 * Up wraps the menu from Play to Exit, and Fire leads to state 3.
 */
package unnamed;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        Play.start();
        Play.press(Play.UP);
        Play.press(Play.FIRE);
        Play.waitFor(3);
    }
}
