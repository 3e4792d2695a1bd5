/*
 * Leaves the splash untouched until a demo match starts with lockState 1, ends it with fire, then
 * lets a second demo run out its clock back to the splash.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DemoMatchTest {

    @Test
    public void leftAloneTheSplashStartsALockedDemoThatFireEnds() {
        Phone.splash();
        GameCanvas canvas = Phone.canvas;
        Phone.until(GameCanvas.STATE_GAME, 140);
        assertEquals(1, canvas.gameLogic.lockState);
        Phone.frames(20);
        Phone.action(Canvas.LEFT);
        Phone.action(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_GAMEOVER, canvas.nextState);
        Phone.until(GameCanvas.STATE_SPLASH, 5);

        Phone.until(GameCanvas.STATE_GAME, 140);
        // One tick left, so the second demo ends on its own.
        canvas.gameLogic.clockTicks = 1;
        Phone.until(GameCanvas.STATE_SPLASH, 300);
    }
}
