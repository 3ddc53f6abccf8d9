/*
 * Plays to a one-life loss after a bomb and enters a name for the top score. It then starts again
 * on the same record store to check that the score was saved and read back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

public class ScoresTest {
    @Test
    public void aScoreThatMakesTheTableIsNamedSavedAndReadBackByANewStart() throws Exception {
        // The emulator keeps its record stores in files under the user's home.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        GameEngine game = Play.start("file").game;
        Play.newGame();
        while (game.enemies.isEmpty()) {
            Play.ticks(1);
        }
        Play.press('3');
        // The score is read after the bomb, so it takes first place, rank 0, in the empty table.
        int score = game.player.score;
        game.player.lives = 1;
        game.player.health = 1;
        Play.shootPlane(game);
        Play.waitFor(19);
        Play.press('5');
        Play.waitFor(17);
        assertEquals(0, game.scoreRank);
        Play.press('2');
        Play.press('2');
        Play.press('3');
        Play.press('#');
        Play.press('3');
        Play.press(Play.SOFT_LEFT);
        Play.waitFor(4);
        assertEquals(score, GameEngine.scoreTable[0][0]);
        assertArrayEquals(new byte[] {2, 4, 0}, GameEngine.scoreNames[0]);

        // With the table cleared in memory, the next assertion can pass only if the new start
        // reloads the score from the store.
        GameEngine.scoreTable = new int[5][2];
        Play.start("file");
        assertEquals(score, GameEngine.scoreTable[0][0]);
    }
}
