/*
 * Plays a knockout run. A 3-0 win passes the bribe and results screens, then the preview against
 * team 2 and the shop. A 0-1 loss leads back to the splash.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class KnockoutTest {

    @Test
    public void aWinGoesOnThroughTheShopAndALossEndsTheRun() {
        SpeedballMenu menu = Phone.mainMenu();
        Phone.choose(1);
        assertEquals(3, menu.screenState);
        Phone.action(Canvas.FIRE);
        assertEquals(4, menu.screenState);
        assertEquals(1, menu.selectedTeams[1]);
        Phone.action(Canvas.FIRE);
        Phone.kickOff();
        Phone.endMatch(3, 0);
        assertEquals("bribe", 6, menu.screenState);
        Phone.action(Canvas.FIRE);
        assertEquals("results", 8, menu.screenState);
        Phone.action(Canvas.FIRE);
        assertEquals(4, menu.screenState);
        // After one win the round is 1 and the opponent has moved from team 1 to team 2.
        assertEquals(1, menu.roundNumber);
        assertEquals(2, menu.selectedTeams[1]);
        Phone.action(Canvas.FIRE);
        assertEquals("shop", 5, menu.screenState);
        Phone.action(Canvas.FIRE);
        Phone.kickOff();
        Phone.endMatch(0, 1);
        // After the loss, two fire presses pass the remaining screens back to the splash.
        Phone.action(Canvas.FIRE);
        Phone.action(Canvas.FIRE);
        Phone.until(GameCanvas.STATE_SPLASH, 5);
    }
}
