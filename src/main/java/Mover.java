/**
 * Moves a ball-like object that either rides on a player it has locked onto or flies freely with a
 * decaying velocity, bouncing inside x 20..140 and y 20..280. Each update saves the previous
 * position, moves the slot projectiles during pickups 6 and 7 in phase 2, and then advances the
 * frame, hold and stage counters. Next it picks up a nearby player and follows them, or moves and
 * bounces when nobody holds it. release and launch set the flight velocity, and lockOn and
 * clearState reset it. While stage is below 2, the mover can wrap through the side gaps or score
 * at the end goals.
 */
class Mover {
	int x, y;
	int prevY;
	int prevX;

	int dx, dy;

	final int gapTop = 212;
	final int gapBottom = 242;
	final int minState = 2;
	final int maxLevel;
	Player target, lastTarget;
	int frame;
	final int frameCount;
	final int margin;
	final int lastIndex;
	final int retreatCount;
	final int noTarget;
	final int stepSize;
	final int slotCount;
	final int recoverSteps;
	final int targetCount;
	final int pairCount;

	int stage;
	int wait;
	int direction;
	int cooldown;
	int timer;
	int hold;
	int[] xs;
	int[] ys;
	int[] dxs;
	int[] dys;

	GameModel game;

	Mover() {
		maxLevel = 6;
		frameCount = 4;
		margin = 28;
		lastIndex = 7;
		retreatCount = 3;
		noTarget = -1;
		stepSize = 1;
		slotCount = 8;
		// With slotCount 8 and stepSize 1 this is 7, the stage at which updateStage turns the
		// climb around.
		recoverSteps = slotCount - stepSize;
		targetCount = 5;
		pairCount = 2;
		xs = new int[slotCount];
		ys = new int[slotCount];
		dxs = new int[slotCount];
		dys = new int[slotCount];

		game = GameModel.instance;

		reset();
	}

	void copySlot(Player player) {
		xs[0] = player.posX;
		ys[0] = player.posY;
		// dirVectors holds x,y pairs, so direction d reads entries 2d and 2d+1, scaled by 10.
		dxs[0] = MotionData.dirVectors[player.direction * 2] * 10;
		dys[0] = MotionData.dirVectors[player.direction * 2 + 1] * 10;
	}

	void copyAllSlots(Player player) {
		for (int i = 0; i < slotCount; i++) {
			xs[i] = player.posX;
			ys[i] = player.posY;
			// Slot i takes direction i, so the eight slots fan out from the player's spot.
			dxs[i] = MotionData.dirVectors[i * 2] * 10;
			dys[i] = MotionData.dirVectors[i * 2 + 1] * 10;
		}
	}

	void moveSlots() {
		int slots;
		// Pickup 6 moves only slot 0, and other pickups move all eight.
		if (game.pickupType == 6) {
			slots = stepSize;
		} else {
			slots = slotCount;
		}

		int dX, dY;
		for (int slot = 0; slot < slots; slot++) {
			xs[slot] += dxs[slot];
			ys[slot] += dys[slot];
			if (xs[slot] < 20) {
				xs[slot] = 20;
				dxs[slot] = -dxs[slot];
			} else if (xs[slot] > 140) {
				xs[slot] = 140;
				dxs[slot] = -dxs[slot];
			}
			if (ys[slot] < 20) {
				ys[slot] = 20;
				dys[slot] = -dys[slot];
			} else if (ys[slot] > 280) {
				ys[slot] = 280;
				dys[slot] = -dys[slot];
			}
			// A squared distance of 25 or less knocks the player down; for example, an offset of
			// (3,4) gives 9+16=25.
			for (int k = 0; k < 5; k++) {
				Player player = game.players[game.pendingSide][k];
				dX = xs[slot] - player.posX;
				dY = ys[slot] - player.posY;
				if (dX * dX + dY * dY <= 25) {
					player.knockDown();
				}
			}
		}
	}

	void update() {
		prevX = x;
		prevY = y;

		if (game.phase == 2) {
			switch (game.pickupType) {
			case 6:
			case 7:
				moveSlots();
				break;
			}
		}

		frame++;
		if (frame >= frameCount) {
			frame = 0;
		}

		updateHold();
		updateStage();

		if (cooldown > 0) {
			cooldown--;
		}

		// A target found here is followed on this same tick.
		if (target == null) {
			findTarget();
		}

		if (target != null) {
			followTarget();
		}

		if (target == null) {
			prevX = x;
			prevY = y;

			applyVelocity();
			bounce();
		}
	}

	void launch() {
		clearState();
		// The speed is randomInt(5)+2, applied along game.facing.
		int speed = GameUtils.randomInt(5) + 2;
		dx = MotionData.dirVectors[game.facing * 2] * speed;
		dy = MotionData.dirVectors[game.facing * 2 + 1] * speed;
		target = null;
		cooldown = 0;
		// With timer at 8, dx and dy first shrink eight ticks later.
		timer = 8;
	}

