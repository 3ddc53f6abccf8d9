/*
 * Drives a fresh game engine, made before each test, with key presses and ticks and then reads its
 * fields to check how play moves from the menu into a level, from a won level to the next, and
 * from lost lives to what follows. Loops tick one step at a time until a field changes, so they
 * follow the game's own timing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {
    GameEngine game;

    @Before
    public void start() throws Exception {
        this.game = Play.start().game;
    }

    @Test
    public void playShowsLevelOneThenTheGunScores() throws Exception {
        Play.press(Play.FIRE);
        Play.waitFor(10);
        assertEquals(1, this.game.levelIndex);
        // Level one opens in play state 0, and only the '#' press moves it to 1, where the gun can
        // score.
        assertEquals(0, this.game.playState);
        Play.press('#');
        assertEquals(1, this.game.playState);
        Play.shootEnemy(this.game, Play.FIRE);
        assertTrue(this.game.player.score > 0);
    }

    @Test
    public void aWonLevelLeadsToTheNext() throws Exception {
        Play.newGame();
        // The bomb press and the move to level 2 are checked only after the level phase reaches 2.
        while (this.game.levelPhase != 2) {
            Play.ticks(1);
        }
        Play.press('3');
        Play.waitFor(10);
        assertEquals(2, this.game.levelIndex);
        assertEquals(1, this.game.levelCleared[1]);
        Play.press('#');
        while (this.game.enemyCount == 0) {
            Play.ticks(1);
        }
    }

    @Test
    public void aHitCostsHealthAndALostLifeBringsThePlaneBack() throws Exception {
        Play.newGame();
        Play.shootPlane(this.game);
        while (this.game.player.health == 10) {
            Play.ticks(1);
        }
        // From full health of 10, one hit leaves 8, so a hit costs 2.
        assertEquals(8, this.game.player.health);
        // With health at 2, the next hit empties it. Phase 1 then lasts until the plane comes back
        // with health 10 and one life fewer.
        this.game.player.health = 2;
        Play.shootPlane(this.game);
        while (this.game.levelPhase != 1) {
            Play.ticks(1);
        }
        assertEquals(2, this.game.player.lives);
        while (this.game.levelPhase == 1) {
            Play.ticks(1);
        }
        assertEquals(10, this.game.player.health);
        assertEquals(10, GameCanvas.getInstance().nextState);
    }

    @Test
    public void losingTheLastLifeShowsTheDeadScreenThenTheScores() throws Exception {
        Play.newGame();
        this.game.player.lives = 1;
        this.game.player.health = 1;
        Play.shootPlane(this.game);
        Play.waitFor(19);
        assertFalse(this.game.gameInProgress);
        Play.press(Play.FIRE);
        // A score of 0 makes no rank, so the score check goes on to the table.
        Play.waitFor(4);
        assertEquals(-1, this.game.scoreRank);
    }
}
