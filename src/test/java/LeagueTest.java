/*
 * Starts a league and checks that its pairing order meets each of teams 1 to 10 once. After a 2-1
 * win it checks the table's totals and its sort. It then jumps to the last round to see the winner
 * congratulated and the credits shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LeagueTest {

    @Test
    public void eachRoundIsPlayedOutAndTopOfTheTableIsCongratulatedThenCredited() {
        SpeedballMenu menu = Phone.mainMenu();
        Phone.choose(2);
        Phone.action(Canvas.FIRE);
        boolean[] met = new boolean[11];
        for (int round = 1; round <= 10; round++)
            met[menu.pairingOrder[round]] = true;
        for (int team = 1; team <= 10; team++)
            assertTrue("opponent " + team, met[team]);
        assertEquals(menu.pairingOrder[1], menu.selectedTeams[1]);

        Phone.action(Canvas.FIRE);
        Phone.kickOff();
        Phone.endMatch(2, 1);
        Phone.action(Canvas.FIRE);
        assertEquals("results", 8, menu.screenState);
        // A game counts for both teams, so goals for and against must total the same, and 10 games
        // played means five matches this round.
        int played = 0, scored = 0, conceded = 0;
        for (int team = 0; team < 11; team++) {
            played += menu.gamesPlayed[team];
            scored += menu.goalsFor[team];
            conceded += menu.goalsAgainst[team];
            assertEquals(menu.wins[team] + menu.losses[team] + menu.draws[team], menu.gamesPlayed[team]);
        }
        assertEquals(10, played);
        assertEquals(scored, conceded);
        assertEquals(2, menu.goalsFor[0]);
        assertEquals(1, menu.wins[0]);
        assertEquals(110, menu.points[0]);
        // standings lists the teams by points from highest down, so each entry has at least the
        // points of the next.
        for (int i = 0; i < 10; i++)
            assertTrue(menu.points[menu.standings[i]] >= menu.points[menu.standings[i + 1]]);
        Phone.action(Canvas.FIRE);
        assertEquals("league table", 7, menu.screenState);
        Phone.action(Canvas.FIRE);
        assertEquals(4, menu.screenState);
        assertEquals(menu.pairingOrder[2], menu.selectedTeams[1]);

        // Jumps to round 9 with a large points total, so this match is the last and the player
        // ends top of the table.
        menu.roundNumber = 9;
        menu.points[0] = 1400;
        Phone.action(Canvas.FIRE);
        Phone.action(Canvas.FIRE);
        Phone.kickOff();
        Phone.endMatch(5, 0);
        Phone.action(Canvas.FIRE);
        Phone.action(Canvas.FIRE);
        Phone.recordText();
        // Fire on the league table after the final round opens the congratulations screen instead
        // of the next preview.
        Phone.action(Canvas.FIRE);
        assertEquals("congratulations", 12, menu.screenState);
        // The 5-0 final adds 7 a goal plus 100: 1400 + 35 + 100 = 1535.
        assertEquals(1400 + 7 * 5 + 100, menu.points[0]);
        // Down moves on within the congratulations screen to text that includes HARDCORE.
        Phone.action(Canvas.DOWN);
        assertTrue(Phone.screenText().contains("HARDCORE"));
        Phone.action(Canvas.FIRE);
        assertEquals("credits", 13, menu.screenState);
        assertTrue(Phone.screenText().contains("Developed By"));
        Phone.action(Canvas.FIRE);
        Phone.until(GameCanvas.STATE_SPLASH, 5);
    }
}