	/**
	 * Hold starts at 1 only through release. It then counts once per tick while bit 7 stays set,
	 * so startHighThrow fires on the fifth such tick.
	 */
	void updateHold() {
		if (target != null) {
			return;
		}
		if (lastTarget == null) {
			return;
		}
		if (hold == 0) {
			return;
		}
		// the hold only continues while bit 7 (fire held) of the last target's moveCode is set
		if ((lastTarget.moveCode & 0x80) == 0) {
			hold = 0;
		} else {
			hold++;
			// startHighThrow clears hold, so each release can trigger at most one throw.
			if (hold >= 6) {
				startHighThrow();
			}
		}
	}

	void applyVelocity() {
		if (timer > 0) {
			timer--;
		}
		// Every eight ticks each component steps one unit toward zero, so a speed of 10 dies out
		// after 80 ticks.
		if (timer == 0) {
			timer = 8;
			if (dx > 0) {
				dx--;
			} else if (dx < 0) {
				dx++;
			}
			if (dy > 0) {
				dy--;
			} else if (dy < 0) {
				dy++;
			}
		}
		x += dx;
		y += dy;
	}

	void bounce() {
		// While goalTimer runs, the mover is neither clamped nor bounced.
		if (GameModel.goalTimer > 0) {
			return;
		}
		if (x < 20) {
			// When stage is low and y is in 212..242, the mover wraps to the opposite side instead
			// of bouncing.
			if (stage < minState && y >= gapTop && y <= gapBottom) {
				x = 140;
			} else {
				x = 20;
				dx = -dx;
			}
		}
		if (x > 140) {
			if (stage < minState && y >= gapTop && y <= gapBottom) {
				x = 20;
			} else {
				x = 140;
				dx = -dx;
			}
		}
		if (y < 20) {
			// When x is in 50..110, the mover scores and returns before any further edge checks.
			if (stage < minState && x >= 50 && x <= 110) {
				game.scoreGoal(0);
				return;
			} else {
				y = 20;
				dy = -dy;
			}
		}
		if (y > 280) {
			if (stage < minState && x >= 50 && x <= 110) {
				game.scoreGoal(1);
				return;
			} else {
				y = 280;
				dy = -dy;
			}
		}
	}

	void followTarget() {
		x = target.posX;
		y = target.posY;
	}

	void findTarget() {
		int side, k;
		for (side = 0; side < pairCount; side++) {
			for (k = 0; k < 5; k++) {
				Player player = game.players[side][k];

				// Side 0 is scanned before side 1, and the first match wins; the last carrier is
				// skipped while the cooldown of 7 from release runs.
				if (player.ballDistance > 5) {
					continue;
				}
				if (player == lastTarget && cooldown > 0) {
					continue;
				}
				lockOn(player);
				return;
			}
		}
	}

	/**
	 * During pickup 9 in phase 2, a player not on the pending side is knocked down instead of
	 * taking the mover.
	 */
	void lockOn(Player t) {
		if (game.phase == 2
			&& game.pickupType == 9
			&& game.pendingSide != t.side) {
			t.knockDown();
			return;
		}
		hold = 0;
		target = t;
		lastTarget = t;
		// The carrier's side gets its shot count from its boost meter and a cooldown from the band
		// of the current x.
		game.shotCount[target.side] = game.boostMeters[target.side];
		target.waitTicks = 0;
		clearState();
		game.cooldowns[target.side] = game.rangeBand(x);
	}

	void clearState() {
		dx = 0;
		dy = 0;
		timer = 0;
		hold = 0;
		stage = 0;
		wait = 0;
		direction = 0;
	}

	void startHighThrow() {
		direction = stepSize;
		wait = 3;
		hold = 0;
	}

	void updateStage() {
		// After startHighThrow, stage climbs by one every fourth tick; on reaching 7 it drops to 6
		// and descends back to 0, where it stops.
		if (stage == 0 && direction < 0) {
			return;
		}
		if (wait > 0) {
			wait--;
			return;
		}
		wait = 3;
		stage += direction;

		if (direction > 0) {
			if (stage >= recoverSteps) {
				stage = lastIndex - stepSize;
				direction = -stepSize;
			}
		} else {
			if (stage < 0) {
				stage = 0;
				direction = 0;
			}
		}
	}

	void reset() {
		x = 80;
		y = 150;
	}

	void release() {
		dx = MotionData.dirVectors[target.direction * 2] * 10;
		dy = MotionData.dirVectors[target.direction * 2 + 1] * 10;
		timer = 8;

		// Only a release by activeHome arms hold and clears switchCooldown.
		if (target == game.activeHome) {
			game.switchCooldown = 0;
			hold = stepSize;
		} else {
			hold = 0;
		}

		target = null;
		cooldown = 7;
	}
}
