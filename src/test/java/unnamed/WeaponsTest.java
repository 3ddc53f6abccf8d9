/*
 * Checks the special keys in a running level. Rockets on '1' spend stock, and a bomb on '3' clears
 * enemies and their shots. A roll on '7' blocks movement, the gun and damage until it ends. '#'
 * pauses, and '*' leaves without ending the game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class WeaponsTest {
    GameEngine game;

    @Before
    public void start() throws Exception {
        this.game = Play.start().game;
        Play.newGame();
    }

    /**
     * The bomb and pause tests need at least two enemies present, so that clearing or freezing
     * them can be seen.
     */
    private void waitForEnemies() throws Exception {
        while (this.game.enemies.size() < 2) {
            Play.ticks(1);
        }
    }

    @Test
    public void rocketsDestroyFromTheirStockAndNoneFireWithNoneLeft() throws Exception {
        Play.shootEnemy(this.game, '1');
        assertTrue(this.game.player.ammo < 5);
        this.game.player.ammo = 0;
        // Waits for shots already in flight to leave, so an empty list after the next press shows
        // that no rocket went out.
        while (!this.game.shots.isEmpty()) {
            Play.ticks(1);
        }
        Play.press('1');
        assertTrue(this.game.shots.isEmpty());
    }

    @Test
    public void aBombClearsTheScreen() throws Exception {
        this.waitForEnemies();
        Play.press('3');
        assertTrue(this.game.enemies.isEmpty());
        assertTrue(this.game.enemyShots.isEmpty());
        assertTrue(this.game.player.score > 0);
        assertEquals(2, this.game.player.bonus);
    }

    @Test
    public void theRollLocksBankingAndTheGunAndCannotBeHit() throws Exception {
        Play.press('7');
        assertTrue(this.game.tiltLocked);
        assertTrue(GameEngine.fireLocked);
        Play.shootPlane(this.game);
        // The hit, the left press and the fire press all come during the roll. After 8 ticks the
        // plane is still at x 64 with full health of 10, and no shot has been fired.
        Play.press(Play.LEFT);
        Play.press(Play.FIRE);
        Play.ticks(8);
        assertEquals(64, this.game.player.x);
        assertEquals(10, this.game.player.health);
        assertTrue(this.game.shots.isEmpty());
        while (this.game.tiltLocked) {
            Play.ticks(1);
        }
        assertFalse(GameEngine.fireLocked);
        assertEquals(2, this.game.player.shield);
    }

    @Test
    public void pauseHoldsTheLevelUntilPressedAgain() throws Exception {
        this.waitForEnemies();
        Play.press('#');
        assertTrue(this.game.paused);
        // Element 2 of the first enemy's array is the y value compared before and after the pause.
        int y = ((int[]) this.game.enemies.elementAt(0))[2];
        Play.ticks(5);
        assertEquals(y, ((int[]) this.game.enemies.elementAt(0))[2]);
        Play.press(Play.SOFT_RIGHT);
        assertFalse(this.game.paused);
        assertTrue(y < ((int[]) this.game.enemies.elementAt(0))[2]);
    }

    @Test
    public void leavingKeepsTheGameAndPlayResumesIt() throws Exception {
        this.waitForEnemies();
        Play.press('3');
        int score = this.game.player.score;
        // '*' leaves the level, yet the game stays in progress. FIRE then returns to level 1 with
        // the score kept, play state 1 and no pause.
        Play.press('*');
        Play.waitFor(1);
        assertTrue(this.game.gameInProgress);
        Play.press(Play.FIRE);
        Play.waitFor(10);
        assertEquals(1, this.game.levelIndex);
        assertEquals(score, this.game.player.score);
        assertEquals(1, this.game.playState);
        assertFalse(this.game.paused);
    }
}
