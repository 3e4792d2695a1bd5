/*
 * The right soft key on the splash sets quitRequested. Within 40 waits of 50 ms the game loop must
 * stop, and the emulator must have a different current MIDlet.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class QuitTest {

    @Test
    public void rightSoftKeyOnTheSplashEndsTheMidlet() {
        Phone.splash();
        MIDlet midlet = Phone.midlet();
        Phone.key(Phone.RIGHT_SOFT);
        assertTrue(Phone.canvas.quitRequested);
        for (int i = 0; i < 40 && Phone.canvas.running; i++)
            Phone.pause(50);
        assertFalse(Phone.canvas.running);
        assertNotSame(midlet, Phone.midlet());
    }
}
