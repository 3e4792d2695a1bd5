import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The device renderer that GameCanvas.loadRenderer creates by name when the Nokia graphics API is
 * present. It draws the pitch, the players and the controlled-player cursors.
 */
class Nokia7210 extends Hud {
	// Each player strip holds one 12x16 cell per sprite frame; strip 0 is the home side's.
	final int cellWidth = 12;
	final int cellHeight = 16;
	final int cursorSize = 8;
	Image[] playerStrips;

	Nokia7210() {
		playerStrips = new Image[] { GameUtils.loadImageOrBlank("/players_0.png"),
				GameUtils.loadImageOrBlank("/players_1.png") };
	}

	/**
	 * Tiles the 160x300 world with the pitch image, then draws the walls at x 20 and 140 and at y
	 * 20 and 280, with the goal mouths open from x 50 to 110 at both ends.
	 */
	int paintPitch(Graphics g, int x, int y) {
		Image tile = renderer.tileImage;
		g.setClip(0, 0, viewWidth, viewHeight);
		// The tile loop steps by whole tiles, so the last row or column can run past the 160x300
		// world. This clip trims it to the world's edge.
		g.clipRect(-x, -y, 160, 300);
		for (int tileY = 0; tileY < 300; tileY += tile.getHeight()) {
			for (int tileX = 0; tileX < 160; tileX += tile.getWidth())
				g.drawImage(tile, tileX - x, tileY - y, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0xFFFFFF);
		g.drawLine(20 - x, 20 - y, 20 - x, 280 - y);
		g.drawLine(140 - x, 20 - y, 140 - x, 280 - y);
		for (int end = 20; end <= 280; end += 260) {
			g.drawLine(20 - x, end - y, 50 - x, end - y);
			g.drawLine(110 - x, end - y, 140 - x, end - y);
		}
		g.setColor(0);
		// The 61-pixel width covers x 50 to 110 inclusive. Each 8-deep box sits just outside its
		// end line, at y 12 to 19 and 281 to 288.
		g.fillRect(50 - x, 12 - y, 61, 8);
		g.fillRect(50 - x, 281 - y, 61, 8);
		// Always returns 0.
		return 0;
	}

	/** Draws the player's frame centred on its position, where the speeds offsets put the ball. */
	void paintPlayer(Graphics g, Player player, int x, int y) {
		// The frame picks the cell along the strip; frame 3 starts at x 36.
		GameUtils.drawImageClipped(g, playerStrips[player.side], player.posX - x - cellWidth / 2,
				player.posY - y - cellHeight / 2, player.frame * cellWidth, 0, cellWidth, cellHeight);
	}

	/** Marks a side's controlled player with its cell of the cursor strip, above the head. */
	void paintCursor(Graphics g, Player player) {
		// The offset is 8 + 8 + 1 = 17 above the player's centre, so the cursor ends one pixel
		// above the top of the cell.
		GameUtils.drawImageClipped(g, renderer.cursorsImage, player.posX - renderer.cameraX - cursorSize / 2,
				player.posY - renderer.cameraY - cellHeight / 2 - cursorSize - 1, player.side * cursorSize, 0,
				cursorSize, cursorSize);
	}
}
