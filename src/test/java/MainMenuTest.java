/*
 * Opens the main menu and checks that the cursor wraps from the first row up to the fifth,
 * INSTRUCTIONS, and back down. It also checks that the right soft key returns to the splash.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void fireOpensTheMenuUpWrapsAndTheRightSoftKeyGoesBack() {
        SpeedballMenu menu = Phone.mainMenu();
        assertEquals(2, menu.screenState);
        assertEquals(0, menu.cursorIndex);
        Phone.action(Canvas.UP);
        assertEquals(4, menu.cursorIndex);
        assertEquals("INSTRUCTIONS", menu.mainMenuItems[menu.cursorIndex]);
        Phone.action(Canvas.DOWN);
        assertEquals(0, menu.cursorIndex);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.until(GameCanvas.STATE_SPLASH, 5);
    }
}
