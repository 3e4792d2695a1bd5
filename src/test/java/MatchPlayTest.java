/*
 * Each test starts from a fresh exhibition kick-off and steps the match a frame at a time. The
 * tests cover movement and throwing, scoring, a coin pickup, soft-key pausing and the clock
 * running out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class MatchPlayTest {
    GameModel game;
    GameCanvas canvas;

    @Before
    public void kickOff() {
        game = Phone.exhibition();
        canvas = Phone.canvas;
    }

    @Test
    public void directionKeysMoveTheControlledPlayerAndFireThrowsTheBall() {
        Player player = game.activeHome;
        // Held above zero so that control stays on this player over the next frames.
        game.switchCooldown = 10;
        player.posX = 60;
        int x = player.posX;
        Phone.action(Canvas.RIGHT);
        Phone.frames(3);
        // Direction 2 is right; directions run clockwise from 0 for up.
        assertEquals(2, player.direction);
        assertTrue(player.posX > x);

        // The others stand far off, so no one is near enough to take the thrown ball.
        for (int side = 0; side < 2; side++)
            for (int i = 0; i < 5; i++)
                if (game.players[side][i] != player)
                    game.players[side][i].posY = 40 + side * 20;
        game.ball.lockOn(player);
        Phone.frames(1);
        assertEquals(player, game.ball.target);
        // Fire stays down through one frame before its release, so the game sees it held during a
        // frame.
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        Phone.frames(1);
        canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
        assertNull(game.ball.target);
        assertEquals(10, game.ball.dx);
    }

    @Test
    public void theBallThroughAGoalMouthScoresAndACoinPickupAddsACoin() {
        // A free ball at x 70, inside the 50 to 110 goal mouth, moves up 10 a frame from y 26 and
        // crosses the line at y 20 on the next frame.
        game.ball.target = null;
        game.ball.x = 70;
        game.ball.y = 26;
        game.ball.dx = 0;
        game.ball.dy = -10;
        game.ball.cooldown = 5;
        Phone.frames(1);
        assertEquals(1, game.scores[0]);
        assertEquals(0, game.scores[1]);
        // Play then restarts: matchState is 0 and the ball is back at y 150, halfway down the 300
        // pitch.
        Phone.frames(14);
        assertEquals(0, GameModel.matchState);
        assertEquals(150, game.ball.y);

        Phone.kickOff();
        Player player = game.activeHome;
        int coins = game.coins[0];
        // phase 1 with pickupType 0 lays a coin in a 20 by 20 zone round the home player; taking
        // it sets phase back to 0.
        game.phase = 1;
        game.pickupType = 0;
        game.zoneLeft = player.posX - 10;
        game.zoneRight = player.posX + 10;
        game.zoneTop = player.posY - 10;
        game.zoneBottom = player.posY + 10;
        // With both active players in the zone, the home player takes it.
        game.activeAway.posX = player.posX + 8;
        game.activeAway.posY = player.posY;
        Phone.frames(1);
        assertEquals(coins + 1, game.coins[0]);
        assertEquals(0, game.coins[1]);
        assertEquals(0, game.phase);
    }

    @Test
    public void leftSoftKeyPausesTheClockAndTheRightSoftKeyThenLeaves() {
        Phone.key(Phone.LEFT_SOFT);
        assertTrue(canvas.menuOpen);
        // The clock stands still while the menu is open, then loses one tick a frame once down
        // closes the menu.
        int clock = game.clockTicks;
        Phone.frames(5);
        assertEquals(clock, game.clockTicks);
        Phone.action(Canvas.DOWN);
        assertFalse(canvas.menuOpen);
        Phone.frames(5);
        assertEquals(clock - 5, game.clockTicks);

        // Right soft opens the menu and, pressed again while the menu is open, leaves for the
        // splash.
        Phone.key(Phone.RIGHT_SOFT);
        assertTrue(canvas.menuOpen);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.until(GameCanvas.STATE_SPLASH, 5);
    }

    @Test
    public void theClockRunningOutEndsTheMatchOnTheResults() {
        game.clockTicks = 1;
        Phone.until(GameCanvas.STATE_GAMEOVER, 300);
        Phone.until(GameCanvas.STATE_MENU, 5);
        assertEquals(8, canvas.menu.screenState);
        assertNotNull(canvas.menu);
    }
}
