package unnamed;

import static org.junit.Assert.assertEquals;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in the headless emulator and plays it with key presses, as a user would.
 */
final class Play {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static GameCanvas start() throws Exception {
        return start("memory");
    }

    static GameCanvas start(String rms) throws Exception {
        GameCanvas.instance = null;
        Headless.main(new String[] {"--resizableDevice", "128", "160", "--rms", rms, "--appclassloader", "system",
                "joybits.airstrike.Midlet"});
        while (GameCanvas.getInstance() == null) {
            Thread.sleep(20);
        }
        waitFor(1);
        // The menu's first tick starts the tune, which can hold the game thread for a while.
        while (GameCanvas.getInstance().game.menuTicks < 2) {
            Thread.sleep(10);
        }
        return GameCanvas.getInstance();
    }

    // Between ticks nextState equals the state the canvas is in.
    static void waitFor(int state) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (GameCanvas.getInstance().nextState != state && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(state, GameCanvas.getInstance().nextState);
    }

    static void ticks(int n) throws Exception {
        Thread.sleep(60L * n);
    }

    // From the menu: Play, then # skips the level's number.
    static GameEngine newGame() throws Exception {
        press(FIRE);
        waitFor(10);
        press('#');
        return GameCanvas.getInstance().game;
    }

    // An enemy shot straight down onto the plane.
    static void shootPlane(GameEngine game) {
        game.enemyShots.addElement(new int[] {6 * game.player.x, 6 * (game.playerY - 30), 4});
    }

    // Banks under the nearest enemy and fires with the key until the score grows.
    static void shootEnemy(GameEngine game, int key) throws Exception {
        int score = game.player.score;
        long end = System.currentTimeMillis() + 30000;
        while (game.player.score == score && System.currentTimeMillis() < end) {
            if (game.enemies.isEmpty()) {
                ticks(1);
                continue;
            }
            int x = ((int[]) game.enemies.lastElement())[1];
            press(x < game.player.x - 4 ? LEFT : x > game.player.x + 4 ? RIGHT : key);
        }
    }

    // Held for three ticks, so one tick sees the press before the release.
    static void press(int key) throws Exception {
        GameCanvas.getInstance().keyPressed(key);
        ticks(3);
        GameCanvas.getInstance().keyReleased(key);
        ticks(1);
    }
}
