/*
 * Checks the league save. Leaving a league match mid-game writes a LEAGUE record, which the next
 * league start offers to load. Loading restores the pairing order, opponent, clock and score and
 * uses up the record. Declining starts afresh, and a record carrying another version string is
 * passed over without the question.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SaveResumeTest {

    /** Starts a league on its first team, on the preview of its first match. */
    SpeedballMenu league() {
        SpeedballMenu menu = Phone.mainMenu();
        Phone.choose(2);
        Phone.action(Canvas.FIRE);
        assertEquals(4, menu.screenState);
        return menu;
    }

    @Test
    public void aMatchLeftMidSeasonResumesOnYesAndTheSaveIsUsedUp() throws Exception {
        SpeedballMenu menu = league();
        int[] order = (int[]) menu.pairingOrder.clone();
        Phone.action(Canvas.FIRE);
        GameModel game = Phone.kickOff();
        Phone.frames(20);
        game.scores[1] = 2;
        int clock = game.clockTicks;
        // Right soft opens the match menu and right soft again leaves the match, which writes the
        // league record.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.until(GameCanvas.STATE_SPLASH, 5);
        assertNotNull(GameUtils.loadRecord("LEAGUE"));

        Phone.mainMenu();
        // Wipes the pairing order, score and clock in memory so that only the saved record can
        // bring them back.
        menu.pairingOrder = new int[11];
        game.scores[1] = 0;
        game.clockTicks = 0;
        Phone.choose(2);
        Phone.recordText();
        assertTrue(Phone.screenText().contains("LOAD SAVED GAME?"));
        Phone.action(Canvas.FIRE);
        // Answering yes loads the record and removes it.
        assertNull(GameUtils.loadRecord("LEAGUE"));
        Phone.until(GameCanvas.STATE_GAME, 5);
        assertArrayEquals(order, menu.pairingOrder);
        assertEquals(order[1], menu.selectedTeams[1]);
        assertEquals(4, menu.screenState);
        assertEquals(clock, game.clockTicks);
        assertEquals(2, game.scores[1]);
    }

    @Test
    public void noStartsAfreshAndARecordOfAnotherVersionIsRefused() throws Exception {
        SpeedballMenu menu = league();
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(2, menu.screenState);
        Phone.choose(2);
        // Screen 1 is the load-saved-game question; down then fire answers no.
        assertEquals(1, menu.screenState);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertEquals(3, menu.screenState);
        assertNull(GameUtils.loadRecord("LEAGUE"));

        ByteArrayOutputStream record = new ByteArrayOutputStream();
        // The record's first UTF string names another version, so the league start goes straight
        // to screen 3 without asking.
        new DataOutputStream(record).writeUTF("Sam SB V 1.5");
        GameUtils.saveRecord("LEAGUE", record);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.choose(2);
        assertEquals(3, menu.screenState);
    }
}
