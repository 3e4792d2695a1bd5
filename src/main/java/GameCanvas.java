/*
 * Runs the game as one full-screen canvas driven by a state machine: a background thread asks for
 * a repaint about every 76 ms, and each paint call draws the current state, advances it through
 * updateState and commits any requested change through applyState. Startup goes through two logo
 * screens, then a series of loading steps that each build one part (motion data, animations, the
 * game model, the device renderer, the menu) and raise the loading percentage, then the splash.
 * From the splash, fire opens the menu and a timeout starts a demo. Key events go to the menu or
 * to the game model depending on state, and an in-game menu flag freezes game ticks. Because the
 * logic runs inside paint, nothing advances while the canvas is hidden or paused.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    Display display;
    static GameCanvas instance;

    /**
     * Used to exit the application and to report a pause when the canvas is hidden.
     */
    static SHBase midlet;
    /**
     * Read once in the constructor; every drawing method assumes these sizes stay fixed.
     */
    static int screenWidth;
    static int screenHeight;
    static int centerX;
    static int centerY;

    boolean started;
    boolean running;
    boolean paused;
    boolean hidden;

    final boolean closed;
    static final String[] stateNames = new String[] {
        "APP_START", "PUBLISHER_LOGO", "BITMAPS_LOGO", "SPACEHOPPER_LOGO",
        "LOAD_START", "LOAD_TABS", "LOAD_ANIMS", "INIT_DRAW", "INIT_SBGAME", "INIT_DEVICE", "INIT_IMAGE", "INIT_MENU", "INIT_NOWT",
        "PRE_SPLASH", "SPLASH", "MENU", "PRE_GAME", "GAME", "POST_GAME"};
    /**
     * state is the state being drawn and updated; nextState holds a requested change until
     * applyState commits it; stateTicks counts paint calls since the last committed change and
     * drives the splash timing.
     */
    int state;
    int nextState;
    int stateTicks;
    /**
     * When true, paint draws the debug message list and the memory line over every frame.
     */
    boolean showOverlay;
    /**
     * In-game menu flag: while it is true in STATE_GAME, game ticks and stateTicks stop, and the
     * next ordinary key press only closes the menu.
     */
    boolean menuOpen;
    static GameRenderer textRenderer;
    /**
     * Set only inside applyState around the state swap; paint draws nothing while it is true.
     */
    boolean transitioning;
    Hud renderer;
    GameModel gameLogic;
    SpeedballMenu menu;
    MotionData resources;
    /**
     * Each logo screen counts delayCounter down from 39 and switches on the following tick, so it
     * lasts 40 paints, about 3 s at 76 ms a frame; splashDelay gives 130 ticks on the splash
     * before the demo starts.
     */
    final int logoFrames;
    final int splashDelay;
    int delayCounter;
    /**
     * Loading percentage from 0 to 100, shown by drawLoadingBar and raised by each loading step in
     * updateState.
     */
    int loadProgress;
    int speedballDelay;
    /**
     * Only one logo image is held at a time, because loadLogo drops the previous one before it
     * loads another.
     */
    Image logoImage;
    boolean quitRequested;

    final int barWidth;
    final int barMargin;
    final int maxColor;
    /**
     * One color per row of the loading bar, so the 23 entries set the bar height to 23 pixels.
     */
    final int[] gradientColors;
    final int[] spriteWidths;
    final int[] frameOffsetsX;
    final int[] frameOffsetsY;
    final int frameSize;
    final int frameHeight;
    final int menuOffsetY;
    final int spriteOffsetX;
    final int logoHeight;

    // Prefers the Nokia 7210 renderer when the Nokia graphics API is present, else falls back to the generic one
    void loadRenderer() {
        // Class.forName throws when either named class is absent, which sends control to the
        // fallback. If the fallback also throws, renderer keeps its previous value.
        try
        {
            Class.forName("Nokia7210");
            Class.forName("com.nokia.mid.ui.DirectGraphics");
            renderer = (Hud) Class.forName("Nokia7210").newInstance();
        }
        catch (Exception exception)
        {
            try
            {
                renderer = (Hud) Class.forName("c").newInstance();
            }
            catch (Exception fallbackException) { }
        }
    }

	public GameCanvas(Display display, SHBase shb) {
        closed = false;
        showOverlay = false;
        menuOpen = false;
        logoFrames = 39;
        splashDelay = 130;
        delayCounter = 0;
        quitRequested = false;

        barWidth = 100;
        barMargin = 20;
        maxColor = 255;
        gradientColors = new int[]
            {
                0x424163,
                0x5C5A7D,
                0x7A789B,
                0x9896B9,
                0xB7B4DB,
                0xE1DDE9,
                0xE1DDE9,
                0xB7B4DB,
                0x9896B9,
                0x7A789B,
                0x5C5A7D,
                0x424163,
                0x5C5A7D,
                0x7A789B,
                0x9896B9,
                0xB7B4DB,
                0xE1DDE9,
                0xE1DDE9,
                0xB7B4DB,
                0x9896B9,
                0x7A789B,
                0x5C5A7D,
                0x424163
            };

            spriteWidths = new int[]{45, 39, 83, 39, 19, 19};
            // These are the x offsets of five animation frames inside the logo image, used by
            // drawSplash. For example, index 1 is 39 + 14 = 53 and index 2 is 83 + 23 = 106.
            frameOffsetsX = new int[]{0, spriteWidths[1] + 14, spriteWidths[2] + 23, 0, spriteWidths[1] + 14};
            // These frames sit below the first 132 rows of the logo image, which drawSplash shows
            // as the logo itself; the first three frames share one row and the last two share the
            // next.
            frameOffsetsY = new int[]{132, 132, 132, 185, 185};
            frameSize = 51;
            frameHeight = 51;
            menuOffsetY = 62;
            spriteOffsetX = spriteWidths[1] + 14;

            logoHeight = 132;
            instance = this;
            this.display = display;
            midlet = shb;
            screenWidth = getWidth();
            screenHeight = getHeight();
            centerX = screenWidth / 2;
            centerY = screenHeight / 2;

            GameUtils.seedRandom();

            resources = new MotionData();
            // Applied at once, so state is STATE_BEGIN_APPLICATION before the first paint, whose
            // updateState then creates the text renderer and loads the first logo.
            setState(STATE_BEGIN_APPLICATION, true);
    }

    /**
     * Each frame draws first, then runs updateState, then commits any pending state, so a change
     * requested during this frame is drawn only from the next frame on.
     */
    protected void paint(Graphics g)
    {
        if (paused)
            return;
        if (transitioning)
            return;
        switch (state)
        {
            case STATE_BITMAPS_LOGO_SCREEN:
                drawLogoBlack(g);
                break;

            case STATE_PUBLISHER_LOGO_SCREEN:
                drawLogoScreen(g);
                break;

            case STATE_SPACEHOPPER_LOGO_SCREEN:
                drawLogoGray(g);
                break;

            case STATE_LOAD_START:
            case STATE_LOAD_TABLES:
            case STATE_LOAD_ANIMS:
            case STATE_INIT_DRAW:
            case STATE_INIT_GAME:
            case STATE_INIT_DEVICE:
            case STATE_INIT_IMAGE:
            case STATE_INIT_MENU:
            case STATE_LOAD_DONE:
                drawLoadingBar(g);
                break;

            case STATE_PRE_SPLASH:
                clearBlack(g);
                break;

            case STATE_SPLASH:
                drawSplash(g);
                break;
    
			case STATE_MENU:
                menu.paintScreen(g);
				break;

            case STATE_GAME:
                textRenderer.paintFrame(g);
                break;

            case STATE_PRE_GAME:
            case STATE_PRE_MENU:
            case STATE_GAMEOVER:
            case STATE_BEGIN_APPLICATION:
            default:
                clearBlack(g);
                break;
        }

        g.setColor(0xFFFFFF);
        // The clip is reset because drawImageClipped leaves it narrowed, and the overlay needs the
        // whole screen.
        g.setClip(0, 0, screenWidth, screenHeight);
        if (showOverlay)
        {
            GameUtils.drawMessages(g);
            GameUtils.drawMemoryStats(g);
        }
        // stateTicks does not advance while the in-game menu is open. applyState then resets it to
        // 0 if the state changed during this frame.
        updateState();
        if (!(state == STATE_GAME && menuOpen))
            stateTicks++;
        applyState();
    }

    /**
     * Key codes -6 and -7 are checked before the per-state switch, and most of their branches
     * return, so they seldom reach the menu or game handlers.
     */
    public void keyPressed(int key)
    {
        int action = getGameAction(key);

        // Key code -6 is treated as a soft key here. On the menu it acts as fire.
        if (key == -6 && state == STATE_MENU)
        {
            menu.handleKeyPress(0, FIRE);
            return;
        }
        // In a game where lockState is not 1, -6 toggles the in-game menu; when lockState is 1 it
        // falls through to the switch below.
        if (key == -6 && state == STATE_GAME)
            if (gameLogic.lockState != 1)
            {
                menuOpen = !menuOpen;
                return;
            }
        // -7 is ignored while state is below STATE_SPLASH, that is on the logo and loading
        // screens. On the splash it sets quitRequested for the run loop to act on, and in the menu
        // it is passed on as back.
        if (key == -7)
        {
            if (state < STATE_SPLASH)
                return;
            if (state == STATE_SPLASH)
                quitRequested = true;
            else
            if (state == STATE_GAME)
            {
                 // With the menu already open, or lockState at 1, this key leaves the game through
                 // showSplash, which goes back to the splash. Otherwise it opens the menu.
                 if (gameLogic.lockState == 1 || menuOpen) {
                     // The season is saved before the game is left.
                     menu.saveSeason();
                     showSplash();
                     menuOpen = false;
                     return;
                 }
                 menuOpen = true;
            }
            else
            if (state == STATE_MENU)
            {
                menu.handleBack();
            }
            return;
        }
        switch (state)
        {
            case STATE_MENU:
                menu.handleKeyPress(key, action);
                break;

            case STATE_SPLASH:
                if (action == FIRE || key == -6)
                {
                    // The splash logo is freed before the menu loads its own images.
                    loadLogo(null);
                    menu.goToMainMenu();
                    showMenu();
                }

                break;

            case STATE_BITMAPS_LOGO_SCREEN:
            case STATE_SPACEHOPPER_LOGO_SCREEN:
            case STATE_PUBLISHER_LOGO_SCREEN:
                // Fire skips the rest of a logo screen by zeroing its countdown, and the next
                // updateState moves on.
                if (action == FIRE)
                    delayCounter = 0;
                break;

            case STATE_GAME:
                // With lockState 1, fire ends the match through STATE_GAMEOVER and other keys do
                // nothing. Otherwise an open menu is closed first, and only later keys reach the
                // game model.
                if (gameLogic.lockState == 1)
                {
                    if (action == FIRE)
                        setState(STATE_GAMEOVER, false);
                    break;
                }
                if (menuOpen)
                {
                    menuOpen = false;
                    break;
                }
                gameLogic.applyAction(key, action);
                break;
        }
    }

    /**
     * Releases are forwarded only in the menu and in the game; other states ignore them.
     */
    public void keyReleased(int key)
    {
        int action = getGameAction(key);
        switch (state)
        {
            case STATE_MENU:
                menu.handleKeyRelease(key, action);
                break;

            case STATE_GAME:
                gameLogic.clearBlock(key, action);
                break;
        }
    }

    public void onResume() {
    }

    void startDemo()
    {
         loadLogo(null);
         menu.startDemo();
    }

    /**
     * Drops the current logo and asks for garbage collection before loading, so two logo images
     * are never held together; passing null only frees memory. A file that fails to load gives the
     * shared 2x2 blank image, never null.
     */
    void loadLogo(String file)
    {
        logoImage = null;
        System.gc();
        if (file == null)
            return;
        logoImage = GameUtils.loadImageOrBlank(file);
    }

    void clearBlack(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * The three logo screens differ only in background color. Each centers logoImage on the
     * screen, and only the background is drawn when logoImage is null.
     */
    void drawLogoScreen(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);
        int logoY = centerY;
        if (logoImage != null)
        {
            g.drawImage(logoImage, screenWidth / 2, logoY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    void drawLogoBlack(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        int logoY = centerY;
        if (logoImage != null)
        {
            g.drawImage(logoImage, screenWidth / 2, logoY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    void drawLogoGray(Graphics g)
    {
        g.setColor(0x10205A);
        g.fillRect(0, 0, screenWidth, screenHeight);
        int logoY = centerY;
        if (logoImage != null)
        {
            g.drawImage(logoImage, screenWidth / 2, logoY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    void drawLoadingBar(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);

        int barWidth = 100;
        // Always 23, the number of gradient colors.
        int barHeight = gradientColors.length;

        int x = (screenWidth - barWidth) / 2;
        int y = (screenHeight - barHeight) / 2;
        int originalX = x;
        int originalY = y;

        for (int i = 0; i < barHeight; i++)
        {
            g.setColor(gradientColors[i]);
            g.drawLine(x, y + i, x + barWidth, y + i);
        }

        x++;
        y++;
        g.setColor(0x000000);
        g.drawRect(x, y, barWidth - 2, barHeight - 3);

        // Covers the part of the bar that is not loaded yet
        barWidth = barWidth - 2 - (barWidth - 2) * loadProgress / 100;
        // At loadProgress 40 the cover is 98 - 98*40/100 = 98 - 39 = 59 pixels wide and starts at
        // originalX + 41, so the left 41 columns of the bar stay lit; at 100 the width is 0.
        g.fillRect(originalX + 100 - barWidth, y, barWidth, barHeight - 2);

        // The percentage text sits 10 pixels below the bar.
        int textY = originalY + barHeight + 10;
        textRenderer.drawTextCentered(g, "LOADING:" + loadProgress, centerX, textY, 0);
    }

    /**
     * Shows the top 132 rows of logoImage centered. From tick 13 it plays five frames taken from
     * below that area, one per tick, at an offset of (62, 53) from the logo corner, and then holds
     * the last frame. From tick 19 a prompt blinks.
     */
    void drawSplash(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (logoImage == null)
            return;

        menu.paintFooter(g, "", "EXIT");

        int midX = screenWidth / 2;
        int midY = screenHeight / 2;

        int logoWidth = logoImage.getWidth();
        int x = midX - logoWidth / 2;
        int y = midY - logoHeight / 2;
        GameUtils.drawImageClipped(g, logoImage, x, y, 0, 0, logoWidth, logoHeight);
        if (stateTicks < 13)
            return;

        // Tick 13 shows frame 0 and tick 17 shows frame 4; every later tick stays on frame 4.
        int frameIdx = stateTicks - 13;
        if (frameIdx > 4)
            frameIdx = 4;

        x += 62;
        y += 53;
        GameUtils.drawImageClipped(g, logoImage, x, y, frameOffsetsX[frameIdx], frameOffsetsY[frameIdx], frameSize, frameHeight);
        if (stateTicks < 19)
            return;

        y = screenHeight / 2 + logoHeight / 2;
        y -= 15;
        // The prompt is skipped on ticks that are multiples of 13, such as 26 and 39, which makes
        // it blink.
        if (stateTicks % 13 > 0)
           textRenderer.drawTextCentered(g, "HIT FIRE TO START", screenWidth / 2, y, 0);

    }

    /**
     * Runs once per paint. Most cases do one step and request the next state, which applyState
     * commits after this paint, so each loading step gets its own frame and the bar is redrawn
     * between steps.
     */
    void updateState()
    {
        switch (state)
        {
            case STATE_BEGIN_APPLICATION:
                textRenderer = new GameRenderer(this);
                delayCounter = logoFrames;
                loadLogo("/publisher_logo.png");
                setState(STATE_PUBLISHER_LOGO_SCREEN, false);
                break;

            case STATE_PUBLISHER_LOGO_SCREEN:
                if (delayCounter > 0)
                    delayCounter--;
                else
                {
                    delayCounter = logoFrames;
                    loadLogo("/bitmaps_logo.png");
                    setState(STATE_BITMAPS_LOGO_SCREEN, false);
                }
                break;

            case STATE_BITMAPS_LOGO_SCREEN:
                if (delayCounter > 0)
                    delayCounter--;
                else
                {
                    // The logo is freed here so that no logo image is held during loading.
                    loadLogo(null);
                    setState(STATE_LOAD_START, false);
                }
                break;

            case STATE_SPACEHOPPER_LOGO_SCREEN:
                if (delayCounter > 0)
                    delayCounter--;
                else
                {
                    loadLogo(null);
                    setState(STATE_LOAD_START, false);
                }
                break;

            case STATE_LOAD_START:
                loadProgress = 0;
                setState(STATE_LOAD_TABLES, false);
                break;

            case STATE_LOAD_TABLES:
                loadProgress = 10;

                MotionData.loadData();

                setState(STATE_LOAD_ANIMS, false);
                break;

            case STATE_LOAD_ANIMS:
                loadProgress = 20;

                Player.loadAnimations();
                setState(STATE_INIT_DRAW, false);
                break;

            case STATE_INIT_DRAW:
                loadProgress = 30;
                setState(STATE_INIT_GAME, false);
                break;

            case STATE_INIT_GAME:
                loadProgress = 40;
                gameLogic = new GameModel();
                // The text renderer and the device renderer share this one GameModel, so the model
                // must exist before STATE_INIT_DEVICE.
                textRenderer.state = gameLogic;
                setState(STATE_INIT_DEVICE, false);
                break;

            case STATE_INIT_DEVICE:
                loadProgress = 60;
                loadRenderer();
                renderer.state = gameLogic;
                setState(STATE_INIT_IMAGE, false);
                break;

            case STATE_INIT_IMAGE:
                loadProgress = 80;
                setState(STATE_INIT_MENU, false);
                break;

            case STATE_INIT_MENU:
                loadProgress = 90;
                menu = new SpeedballMenu();
                setState(STATE_LOAD_DONE, false);
                break;

            // Loading ends by going to the splash through showSplash. Nothing ever sets
            // STATE_SPACEHOPPER_LOGO_SCREEN here.
            case STATE_LOAD_DONE:
                loadProgress = 100;
                showSplash();
                break;

            case STATE_PRE_SPLASH:
                // Frees the images the text renderer held before the splash logo is loaded.
                textRenderer.releaseImages();
                loadLogo("/speedball_logo.png");
                setState(STATE_SPLASH, false);
                break;

            case STATE_SPLASH:
                // When the 130-tick countdown runs out, the demo match starts without any key
                // press.
                if (speedballDelay > 0)
                    speedballDelay--;
                else
                    startDemo();
                break;

            case STATE_PRE_MENU:
                loadLogo(null);
                textRenderer.loadWidgetImages();
                setState(STATE_MENU, false);
                break;

            case STATE_MENU:
                menu.onHide();
                break;

            case STATE_PRE_GAME:
			{
                System.out.println("state pregame");

                textRenderer.releaseImages();
                textRenderer.loadGameImages();
                gameLogic.startMatch();
                // Applied at once, so the tick that follows through the fall-through already runs
                // with state STATE_GAME and stateTicks at 0.
                setState(STATE_GAME, true);
			}
                // falls through to run the first game tick
            case STATE_GAME:
                if (!menuOpen)
                    gameLogic.tick();
                break;

            case STATE_GAMEOVER:
                // When lockState is 1 the game goes back to the splash; for any other value it
                // goes back to the menu and moves on to the next round.
                if (gameLogic.lockState == 1)
                    showSplash();
                else
                {
                    showMenu();
                    menu.selectNextRound();
                }
                break;
        }
    }

    /**
     * Resets the splash countdown to 130 ticks, so at 76 ms a frame the demo starts about 10 s
     * after the splash appears unless fire is pressed.
     */
    void showSplash()
    {
        setState(STATE_PRE_SPLASH, false);
        speedballDelay = splashDelay;
        stateTicks = 0;
    }

    void showMenu()
    {
        setState(STATE_PRE_MENU, false);
    }

    /**
     * When synchronous is false, only nextState is set and the change takes effect at the end of
     * the current paint. If two requests come in one frame, the last one wins.
     */
    void setState(int newState, boolean synchronous)
    {
        nextState = newState;
        if (synchronous)
            applyState();
    }

    /**
     * Does nothing when nextState equals state, so repeating a request does not restart
     * stateTicks.
     */
    void applyState()
    {
        if (nextState == state)
            return;
        stateTicks = 0;
        transitioning = true;
        state = nextState;
        transitioning = false;
    }

	/**
	 * The values follow the order of the startup path, and keyPressed relies on that order when it
	 * compares state < STATE_SPLASH.
	 */
	final static int
		STATE_BEGIN_APPLICATION            =  0,
		STATE_PUBLISHER_LOGO_SCREEN        =  1,
		STATE_BITMAPS_LOGO_SCREEN          =  2,
		STATE_SPACEHOPPER_LOGO_SCREEN      =  3,
		STATE_LOAD_START                   =  4,
		STATE_LOAD_TABLES                  =  5,
		STATE_LOAD_ANIMS                   =  6,
		STATE_INIT_DRAW                    =  7,
		STATE_INIT_GAME                    =  8,
		STATE_INIT_DEVICE                  =  9,
		STATE_INIT_IMAGE                   = 10,
		STATE_INIT_MENU                    = 11,
		STATE_LOAD_DONE                    = 12,
		STATE_PRE_SPLASH                   = 13,
		STATE_SPLASH                       = 14,
		STATE_PRE_MENU                     = 15,
		STATE_MENU                         = 16,
		STATE_PRE_GAME                     = 17,
		STATE_GAME                         = 18,
		STATE_GAMEOVER                     = 19;

    void startThread() {
        new Thread(this).start();
    }

    /**
     * Each pass asks for one repaint and sleeps for the rest of a 76 ms frame: a pass that took 30
     * ms sleeps 46 ms, and one that took over 76 ms does not sleep. The running flag makes a
     * second call return at once.
     */
    public void run()
    {
        if (running)
            return;
        running = true;
        while (!quitRequested)
        {
            long time = System.currentTimeMillis();
            // While hidden, no repaint is requested, so the game state stops advancing.
            if (!hidden)
            {
                repaint();
                if (quitRequested)
                    midlet.exit();
            }
            long actualTime = System.currentTimeMillis() - time;
            try
            {
                if (actualTime < 76L)
                    Thread.sleep(76 - (int) actualTime);
            }
            catch (Exception exception) { }
        }
        running = false;
        midlet.exit();
    }

    /**
     * Saves the season only if a menu instance exists.
     */
    void saveOnExit()
    {
        if (SpeedballMenu.instance != null) {
            SpeedballMenu.instance.saveSeason();
        }
    }

    protected void hideNotify()
    {
            pause();
            midlet.notifyPaused();
    }

    protected void showNotify()
    {
            onResume();
            resume();
    }

    /**
     * Makes this canvas the current display, starts the frame thread only on the first call, and
     * clears hidden. Exceptions while switching the display are ignored.
     */
    void start()
    {
        try
        {
            if (Display.getDisplay(midlet).getCurrent() != this)
                Display.getDisplay(midlet).setCurrent(this);
        }
        catch (Exception exception) { }
        if (!started)
        {
            startThread();
            started = true;
        }
        resume();
    }

    /**
     * Setting menuOpen means a game that was interrupted by hiding comes back with the in-game
     * menu open and ticks stopped.
     */
    void pause()
    {
        hidden = true;
        menuOpen = true;
    }

    void resume()
    {
        hidden = false;
    }
}
