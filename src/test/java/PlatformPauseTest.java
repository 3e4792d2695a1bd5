/*
 * Checks the platform's hide and show notifications. Hiding opens the pause menu and stops
 * painting. Showing restarts painting while the clock stays held until a key closes the menu, and
 * pauseApp and startApp act the same way through the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlatformPauseTest {

    @Test
    public void hidingStopsTheLoopAndOpensThePauseAndShowingResumes() throws Exception {
        GameModel game = Phone.exhibition();
        GameCanvas canvas = Phone.canvas;
        // Phone keeps the canvas hidden so that only tests paint; it is cleared here so the game
        // loop's own frames can be counted.
        canvas.hidden = false;
        canvas.hideNotify();
        assertTrue(canvas.menuOpen);
        Phone.pause(200);
        int painted = canvas.textRenderer.frameIndex;
        Phone.pause(400);
        assertEquals(painted, canvas.textRenderer.frameIndex);

        canvas.showNotify();
        Phone.pause(400);
        assertNotEquals(painted, canvas.textRenderer.frameIndex);
        int clock = game.clockTicks;
        Phone.pause(300);
        assertEquals("paused behind the pause screen", clock, game.clockTicks);
        Phone.action(Canvas.UP);
        assertFalse(canvas.menuOpen);
        Phone.pause(400);
        assertTrue(game.clockTicks < clock);

        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(canvas.hidden);
        assertTrue(canvas.menuOpen);
        MIDletBridge.getMIDletAccess().startApp();
        assertFalse(canvas.hidden);
    }
}
