/*
 * Holds the view geometry as statics and draws the ball, spinner and pickup in pitch coordinates
 * minus the camera x and y. The constructor copies the screen size from GameCanvas.instance and
 * sets the clamps that GameRenderer.updateCamera reads, so it must run before the camera moves.
 * Sprite images come from the renderer taken from game.textRenderer. loadResource reads a 4-byte
 * big-endian length followed by that many bytes.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

class Hud {
	GameCanvas game;
	GameModel state;
	GameRenderer renderer;
	static int viewWidth;
	static int viewHeight;
	static int halfWidth;
	static int halfHeight;
	static int maxX;
	static int maxY;
	static Hud instance;
	final int kindNone = 0;
	final int kindFirst = 1;
	final int kindSecond = 2;
	final int kindNine = 9;
	final int kindFourth = 4;
	final int kindThird = 3;

	Hud() {
		game = GameCanvas.instance;
		renderer = game.textRenderer;
		viewWidth = game.screenWidth;
		viewHeight = game.screenHeight;
		halfWidth = game.screenWidth / 2;
		halfHeight = game.screenHeight / 2;
		// The pitch is 160 by 300, with 9 extra rows for the status bar; a 128 by 160 screen gives
		// maxX 32 and maxY 149.
		maxX = 160 - viewWidth;
		maxY = 300 - viewHeight + 9;
		instance = this;
	}

	int paintPitch(Graphics g, int x, int y) {
		return 0;
	}

	void paintPlayer(Graphics g, Player player, int x, int y) {
	}

	public static int toUnsigned(byte b) {
		return b & 0xFF;
	}

	// Reads a big-endian 32-bit integer.
	int readInt(byte[] data, int off) {
		// Bytes 0, 0, 1, 2 give 258.
		return (toUnsigned(data[off++]) << 24) + (toUnsigned(data[off++]) << 16) + (toUnsigned(data[off++]) << 8) + toUnsigned(data[off++]);
	}

	/**
	 * The result is off bytes longer than the stored length and the data starts at index off. A
	 * missing resource, a short read of either part or any exception returns null.
	 */
	byte[] loadResource(String name, int off) {
		try {
			InputStream is = getClass().getResourceAsStream(name);
			byte[] buf = new byte[4];
			if (is.read(buf, 0, 4) < 4) {
				is.close();
				return null;
			}
			int total = readInt(buf, 0);
			byte[] data = new byte[total + off];
			if (is.read(data, off, total) < total) {
				is.close();
				return null;
			}
			is.close();
			return data;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Copies indices off to off + cnt - 1 to the same indices, and does nothing if dst is too
	 * short.
	 */
	void copyBytes(byte[] src, byte[] dst, int off, int cnt) {
		if (dst.length - off < cnt)
			return;
		for (int i = off; i < off + cnt; i++)
			dst[i] = src[i];
	}

	void paintBall(Graphics g, int x, int y) {
		Mover b = game.gameLogic.ball;
		int ballFrame;
		// Pickup type 9 in phase 2 swaps every ball frame for cell 28.
		if (state.phase != 2)
			ballFrame = b.stage * 4 + b.frame;
		else if (state.pickupType == 9)
			ballFrame = 28;
		else
			ballFrame = b.stage * 4 + b.frame;
		int srcY = ballFrame * 9;
		int height = 9;
		int srcdy = 0;
		int posy = b.y - 3;
		int posx = b.x - 3;
		// A held ball moves by its holder's frame offset from MotionData.speeds.
		if (b.target != null) {
			posx += MotionData.speeds[b.target.frame * 2];
			posy += MotionData.speeds[b.target.frame * 2 + 1];
		}
		// Trims the sprite to rows 17..283: at posy 12, 5 source rows are skipped and 4 drawn at y
		// 17; at posy 280, 6 rows are cut from the bottom.
		if (posy < 17) {
			int delta = 17 - posy;
			srcdy += delta;
			height -= delta;
			posy += delta;
		}
		if (posy + 9 > 283)
			height -= (posy + 9) - 283;
		GameUtils.drawImageClipped(g, renderer.ballImage, posx - x, posy - y,
				srcY, srcdy, 9, height);
		if (state.phase != 2)
			return;
		int playerCount = 0;
		// Types 6 and 7 add 1 or 8 extra balls at b.xs and b.ys, all drawn in cell 28.
		if (state.pickupType == 6)
			playerCount = 1;
		else if (state.pickupType == 7)
			playerCount = 8;
		else
			return;
		srcY = 28 * 9;
		for (int i = 0; i < playerCount; i++) {
			posx = (b.xs[i] - x) - 3;
			posy = (b.ys[i] - y) - 3;
			GameUtils.drawImageClipped(g, renderer.ballImage, posx, posy, srcY,
					0, 9, 9);
		}

	}

	void paintSpinner(Graphics g, int x, int y) {
		int srcX = state.facing * 16;
		int posX = 108 - x;
		int posY = 216 - y;
		if (state.substate == 2) {
			GameUtils.drawImageClipped(g, renderer.spinnerImage, posX, posY, srcX,
					0, 16, 16);
			return;
		}
		// Opening or closing animation over 8 phaseTimer steps: at step 4 the height is 8, halved
		// to 4, so rows 4 to 11 show as a centred band.
		int height = 16 * state.phaseTimer / 8;
		if (state.substate == 3)
			height = 16 - height;
		height /= 2;
		GameUtils.drawImageClipped(g, renderer.spinnerImage, posX, posY + height,
				srcX, height, 16, 16 - height * 2);

	}

	void paintPickup(Graphics g, int x, int y) {
		int posX = state.pickupX - x;
		int posY = state.pickupY - y;
		if (state.pickupType == 0) {
			// The coin cycles through 4 frames 8 pixels apart in the pickups strip.
			int coinX = game.stateTicks % 4;
			coinX *= 8;
			GameUtils.drawImageClipped(g, this.renderer.pickupsImage, posX,
					posY, coinX, 0, 8, 8);
		} else {
			int cell = (state.pickupType - 1);
			// Pickup types from 1 upward take cells 4 onward in the pickups strip, so pickupType 1
			// uses x 32.
			int srcX = (cell + 4) * 8;
			GameUtils.drawImageClipped(g, renderer.pickupsImage, posX,
					posY, srcX, 0, 8, 8);
			posY += 1;
			
			// val rises 0 to 5 and falls back over 10 ticks. Black bars width 6 * val / 5 close in
			// from both sides, and a 3 pixel band, brighter as val grows, sits at left + width
			// while rising and left + 12 - width while falling. At tick 7, val 3 puts the band at
			// left + 9.
			int val = game.stateTicks % 10;
			int tick = val; 
			if(val>5)
				val=10-val;
			int width = 6 * val / 5;
			int left = posX;
			g.setColor(0);
			g.fillRect(posX, posY, width, 22);
			posX += 12;
			g.fillRect(posX - width, posY, width, 22);
			if(tick<5)
				posX = left + width;
			else
				posX = left + 12 - width;
			g.setColor(120 + 90 * val / 5, 120 + 90 * val / 5, 141 + 111 * val / 5);
			g.fillRect(posX, posY, 3 ,22);
				
		}

	}

	void paintCursor(Graphics g, Player player) {
	}
}
