import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts SHBase in MicroEmulator's Headless host, once per test JVM, and drives the canvas: each
 * frame is one paint, as the game loop's repaint would give, without waiting on the 76 ms clock.
 */
class Phone {
    static GameCanvas canvas;
    static Graphics screen;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    /**
     * Synchronized and kept in a static, so the MIDlet is started once per JVM and shared by every
     * test.
     */
    static synchronized GameCanvas start() {
        if (canvas == null) {
            // With the system class loader, the tests see the same GameCanvas class as the MIDlet,
            // so its static instance is readable here.
            Headless.main(new String[] {"--usesystemclassloader", "SHBase"});
            // Polls for up to 100 x 50 ms, about 5 s, for the game to start.
            for (int i = 0; i < 100 && (GameCanvas.instance == null || !GameCanvas.instance.started); i++)
                pause(50);
            canvas = GameCanvas.instance;
            // The game loop skips its repaint while hidden, so only the tests paint from here on.
            // Start-up and the host's first showNotify clear hidden, so it is set once they are done.
            pause(300);
            canvas.hidden = true;
            pause(300);
            // An off-screen image the size of the screen, used only as the paint target for
            // frames.
            screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
        }
        return canvas;
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++)
            canvas.paint(screen);
    }

    /** Runs frames until the canvas reaches the state, failing after the given number. */
    static void until(int state, int limit) {
        // The state is checked before each frame, so no frame runs if the canvas is already in
        // that state.
        for (int i = 0; i < limit && canvas.state != state; i++)
            frames(1);
        if (canvas.state != state)
            throw new AssertionError("state " + canvas.state + " after " + limit + " frames, not " + state);
    }

    /** Presses and releases the key of a game action (Canvas.FIRE, Canvas.UP ...). */
    static void action(int gameAction) {
        key(canvas.getKeyCode(gameAction));
    }

    static void key(int code) {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    /** Starts the MIDlet if needed and brings it to the splash screen. */
    static void splash() {
        start();
        // This relies on the logo states numbering below STATE_PRE_SPLASH. Fire skips each logo.
        if (canvas.state < GameCanvas.STATE_PRE_SPLASH) {
            until(GameCanvas.STATE_PUBLISHER_LOGO_SCREEN, 5);
            action(Canvas.FIRE);
            until(GameCanvas.STATE_BITMAPS_LOGO_SCREEN, 5);
            action(Canvas.FIRE);
        } else if (canvas.state != GameCanvas.STATE_SPLASH) {
            // From any later state, jump straight to the splash.
            canvas.showSplash();
        }
        // 40 frames are allowed for loading to finish.
        until(GameCanvas.STATE_SPLASH, 40);
    }

    /** From the splash, fire opens the main menu. */
    static SpeedballMenu mainMenu() {
        splash();
        action(Canvas.FIRE);
        until(GameCanvas.STATE_MENU, 5);
        return canvas.menu;
    }

    /** Chooses the main menu row and presses fire. */
    static void choose(int row) {
        SpeedballMenu menu = canvas.menu;
        // This relies on Down wrapping round. A row beyond the last item would loop forever.
        while (menu.cursorIndex != row)
            action(Canvas.DOWN);
        action(Canvas.FIRE);
    }

    /** An exhibition on the easiest difficulty with the first team, run to the kick-off. */
    static GameModel exhibition() {
        mainMenu();
        choose(0);
        // Fire three times: difficulty, home team, then the match preview.
        action(Canvas.FIRE);
        action(Canvas.FIRE);
        action(Canvas.FIRE);
        return kickOff();
    }

    /** Runs a match that the menu started until the ball is in play. */
    static GameModel kickOff() {
        until(GameCanvas.STATE_GAME, 5);
        // Allows up to 300 frames for the match to reach state 1, ball in play.
        for (int i = 0; i < 300 && GameModel.matchState != 1; i++)
            frames(1);
        if (GameModel.matchState != 1)
            throw new AssertionError("no kick-off");
        return canvas.gameLogic;
    }

    /** Ends the running match with the given score and runs on to the menu's next screen. */
    static void endMatch(int home, int away) {
        GameModel game = canvas.gameLogic;
        game.scores[0] = home;
        game.scores[1] = away;
        // With the clock at 1, the match ends on its next tick with the score set above.
        game.clockTicks = 1;
        until(GameCanvas.STATE_GAMEOVER, 300);
        until(GameCanvas.STATE_MENU, 5);
    }

    static final Vector shown = new Vector();

    /** From here on the menu's text is recorded as it is drawn, not drawn. */
    static void recordText() {
        // Replaces this menu's text renderer. shown is static and is cleared only by screenText,
        // so text collects between calls.
        canvas.menu.textRenderer = new GameRenderer(canvas) {
            void drawText(Graphics g, String sentence, int x, int y, int font) {
                shown.addElement(sentence);
            }
        };
    }

    /** The text of the next frame's menu screen. */
    static String screenText() {
        // Cleared first, so the result holds only the next frame's text.
        shown.removeAllElements();
        frames(1);
        // Vector.toString joins the lines as "[a, b]", so contains matches any part of a line.
        return shown.toString();
    }

    static void pause(long ms) {
        try {
            // An interrupt is ignored, so the pause may end early.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
