/*
 * Walks an exhibition through the menu and plays it to the results. It picks the third difficulty
 * row, checks that the opponent falls in teams 7 to 10 and that the player's team stats equal team
 * 12's. It then rewrites the scores to see each result headline.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ExhibitionTest {

    @Test
    public void difficultyPicksTheOpponentAndTheResultsFollowTheScore() {
        SpeedballMenu menu = Phone.mainMenu();
        Phone.choose(0);
        assertEquals(9, menu.screenState);
        // Two rows down from the first difficulty, the row the check below calls the hard band.
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertEquals(3, menu.screenState);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertEquals(4, menu.screenState);
        int opponent = menu.selectedTeams[1];
        assertTrue("hard band", opponent >= 7 && opponent <= 10);
        Phone.recordText();
        assertTrue(Phone.screenText().contains("LACERTA"));
        for (int stat = 0; stat < 5; stat++)
            assertEquals(menu.statValue(12, stat, 36), menu.statValue(menu.selectedTeams[0], stat, 36));

        Phone.action(Canvas.FIRE);
        Phone.kickOff();
        Phone.endMatch(2, 1);
        assertEquals(8, menu.screenState);
        assertTrue(Phone.screenText().contains("YOU WON!"));
        // The results screen is drawn anew each frame, so changing a score changes the headline on
        // the next frame.
        Phone.canvas.gameLogic.scores[1] = 3;
        assertTrue(Phone.screenText().contains("YOU LOST!"));
        Phone.canvas.gameLogic.scores[0] = 3;
        assertTrue(Phone.screenText().contains("DRAW!"));
        Phone.action(Canvas.FIRE);
        Phone.until(GameCanvas.STATE_SPLASH, 5);
    }
}
