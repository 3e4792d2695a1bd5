/*
 * Draws the match screen and its overlays, and keeps the camera position and the image sets they
 * use. paintFrame clears to black and draws the pitch, pickup and spinner through game.renderer.
 * It then draws players and ball, text overlays, the status bar and a border, and the pause screen
 * when game.menuOpen is set. loadGameImages and loadWidgetImages swap between match and menu
 * images, nulling the other set and calling System.gc before loading. The white font and pickups
 * image from the constructor are never released. state is not set here and must be assigned before
 * painting, since every paint step reads it.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameRenderer {
	GameCanvas game;
	GameModel state;
	int cameraX;
	int cameraY;
	int viewWidth;
	int viewHeight;
	int centerX;
	int centerY;
	String label;
	Image infoBarImage;
	Image pickupsImage;
	Image fontImage;
	Image widgetsImage;
	Image ballImage;
	Image spinnerImage;
	Image cursorsImage;
	Image tileImage;
	/**
	 * Scene draw durations in GameUtils.currentTimeMillis units, written round robin by
	 * paintFrame.
	 */
	int[] frameTimes;
	int frameIndex;
	final int[] barColors = { 0x00ff00, 0xff0000 };
	final int rowHeight = 14;

	final int pauseBoxWidth = 60;
	final int pauseBoxHeight = 30;
	/**
	 * Glyph cell width for each font index used by drawText; index 2 also spaces the status bar
	 * digits.
	 */
	final int[] charSpacing = { 5, 5, 6 };
	/**
	 * Status bar digit cells are sideLength - 1 = 7 pixels square.
	 */
	final int sideLength = 8;
	/**
	 * Indexed by drawText's font argument: 0 from the constructor, 1 and 2 from loadWidgetImages.
	 */
	Image fontImages[] = new Image[3];

	GameRenderer(GameCanvas game) {
		label = "";
		frameTimes = new int[10];
		frameIndex = 0;
		this.game = game;
		viewWidth = game.screenWidth;
		viewHeight = game.screenHeight;
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;
		fontImages[0] = GameUtils.loadImageOrBlank("/microfont_white.png");
		pickupsImage = GameUtils.loadImageOrBlank("/pickups.png");
	}

	/**
	 * fontImages[0] and pickupsImage are left alone, because nothing but the constructor loads
	 * them again.
	 */
	void releaseImages() {
		fontImage = null;
		widgetsImage = null;
		infoBarImage = null;
		ballImage = null;
		spinnerImage = null;
		cursorsImage = null;
		tileImage = null;
		fontImages[1] = null;
		fontImages[2] = null;
		System.gc();
	}

	/**
	 * The menu images and menu sprites are dropped and collected before the match images load, so
	 * both sets are never held at once.
	 */
	void loadGameImages() {
		fontImage = null;
		widgetsImage = null;
		fontImages[1] = null;
		fontImages[2] = null;
		SpeedballMenu.sprites[0] = null;
		SpeedballMenu.sprites[1] = null;
		System.gc();
		infoBarImage = GameUtils.loadImageOrBlank("/infobar.png");
		ballImage = GameUtils.loadImageOrBlank("/ball_12.png");
		spinnerImage = GameUtils.loadImageOrBlank("/spinner.png");
		cursorsImage = GameUtils.loadImageOrBlank("/cursors.png");
		tileImage = GameUtils.loadImageOrBlank("/pitch.png");
		System.gc();
	}

	/**
	 * tileImage is kept, so the pitch survives a visit to the widget screens.
	 */
	void loadWidgetImages() {
		infoBarImage = null;
		ballImage = null;
		spinnerImage = null;
		cursorsImage = null;
		System.gc();
		widgetsImage = GameUtils.loadImageOrBlank("/widgets.png");
		fontImages[1] = GameUtils.loadImageOrBlank("/microfont_gold.png");
		fontImages[2] = GameUtils.loadImageOrBlank("/microfont_silver.png");
		System.gc();
	}

	void paintFrame(Graphics g) {
		g.setClip(0, 0, viewWidth, viewHeight);
		g.setColor(0);
		g.fillRect(0, 0, viewWidth, viewHeight);
		int time = GameUtils.currentTimeMillis();
		game.renderer.paintPitch(g, cameraX, cameraY);
		// A pickup lying on the pitch is drawn only in phase 1; in phase 2 paintActiveEffect shows
		// its countdown instead.
		if (state.phase == 1)
			game.renderer.paintPickup(g, cameraX, cameraY);
		if (state.substate != 0)
			game.renderer.paintSpinner(g, cameraX, cameraY);
		// Keeps a ten-frame ring of scene draw times.
		time = GameUtils.currentTimeMillis() - time;
		// The measured span covers only pitch, pickup and spinner drawing; players, ball and
		// overlays come after it.
		frameTimes[frameIndex] = time;
		frameIndex = (frameIndex + 1) % frameTimes.length;
		paintPlayersAndBall(g);
		// The demo label takes priority over the frozen blink. The active effect's timer takes
		// priority over the item name.
		if (state.lockState == 1)
			paintDemoLabel(g);
		else if (state.freezeTimer > 0)
			paintBlinking(g);
		if (state.phase == 2)
			paintActiveEffect(g);
		else if (state.actionTimer > 0)
			paintItemName(g);
		// The status bar comes after the overlays, so its bottom strip is never covered by them.
		paintStatusBar(g);
		g.setClip(0, 0, viewWidth, viewHeight);
		g.setColor(0);
		g.drawRect(0, 0, viewWidth - 1, viewHeight - 1);
		// The pause screen goes on last, so it darkens the finished frame.
		if (game.menuOpen)
			paintPauseScreen(g);
	}

	void paintSoftKeys(Graphics g, String left, String right) {
		g.setClip(0, 0, viewWidth, viewHeight);
		g.setColor(0);
		g.fillRect(0, game.screenHeight - 9, game.screenWidth, 9);
		int y = viewHeight - 8;
		drawText(g, left, 2, y, 0);
		drawTextRight(g, right, viewWidth - 2, y, 0);
	}

	void paintPauseScreen(Graphics g) {
		g.setClip(0, 0, viewWidth, viewHeight);
		// The whole frame is darkened first; the soft keys and the boxed label then draw over it.
		fillBox(g, 0, 0, viewWidth, viewHeight);
		paintSoftKeys(g, "Continue", "QUIT");
		g.setClip(0, 0, viewWidth, viewHeight);
		g.setColor(0);
		fillBox(g, (viewWidth - pauseBoxWidth) / 2,
				(viewHeight - pauseBoxHeight) / 2, pauseBoxWidth, pauseBoxHeight);
		g.setClip(0, 0, viewWidth, viewHeight);
		g.setColor(0x636184);
		g.drawRect((viewWidth - pauseBoxWidth) / 2,
				(viewHeight - pauseBoxHeight) / 2, pauseBoxWidth, pauseBoxHeight);
		drawTextCentered(g, "PAUSED", centerX, centerY - 4, 0);
	}

	void paintDemoLabel(Graphics g) {
		// Of every 6 ticks, residues 0 to 3 show the label and 4 and 5 hide it, giving a blink.
		if (game.stateTicks % 6 > 3)
			return;
		drawTextCentered(g, "DEMO GAME", centerX, centerY - 4, 0);
	}

	void paintBlinking(Graphics g) {
		if (game.stateTicks % 6 > 3)
			return;
		g.setClip(0, 0, viewWidth, viewHeight);
	}

	void paintActiveEffect(Graphics g) {
		// Scales the timer to a single digit: delayTimer 150 with longTimerLimit 300 gives 5, and
		// anything at or above the limit is held at 9.
		int delay = (state.delayTimer * 10) / state.longTimerLimit;
		if (delay > 9)
			delay = 9;
		String label = state.pickupNames[state.pickupType] + ": " + delay;
		int y = 3;
		int height = 9;
		// Each character takes 6 pixels plus a 3 pixel margin, so an 8 character label gets a 51
		// pixel backing box.
		int width = (charSpacing[0] + 1) * label.length();
		width += 3;
		g.setColor(0);
		g.setClip(0, 0, viewWidth, viewHeight);
		fillBox(g, 0, y - 1, width, height);
		drawText(g, label, 2, y, 0);
	}

	void paintItemName(Graphics g) {
		String label = state.pickupNames[state.lastPickup];
		int x = 2;
		int y = 3;
		int height = 9;
		int width = (charSpacing[0] + 1) * label.length();
		width += 3;
		g.setColor(0);
		g.setClip(0, 0, viewWidth, viewHeight);
		fillBox(g, 0, y - 1, width, height);
		drawText(g, label, x, y, 0);
	}

	// Translucent black fill through the Nokia API; plain black where it is unavailable.
	void fillBox(Graphics g, int x, int y, int fillWidth, int fillHeight) {
		try {
			int xs[] = new int[4];
			int ys[] = new int[4];
			xs[0] = x;
			ys[0] = y;
			xs[1] = x + fillWidth;
			ys[1] = y;
			xs[2] = x + fillWidth;
			ys[2] = y + fillHeight;
			xs[3] = x;
			ys[3] = y + fillHeight;
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			// The colour is ARGB with alpha 0x88, so the scene stays partly visible through the
			// box.
			dg.fillPolygon(xs, 0, ys, 0, 4, 0x88000000);
		} catch (Exception e) {
			// Any failure of the Nokia call falls back to an opaque rectangle of the same size.
			g.setColor(0);
			g.fillRect(x, y, fillWidth, fillHeight);
		}
	}

	void paintPlayersAndBall(Graphics g) {
		g.setClip(0, 0, viewWidth, viewHeight);
		// While the ball's target is a team's active player, that cursor is skipped when
		// stateTicks is a multiple of 4, so it blinks.
		if (state.matchState == 1) {
			if (state.ball.target != state.activeHome
					|| game.stateTicks % 4 > 0)
				game.renderer.paintCursor(g, state.activeHome);
			if (state.ball.target != state.activeAway
					|| game.stateTicks % 4 > 0)
				game.renderer.paintCursor(g, state.activeAway);
		}
		// A free ball at stage 0 is drawn under the players and at other stages over them. A held
		// ball is drawn over them only when its holder faces direction 2, 3 or 4.
		if (state.ball.target == null) {
			if (state.ball.stage == 0) {
				if (state.matchState == 1)
					game.renderer.paintBall(g, cameraX, cameraY);
				paintActors(g);
			} else {
				paintActors(g);
				if (state.matchState == 1)
					game.renderer.paintBall(g, cameraX, cameraY);
			}
		} else {
			switch (state.ball.target.direction) {
			case 2:
			case 3:
			case 4:
				paintActors(g);
				if (state.matchState == 1)
					game.renderer.paintBall(g, cameraX, cameraY);
				break;

			default:
				if (state.matchState == 1)
					game.renderer.paintBall(g, cameraX, cameraY);
				paintActors(g);
				break;
			}
		}
	}

	void paintActors(Graphics g) {
		g.setClip(0, 0, viewWidth, viewHeight);
		for (int k = 0; k < 2; k++) {
			for (int l = 0; l < 5; l++) {
				Player player = state.players[k][l];
				// Only players whose viewDistance is within GameModel.reachDistance are drawn.
				if (player.viewDistance <= GameModel.reachDistance)
					game.renderer.paintPlayer(g, player, cameraX, cameraY);
			}

		}

	}

	/**
	 * Finds the wanted camera corner for a focus point, then either jumps there or eases toward
	 * it.
	 */
	void updateCamera(int x, int y, boolean snap) {
		int newX;
		// A view at least 160 wide sees the whole pitch width, so cameraX is fixed to centre it at
		// once; a 176 wide view gives -8.
		if (Hud.viewWidth >= 160)
			cameraX = newX = -(Hud.viewWidth / 2 - 80);
		else {
			// Narrower views centre on x and clamp to 0..maxX; x 20 with halfWidth 64 clamps to 0.
			newX = x - Hud.halfWidth;
			if (newX < 0)
				newX = 0;
			if (newX >= Hud.maxX)
				newX = Hud.maxX;
		}
		int newY;
		if (Hud.viewHeight >= 300)
			cameraY = newY = -(Hud.viewHeight / 2 - 150);
		else {
			newY = y - Hud.halfHeight;
			if (newY < 0)
				newY = 0;
			if (newY >= Hud.maxY)
				newY = Hud.maxY;
		}
		// snap jumps straight to the target, for example when a new scene starts.
		if (snap) {
			cameraX = newX;
			cameraY = newY;
			return;
		}
		int dx = newX - cameraX;
		int dy = newY - cameraY;
		int threshold = 4;
		int dx2 = dx;
		int dy2 = dy;
		if (dx2 < 0)
			dx2 = -dx2;
		if (dy2 < 0)
			dy2 = -dy2;
		// Each call moves a quarter of the remaining gap, at least one pixel: dx 10 moves 2, dx 3
		// moves 1, dx -9 moves -2. On a fixed axis the target was already written, so the gap
		// there is 0.
		int offX;
		if (dx2 < threshold)
			if (dx > 0)
				offX = 1;
			else if (dx < 0)
				offX = -1;
			else
				offX = 0;
		else
			offX = dx / threshold;
		int offY;
		if (dy2 < threshold)
			if (dy > 0)
				offY = 1;
			else if (dy < 0)
				offY = -1;
			else
				offY = 0;
		else
			offY = dy / threshold;
		cameraX += offX;
		cameraY += offY;
	}

	void paintStatusBar(Graphics g) {
		g.setClip(0, 0, game.screenWidth, game.screenHeight);
		g.setColor(0, 0, 0);
		g.fillRect(0, game.screenHeight - 9, game.screenWidth, 9);
		int value = state.scores[0];
		// A home score of 10 or more draws tens then units from the left edge; 13 draws cell 1 at
		// x 1, then cell 3 seven pixels right.
		int num = value >= 10 ? value / 10 : value;
		int srcX = num * (sideLength - 1);
		int srcY = 0;
		int srcHeight = sideLength - 1;
		int srcWidth = sideLength - 1;
		int posX = 1;
		int posY = game.screenHeight - sideLength;
		GameUtils.drawImageClipped(g, infoBarImage, posX, posY, srcX, srcY,
				srcHeight, srcWidth);
		if (value >= 10) {
			posX += charSpacing[2] + 1;
			num = value % 10;
			srcX = num * srcWidth;
			GameUtils.drawImageClipped(g, infoBarImage, posX, posY, srcX, srcY,
					srcHeight, srcWidth);
		}
		// The away score is right aligned, with units at the right edge and tens one cell further
		// left.
		value = state.scores[1];
		num = value < 10 ? value : value % 10;
		srcX = num * srcWidth;
		posX = game.screenWidth - srcWidth;
		GameUtils.drawImageClipped(g, infoBarImage, posX, posY, srcX, srcY,
				srcHeight, srcWidth);
		if (value >= 10) {
			posX -= charSpacing[2] + 1;
			num = value / 10;
			srcX = num * srcWidth;
			GameUtils.drawImageClipped(g, infoBarImage, posX, posY, srcX, srcY,
					srcHeight, srcWidth);
		}
		// clockTicks / 13 counts seconds. Cell 10 is the separator, so 845 ticks give 65 s and show
		// 1:05. The minutes field is a single digit.
		int seconds = state.clockTicks / 13;
		num = seconds / 60;
		srcX = num * srcWidth;
		posX = (game.screenWidth / 2) - 2 * srcWidth;
		GameUtils.drawImageClipped(g, infoBarImage, posX, posY, srcX, srcY,
				srcHeight, srcWidth);
		posX = (game.screenWidth / 2) - 1 * srcWidth;
		num = 10;
		srcX = num * srcWidth;
		GameUtils.drawImageClipped(g, infoBarImage, posX, posY, srcX, srcY,
				srcHeight, srcWidth);
		posX = game.screenWidth / 2;
		num = (seconds % 60) / 10;
		srcX = num * srcWidth;
		GameUtils.drawImageClipped(g, infoBarImage, posX, posY, srcX, srcY,
				srcHeight, srcWidth);
		posX = (game.screenWidth / 2) + srcWidth;
		num = seconds % 10;
		srcX = num * srcWidth;
		GameUtils.drawImageClipped(g, infoBarImage, posX, posY, srcX, srcY,
				srcHeight, srcWidth);
		// Two one-pixel bars in barColors, one per team, each up to 31 pixels long and scaled by
		// averageRatio, sit each side of the clock.
		int y = posY + 3;
		int w = 31;
		int xw = (((((game.screenWidth / 2) - (srcWidth * 3)) / 2) + srcWidth) - 18);
		g.setColor(barColors[0]);
		g.fillRect(xw + 3, y, averageRatio(0, w), 1);
		xw = (((((game.screenWidth / 2) - (srcWidth * 3)) / 2) + (srcWidth * 2))
				+ (game.screenWidth / 2) - 18);
		g.setColor(barColors[1]);
		g.fillRect(xw + 3, y, averageRatio(1, w), 1);
	}

	/**
	 * Sums the fatigue of a team's five players, divides by five times ranges[team][0] and scales
	 * the result to range. If every player's fatigue equals that range value, the full range comes
	 * back.
	 */
	int averageRatio(int team, int range) {
		int healthSum = 0;
		int total = 0;
		for (int j = 0; j < 5; j++) {
			healthSum += state.players[team][j].fatigue;
			total += state.ranges[team][0];
		}

		return (healthSum * range) / total;
	}

	/**
	 * Draws glyphs by clipping a one-cell window and offsetting the whole font strip so the wanted
	 * cell falls inside it. Nothing is drawn if the chosen font is not loaded.
	 */
	void drawText(Graphics g, String sentence, int x, int y, int font) {
		Image image = fontImages[font];
		if (image == null)
			return;
		int index = 0;
		int charSpacing = this.charSpacing[font];
		int sideLength = 8;
		for (int i = 0; i < sentence.length(); i++) {
			char symbol = sentence.charAt(i);
			// Both letter cases share cells 0-25, digits take 26-35 and the listed punctuation
			// 36-42.
			if (symbol >= 'A' && symbol <= 'Z')
				symbol -= 'A';
			else if (symbol >= 'a' && symbol <= 'z')
				symbol -= 'a';
			else if (symbol >= '0' && symbol <= '9')
				symbol = (char) ((symbol - '0') + 26);
			else if (symbol == '.')
				symbol = 36;
			else if (symbol == ',')
				symbol = 37;
			else if (symbol == '!')
				symbol = 38;
			else if (symbol == '?')
				symbol = 39;
			else if (symbol == '*')
				symbol = 40;
			else if (symbol == '-')
				symbol = 41;
			else if (symbol == ':')
				symbol = 42;
			else if (symbol == '~') {
				// '~' takes the next letter as a pickup icon index, so "~B" draws the 8 pixel cell
				// at x 8 of the pickups strip, one pixel higher than the text.
				i++;
				symbol = (char) (sentence.charAt(i) - 'A');
				index = symbol * sideLength;
				y--;
				g.setClip(x, y, sideLength, sideLength);
				g.drawImage(pickupsImage, x - index, y, 0);
				x += sideLength + charSpacing + 1;
				y++;
				continue;
			}
			else if (symbol == '_') {
				// '_' advances 2 pixels more than a normal character.
				x += charSpacing + 3;
				continue;
			}
			else {
				// Spaces and any other unmapped character advance one cell without drawing.
				x += charSpacing + 1;
				continue;
			}
			// For 'C' in font 0 the index is 2 * 5 = 10, so the strip is drawn at x - 10 and
			// column 10 appears in the clip.
			index = symbol * charSpacing;
			g.setClip(x, y, charSpacing, 8);
			g.drawImage(image, x - index, y, 0);
			x += charSpacing + 1;
		}

	}

	int drawTextCentered(Graphics g, String text, int x, int y, int kind) {
		// Characters plus the 1 pixel gaps between them: "PAUSED" in font 0 is 6 * 5 + 5 = 35
		// wide.
		int w = (text.length() * charSpacing[kind]) + (text.length() - 1);
		drawText(g, text, x - (w / 2), y, kind);
		return w;
	}

	int drawTextRight(Graphics g, String text, int x, int y, int kind) {
		int w = (text.length() * charSpacing[kind]) + (text.length() - 1);
		drawText(g, text, x - w, y, kind);
		return w;
	}
}
