/*
 * Starts practice from main menu row 3 and checks that the away side stays parked at x 2000 on its
 * home rows and that no away player holds the ball. It then ends on the splash.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PracticeTest {

    @Test
    public void theOtherSideStaysOffThePitchAndTheMatchEndsAtTheSplash() {
        Phone.mainMenu();
        Phone.choose(3);
        GameModel game = Phone.kickOff();
        Player[] away = game.players[1];
        Phone.frames(30);
        for (int i = 0; i < away.length; i++) {
            assertEquals(2000, away[i].posX);
            assertEquals(Player.homePositions[1][i][1], away[i].posY);
        }
        assertTrue(game.ball.target == null || game.ball.target.side == 0);
        game.clockTicks = 1;
        Phone.until(GameCanvas.STATE_SPLASH, 200);
    }
}
