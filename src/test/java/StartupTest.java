/*
 * Starts the MIDlet and checks that fire skips the publisher logo and then the second logo.
 * Loading progress must never fall and must end at 100 on reaching the splash, with the renderer
 * and a 157-wide logo image in place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartupTest {

    @Test
    public void logosAndLoadingReachTheSplashWithFireSkippingEachLogo() {
        GameCanvas canvas = Phone.start();
        Phone.until(GameCanvas.STATE_PUBLISHER_LOGO_SCREEN, 5);
        assertNotNull(canvas.logoImage);
        assertTrue(canvas.logoImage.getWidth() > 2);
        Phone.action(Canvas.FIRE);
        Phone.frames(2);
        assertEquals(GameCanvas.STATE_BITMAPS_LOGO_SCREEN, canvas.state);
        Phone.action(Canvas.FIRE);
        int seen = -1;
        for (int i = 0; i < 20 && canvas.state != GameCanvas.STATE_SPLASH; i++) {
            Phone.frames(1);
            assertTrue(canvas.loadProgress >= seen);
            seen = canvas.loadProgress;
        }
        assertEquals(100, seen);
        assertEquals(GameCanvas.STATE_SPLASH, canvas.state);
        assertNotNull(canvas.renderer);
        assertEquals(157, canvas.logoImage.getWidth());
    }
}
