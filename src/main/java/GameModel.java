import javax.microedition.lcdui.Canvas;

/**
  * GameModel - game simulation.
  * Owns players, ball, match rules and team state.
  */
class GameModel {

	// Per-side flags: AI control enabled, and players moved each frame
	static boolean[] sideEnabled = { true, true };
	static boolean[] sideActive   = { true, true };

	// ------------------------------------------------------------------
	// Constants and data members
	// ------------------------------------------------------------------

	final int maxPlayers;

	/** Vertical distance from the view centre within which players are updated. */
	static int reachDistance;

	/** Team identifiers (side 0 is the "home" by convention). */
	final int homeSide, awaySide, neutralSide;
	/** Maps a side to the opposing side. */
	static final int[] opposingSide = { 1, 0 };

	/** Players by side and slot: players[side][slot]. */
	Player[][] players;

	/**
	 * Tick thresholds for the pickup timer.
	 * <br>timerStart   - default delay before a pickup is placed
	 * <br>halfTimeLimit - delay while a pickup effect is in progress
	 */
	final int timerStart, halfTimeLimit;

	/** Overall state of the match logic. */
	final int stateIdle, stateRun, stateKick;
	/** Player interaction modes. */
	final int modeNormal, modeSpecial, modeTackle, modeFoul,
	          modePass,   modeShoot,   modeDribble, modeRest, modeReset;

	/** View offset mode (unused). */
	final int viewOffset, viewShift;

	/** Contact distance. */
	final int reserveLimit;

	/** Pickup grid size. */
	final int fieldMarginX, fieldMarginY;

	/** Area where no pickup is placed. */
	final int goalLeft, goalRight, goalTop, goalBottom;

	/** Index of the last player slot per side. */
	final int lastSlot;

	/**
	 * Set to 10 here and not read by any code in this class.
	 */
	final int maxPlayerRange;

	/** Names of the pickup types. */
	final String[] pickupNames;

	// ------------------------------------------------------------------
	// Static singletons and convenience references.
	// ------------------------------------------------------------------

	/** Shared game canvas (input and display). */
	public static GameCanvas game;
	
	/** The most recently constructed model instance (there is usually only one). */
	public static GameModel instance;
	
	// ------------------------------------------------------------------
	// Internal game state fields
	// ------------------------------------------------------------------

	 int timerLimit;        // delay before the next pickup is placed
	 int longTimerLimit;    // tick threshold while special mode active
	final int kickoffTimer;

	int actionTimer;     // counts down after a pickup effect is applied

	int lastPickup;      // type of the last pickup collected

	int pickupX, pickupY;    // current pickup position
	int pickupType;      // type of the pickup placed
	int delayTimer;      // play mode delay before next event logic

	int zoneLeft, zoneRight, zoneTop, zoneBottom;
	int phase;

	int pendingSide;     // team affected by the last pickup

	int[] passCount, shotCount;
	int penalties;
	/**
	 * Equals maxPlayers (3); each side actually holds playerRows + 2 = 5 players, so loops over a
	 * side run to playerRows + 2.
	 */
	final int playerRows;  // size of each side's range table
	int switchCooldown;

	Mover ball;
	int[] coins, scores, reserveTimers;
	int[] powerMeters, boostMeters;

	int lockState; // 0 = normal, 1 = input ignored

	 static int matchState;
	 int phaseTimer;
	 int substate;
	 int facing;
	int[] cooldowns;
	int clockTicks;

	final int startX, pauseFrames, resumeFrames;

	 static int goalTimer;
	 static int freezeTimer;
	 static int restartTimer;

	int[][] ranges;

	Player activeHome, activeAway;


	// ------------------------------------------------------------------
	// Construction.
	// ------------------------------------------------------------------

	/**
	 * Builds the default game model.  Five players are created on each team
	 * and the shared canvas is looked up.
	 */
	GameModel() {

		maxPlayers = 3;
		homeSide = 0;
		awaySide = 1;
		neutralSide = 2;

		timerLimit  = timerStart = 39;
		longTimerLimit = halfTimeLimit = 130;

		kickoffTimer = 26;

		stateIdle = 0;
		stateRun = 1;
		stateKick = 2;
		modeNormal = 0;
		modeSpecial = 1;
		modeTackle = 2;
		modeFoul = 3;
		modePass = 4;
		modeShoot = 5;
		modeDribble = 6;
		modeRest = 7;
		modeReset = 8;
		viewOffset = 9;
		viewShift =  9;
		reserveLimit   = 8;
		fieldMarginX = 0x10;
		fieldMarginY = 0x21;
		goalLeft = 0x54;
		goalRight = 0x7C;
		goalTop = 0xC0;
		goalBottom = 0xE8;
		// With maxPlayers 3 this is 4, the highest slot index in a side array of 5.
		lastSlot = maxPlayers + 1;   // index of last player in each team array

		maxPlayerRange = 10;
		passCount = new int[2];
		shotCount = new int[2];
		playerRows = maxPlayers;

		
		coins   = new int[2];
		scores  = new int[2];
		reserveTimers = new int[2];
		powerMeters = new int[2];
		boostMeters = new int[2];
		lockState = 0;

		cooldowns = new int[2];
		startX = 0x27;
		pauseFrames = 13;
		resumeFrames = 13;
		ranges = new int[2][];

		pickupNames = new String[] {
			"COINS",
			"Freeze Opponent",
			"Slow Opponent",
			"Win All Tackles",
			"Player Energy UP",
			"Opponent Energy DOWN",
			"Power Disc Active",
			"8-Way Power Disc",
			"Grab Ball",
			"Ball Weapon Active"
		};

		// Static references are set before createPlayers, so code reached from here can already
		// use GameModel.instance and GameModel.game.
		GameModel.instance = this;
		GameModel.game = GameCanvas.instance;

		// Allocate arrays and fill in player data.
		ranges[0] = new int[playerRows];
		ranges[1] = new int[playerRows];
		createPlayers();
		ball = new Mover(); // holds ball x/y position
	}
	

	
	/** Initialises game state for a fresh match. */
	void startMatch() {

		// Players whose vertical distance from the view centre (viewDistance) is at most this value
		// are moved and run by the AI; for example a view height of 160 gives 104.
		reachDistance = Hud.viewHeight / 2 + 24;

		ball.target= null;

		GameCanvas.textRenderer.updateCamera(80, 150, true);
		
		// Players are placed first so that the active players picked here depend on their fresh
		// positions.
		updatePlayers();

		game.menuOpen = false;

		passCount[0] = passCount[1] = 0;
		shotCount[0] = shotCount[1] = 0;

		phaseTimer = 0;
		substate = 0;
		facing = 0;

		ball.reset();
		ball.clearState();

		cooldowns[0] = cooldowns[1] = 0;

		resetTimers();

		actionTimer = 0;
		freezeTimer = 0;
		goalTimer = 0;
		restartTimer = 0;
		switchCooldown = 0;

		// State 0 walks players to their home positions and then starts the kick-off sequence.
		setMatchState(0);
	}

	/** Resets special event delay, activating play mode. */
	void resetTimers() {
		phase = 0;
		delayTimer = timerLimit;
	}

	void setMatchState(int state) {
		matchState = state;
	}

	/** Allocates Player array and fills with default values. */
	void createPlayers() {
		players = new Player[2][];
		for (int side = 0; side < 2; side++) {
			// Two more slots than playerRows, giving 5 per side; recentZones indices rely on this
			// count of 10 players.
			players[side] = new Player[playerRows + 2];
			for (int slot = 0; slot < playerRows + 2; slot++) {
				players[side][slot] = new Player();
			}
		}
	}

	// ------------------------------------------------------------------
	// Player input handling
	// ------------------------------------------------------------------
	void applyAction(int key, int action) {

		// Ignore the input entirley
		if(lockState == 1){
			return;
		}
		int moveCode = activeHome.moveCode;
		// Update movement direction flags from keypad input
		if (action == Canvas.UP) {          				// up
			// Up sets bit 1 and clears down (2), left (4) and right (8), so only one vertical
			// direction remains.
			moveCode = (moveCode | 1) & ~2 & ~4 & ~8;
		} else if (action == Canvas.DOWN) {  					// down
			moveCode = (moveCode | 2) & ~1 & ~4 & ~8;
		} else if (action == Canvas.RIGHT) {  					// right
			// Pressing right while already moving right keeps only the right bit and drops any
			// vertical bit.
			if ((moveCode & 8) != 0) {
				moveCode = moveCode & ~1 & ~2 | 8;  // preserve right flag
			} else if ((moveCode & 4) != 0) {
				int tmp = moveCode & ~4;
				if ((tmp & 1) != 0) {
					moveCode = tmp & ~4; // keep up & clear others
				} else if ((tmp & 2) != 0) {
					moveCode = tmp & ~4; // keep down & clear others
				} else {
					moveCode = tmp | 8;  // left -> right
				}
			} else {
				moveCode |= 8;
			}
		} else if (action == Canvas.LEFT) {  // left
			// Mirror of the right branch with the left (4) and right (8) bits swapped.
			if ((moveCode & 4) != 0) {
				moveCode = moveCode & ~1 & ~2 | 4;  // preserve left flag
			} else if ((moveCode & 8) != 0) {
				int tmp = moveCode & ~8;
				if ((tmp & 1) != 0) {
					moveCode = tmp & ~8; // keep up & clear others
				} else if ((tmp & 2) != 0) {
					moveCode = tmp & ~8; // keep down & clear others
				} else {
					moveCode = tmp | 4;  // right -> left
				}
			} else {
				moveCode |= 4;
			}
		} else if (action == Canvas.FIRE || key == Canvas.KEY_NUM5) { // fire
			moveCode |= 0x80;
		} else if (key == '1') {     // key 1 - diagonal up+left
			moveCode = (moveCode | 1 | 4) & ~2 & ~8;
		} else if (key == '3') {     // key 3 - diagonal up+right
			moveCode = (moveCode | 1 | 8) & ~2 & ~4;
		} else if (key == '7') {     // key 7 - diagonal down+left
			moveCode = (moveCode | 2 | 4) & ~1 & ~8;
		} else if (key == '9') {     // key 9 - diagonal down+right
			moveCode = (moveCode | 2 | 8) & ~1 & ~4;
		}
		activeHome.moveCode = moveCode;
	}

	void clearBlock(int key, int action) {

		// Ignore the input entirley
		if(lockState == 1){
			return;
		}

		int moveCode = activeHome.moveCode;
		// Only fire is released here; direction bits stay set until another key replaces them.
		if (action == Canvas.FIRE || key == Canvas.KEY_NUM5) {
			moveCode &= ~0x80;
		}
		activeHome.moveCode = moveCode;
	}

	// ------------------------------------------------------------------
	// Core match logic
	// ------------------------------------------------------------------

	/** Places all players and picks each side's active player. */
	void updatePlayers() {

		for (int side = 0; side < 2; side++) {
			for (int slot = 0; slot < playerRows + 2; slot++) {
				players[side][slot].setPosition(side, slot);
			}
		}

		updatePlayerDistances();

		activeHome = pickBest(players[0]);
		activeAway   = pickBest(players[1]);
	}

	/** Updates recent distance matrix for all players; counts close encounters. */
	void computeDistances() {
		for (int side = 0; side < 2; side++) {
			for (int slot = 0; slot < playerRows + 2; slot++) {
				players[side][slot].lastZone = 0;
			}
		}
		// Pairs of players are visited once each by a flat index 0..9 over both sides; both
		// players store the distance so either can look up the other by index.
		for (int index = 0; index < (playerRows + 2) * 2 - 1; index++) {
			Player first = players[index / (playerRows + 2)][index % (playerRows + 2)];
			for (int other = index + 1; other < (playerRows + 2) * 2; other++) {
				Player second = players[other / (playerRows + 2)][other % (playerRows + 2)];

				int distance = approxDistance(first.posX, first.posY, second.posX, second.posY);
				first.recentZones[other] = distance;
				second.recentZones[index] = distance;
				// lastZone counts neighbours within 8 units; resolveContacts skips players whose
				// count is zero.
				if (distance <= 8) {
					first.lastZone++;
					second.lastZone++;
				}
			}
		}
	}

	/** Update frozen / delay timers and runs the current match state. */
	void tick() {
		if (freezeTimer > 0) {
			freezeTimer--;
		}
		if (actionTimer > 0) {
			actionTimer--;
		}
		// 0 = walk to home positions and kick off, 1 = play, 2 = walk to formation and then end.
		// State 3 is set but handled by no case here.
		switch (matchState) {
			case 0:
				updatePlayerDistances();
				checkReady();
				break;
			case 1:
				updateMatch();
				break;
			case 2:
				updatePlayerDistances();
				countdownRestart();
				break;
		}
		// advancePhase runs in every state so that the kick-off countdown begun in state 0 can
		// switch to state 1.
		advancePhase();
		updateCamera();
	}

	void beginPhase() {
		phaseTimer = 8;
		substate = 1;
		// Random starting direction 0..7 for the spin that runs during substate 2.
		facing = game.stateTicks & 7;
		freezeTimer = 0;
	}

	/** Handles ready/kick sequence progression. */
	void advancePhase() {
		if (substate == 0) {
			return;
		}
		if (substate == 2) {
			// Turns one step per tick, wrapping at 8.
			facing = facing + 1 & 7;
		}
		if (phaseTimer > 0) {
			phaseTimer--;
		} else {
			switch (substate) {
				case 1:
					// Substate 1 waits 8 ticks, substate 2 waits a random 16..31 ticks before the
					// ball is launched, then substate 3 waits 8 more before ending.
					phaseTimer = GameUtils.randomInt(16) + 16;
					substate = 2;
					break;
				case 2:
					ball.launch();

					setMatchState(1);
					phaseTimer = 8;
					substate = 3;
					break;
				case 3:
					substate = 0;
					break;
			}
		}
	}

	/** Approach AI positions while waiting for players to settle. */
	void checkReady() {
		int allReady = 1;
		for (int side = 0; side < 2; side++) {
			if (sideActive[side]) {
				for (int slot = 0; slot < playerRows + 2; slot++) {
					Player player = players[side][slot];
					if (!player.requestMove(Player.homePositions[side][slot][0], Player.homePositions[side][slot][1], 1)) {
						allReady = 0;
					}
					player.step();
				}
			}
		}
		reselectPlayers();
		// Kick-off starts only when every active player is at home and no sequence is already
		// running.
		if (allReady != 0 && substate == 0) {
			beginPhase();
		}
	}

	void countdownRestart() {
		if (restartTimer > 0) {
			restartTimer--;
			// When the 13-tick wait ends, state 3 is set and the canvas moves to STATE_GAMEOVER; until
			// then players are no longer moved.
			if (restartTimer == 0) {
				setMatchState(3);
				game.setState(GameCanvas.STATE_GAMEOVER, false);
			}
			return;
		}
		int allReady = 1;
		for (int side = 0; side < 2; side++) {
			if (sideActive[side]) {
				for (int slot = 0; slot < playerRows + 2; slot++) {
					Player player = players[side][slot];
					if (!player.requestMove(Player.formationCoords[side][slot][0], Player.formationCoords[side][slot][1], 1)) {
						allReady = 0;
					}
					player.step();
				}
			}
		}
		reselectPlayers();
		if (allReady != 0) {
			restartTimer = 13;
		}
	}


	/** Places a pickup at a random grid cell, skipping the reserved area. */
	void placePickup() {
		// The grid spans x = 16..136 and y = 16..272 in steps of 8; cells inside the 84..124 by
		// 192..232 area give up this tick and phase stays 0, so the placement is tried again next
		// tick.
		int randX = GameUtils.randomInt(16);
		int randY = GameUtils.randomInt(33);
		randX += 2;
		randY += 2;
		int x = randX * 8;
		int y = randY * 8;
		if (x >= 84 && x < 124 && y >= 192 && y < 232) {
			return;
		}
		pickupX = x;
		pickupY = y;
		// randomInt(10) > 5 holds for 4 of 10 values (if randomInt returns 0..9), so event 0 has
		// that share; otherwise events 1..9 are picked.
		if (GameUtils.randomInt(10) > 5) {
			pickupType = 0;
		} else {
			pickupType = GameUtils.randomInt(9) + 1;
		}
		phase = 1;
		// The pickup zone is 20 units square and centred on the middle of the 8 unit cell, for
		// example pickupX 40 gives 34..54.
		zoneLeft = pickupX + 4 - 10;
		zoneRight = zoneLeft + 20;
		zoneTop = pickupY + 4 - 10;
		zoneBottom = zoneTop + 20;
	}

	// ------------------------------------------------------------------
	// Play mode helpers
	// ------------------------------------------------------------------

	/** Applies the pickup's effect when an active player reaches it. */
	void collectPickup() {
		Player player = null;
		int found = 0;
		for (int side = 0; side < 2; side++) {
			// Side 0 checks activeHome and side 1 checks activeAway, so when both are in the zone
			// the home player is found first.
			if (side == 0) {
				player = activeHome;
			} else {
				player = activeAway;
			}
			if (player.posX >= zoneLeft && player.posX <= zoneRight && player.posY >= zoneTop && player.posY <= zoneBottom) {
				found = 1;
				break;
			}
		}
		if (found == 0) {
			return;
		}
		// While input is accepted, an away player picking the pickup always gets event 0.
		if (lockState == 0 && player == activeAway) {
			pickupType = 0;
		}
		switch (pickupType) {
			case 0:
				addCoin(player);
				break;
			case 1:
				freezeOpponent(player);
				break;
			case 2:
				slowOpponent(player);
				break;
			case 3:
				winAllTackles(player);
				break;
			case 4:
				boostTeam(player);
				break;
			case 5:
				drainTeam(player);
				break;
			case 6:
				firePowerDisc(player);
				break;
			case 7:
				fireEightWayDiscs(player);
				break;
			case 8:
				grabBall(player);
				break;
			case 9:
				armBallWeapon(player);
				break;
		}
		// Events 4, 5 and 8 fall from default into case 0 and take the short delay; every event
		// other than 0 also sets actionTimer and lastPickup. Events 1, 2, 3, 6, 7 and 9 use the
		// long delay with phase 2, during which their effect is checked.
		switch (pickupType) {
			default:
				actionTimer = 26;
				lastPickup = pickupType;
			case 0:
				delayTimer = timerLimit;
				phase = 0;
				break;
			case 1:
			case 2:
			case 3:
			case 6:
			case 7:
			case 9:
				delayTimer = longTimerLimit;
				phase = 2;
				break;
		}
	}

	// ------------------------------------------------------------------
	// Special‑event implementations
	// ------------------------------------------------------------------

	/** Gives the player's side a coin. */
	void addCoin(Player player) {
		coins[player.side]++;
	}

	/** Sets the pending side to the player's opponent. */
	void freezeOpponent(Player player) {
		pendingSide = opposingSide[player.side];
	}

	/** Sets the pending side to the player's opponent. */
	void slowOpponent(Player player) {
		pendingSide = opposingSide[player.side];
	}

	/** Sets the pending side to the player's own side. */
	void winAllTackles(Player player) {
		pendingSide = player.side;
	}

	/** Raises the energy of every player on the player's side, capped at the side's maximum. */
	void boostTeam(Player player) {
		for (int slot = 0; slot < playerRows + 2; slot++) {
			Player other = players[player.side][slot];
			other.fatigue = other.fatigue + 20;
			// The cap is the first entry in the side's range table, for example fatigue 90 + 20
			// with a cap of 100 gives 100.
			if (other.fatigue > ranges[player.side][0]) {
				other.fatigue = ranges[player.side][0];
			}
		}
	}

	/** Lowers the energy of every opposing player, not below zero. */
	void drainTeam(Player player) {
		for (int slot = 0; slot < playerRows + 2; slot++) {
			Player other = players[opposingSide[player.side]][slot];
			other.fatigue = other.fatigue - 20;
			if (other.fatigue < 0) {
				other.fatigue = 0;
			}
		}
	}

	/** Applies the ball effect for the player and sets the pending side to the opponent. */
	void firePowerDisc(Player player) {
		ball.copySlot(player);
		pendingSide = opposingSide[player.side];
	}

	/** Applies the ball effect for the player and sets the pending side to the opponent. */
	void fireEightWayDiscs(Player player) {
		ball.copyAllSlots(player);
		pendingSide = opposingSide[player.side];
	}

	/** Gives the ball to the active player of the picking player's side. */
	void grabBall(Player player) {
		if (player.side == 0) {
			ball.lockOn(activeHome);
		} else {
			ball.lockOn(activeAway);
		}
	}

	/** Sets the pending side to the player's own side and makes an opposing ball carrier react. */
	void armBallWeapon(Player player) {
		pendingSide = player.side;
		// Nobody holds the ball, or the holder is on the picker's side: only pendingSide changes.
		if (ball.target == null) {
			return;
		}
		if (ball.target.side == player.side) {
			return;
		}
		ball.target.knockDown();
	}

	/** Advances the pickup cycle: counts down, places a pickup, then waits for it to be taken. */
	void updatePickup() {
		switch (phase) {
			case 0:
				if (delayTimer > 0) {
					delayTimer--;
				} else {
					placePickup();
				}
				break;
			case 1:
				collectPickup();
				break;
			case 2:
				if (delayTimer > 0) {
					delayTimer--;
				} else {
					delayTimer = timerLimit;
					phase = 0;
				}
				break;
		}
	}


	// ------------------------------------------------------------------
	// Core match logic
	// ------------------------------------------------------------------
	
	/** Dynamically updates players, ball behavior, and goals. */
	void updateMatch() {

		updatePickup();

		int controllingSide = -1;
		
		// phase 2 (stateKick has the same value) with event 1 means the pendingSide side is
		// frozen: its AI is skipped and its players' moveCode is cleared each tick.
		if (phase == stateKick && pickupType == 1) {
			controllingSide = pendingSide;
		}

		if(sideEnabled[0] && controllingSide !=0) {
			activeHome.chooseAction();
		}

		if(sideEnabled[1] && controllingSide !=1){
			activeAway.selectMode(); 
		}
		
		for (int side = 0; side < 2; side++) {
			Player activePlayer;
			if (side == 0) {
				activePlayer = activeHome;
			} else {
				activePlayer = activeAway;
			}
			if (side != controllingSide && sideActive[side]) {
				int targetX = activePlayer.posX;
				int targetY = activePlayer.posY;

				int targetZone = activePlayer.zoneOf(targetY);
				for (int slot = 0; slot < playerRows + 2; slot++) {
					Player player = players[side][slot];
					// Locked players and players far from the view centre get no AI decision this
					// tick.
					if (!player.locked &&  player.viewDistance <= reachDistance) {
						switch (player.roleIndex) {
							default:
								break;

							case 0:
								player.chooseTarget(targetX, targetY, targetZone);
								break;

							case 1:
								player.guardZone(targetX, targetY, targetZone);
								break;

							case 2:
								player.markZone(targetX, targetY, targetZone);
								break;

							case 3:
								player.playPosition(targetX, targetY, targetZone);
								break;
						}
					}
				}
			}
		}

		for (int side = 0; side < 2; side++) {
			if(sideActive[side]){
				for (int slot = 0; slot < playerRows + 2; slot++) {
					Player player = players[side][slot];
					if (player.viewDistance <= reachDistance) {
						if (side == controllingSide ) {
							player.moveCode = 0;
						}
						player.step();
					}
				}
			}
		}

		// Order matters: distances must be current before contacts are resolved, and contacts can
		// move players before distance to the ball and control are recalculated.
		computeDistances();

		resolveContacts();

		updatePlayerDistances();

		reselectPlayers();

		ball.update();

		// After a score, goalTimer holds play for 13 ticks, then resets the ball and returns to
		// state 0; clockTicks does not count down during this time.
		if (goalTimer > 0) {
			goalTimer--;
			if (goalTimer == 0) {
				System.out.println("daslfkasfdsaf");
				ball.reset();
				ball.clearState();
				setMatchState(0);
			}
			return;
		}
		if (clockTicks > 0) {
			clockTicks--;
		} else {
			finishMatch();
		}
	}

	/** Ends the running phase: switches to state 2 and resets the ball and timers. */
	void finishMatch() {
		if (matchState != 1) {
			return;
		}
		setMatchState(2);
		// The carrier is released before the ball is reset so that no player keeps holding it.
		if (ball.target != null) {
			ball.release();
		}
		ball.reset();
		ball.clearState();
		resetTimers();
		freezeTimer = 0;
	}

	/** Points the view at the ball carrier, or at the ball when nobody holds it. */
	void updateCamera() {
		if (ball.target != null) {
			GameCanvas.textRenderer.updateCamera(ball.target.posX, ball.target.posY, false);
			return;
		}
		GameCanvas.textRenderer.updateCamera(ball.x, ball.y, false);
	}

	/** Recalculates distance of each player to the ball and to the view centre. */
	void updatePlayerDistances() {
		int ballPosX = ball.x;
		int ballPosY = ball.y;
		int offset = GameCanvas.textRenderer.cameraY + Hud.viewHeight / 2;
		for (int side = 0; side < 2; side++) {
			for (int slot = 0; slot < playerRows + 2; slot++) {
				Player player = players[side][slot];
				player.ballDistance = approxDistance(player.posX, player.posY, ballPosX, ballPosY);
				int dist = player.posY - offset;
				if (dist < 0) {
					dist = -dist;
				}
				player.viewDistance = dist;
			}
		}
	}

	/**
	 * Approximate distance used in AI heuristics: the Manhattan sum when it is below 8,
	 * otherwise two integer Newton steps towards the Euclidean distance.
	 */
	static int approxDistance(int x1, int y1, int x2, int y2) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		if (dx < 0) {
			dx = -dx;
		}
		if (dy < 0) {
			dy = -dy;
		}
		int sum = dx + dy;
		// Short distances are returned as the Manhattan sum. Example: dx 30, dy 40 starts at 70,
		// then 70 → 52 → 49, close to the true 50.
		if (sum < 8) {
			return sum;
		}
		int squared = dx * dx + dy * dy;
		int estimate = dx + dy;
		for (int iter = 0; iter < 2; iter++) {
			estimate = (estimate + squared / estimate) / 2;
		}
		return estimate;
	}

	/** Counts a score for the given side, starts the freeze and restart timers and resets the pickup timer. */
	void scoreGoal(int side) {
		scores[side]++;
		freezeTimer = 39;
		goalTimer = 13;
		resetTimers();
	}

	// ------------------------------------------------------------------
	// Utility helpers.
	// ------------------------------------------------------------------

	/**
	 * Returns direction index (0‑7) from source to target point using integer arithmetic only.
	 * Directions are numbered clockwise starting with "up" (north).
	 */
	static int directionOf(int x1, int y1, int x2, int y2) {
		// Screen y grows downwards, so dy < 0 means up. Each half uses a 2:1 slope: dy >= 2*dx
		// gives straight down (4), for example dx 3, dy 8.
		int dx = x2 - x1;
		int dy = y2 - y1;
		if (dy >= 0) {
			if (dx >= 0) {
				if (dy >= dx + dx) {
					return 4;
				}
				if (dy + dy >= dx) {
					return 3;
				}
				return 2;
			}
			int absDx = -dx;
			if (dy >= absDx + absDx) {
				return 4;
			}
			if (dy + dy >= absDx) {
				return 5;
			}
			return 6;
		}
		int absDy = -dy;
		if (dx >= 0) {
			if (absDy >= dx + dx) {
				return 0;
			}
			if (absDy + absDy >= dx) {
				return 1;
			}
			return 2;
		}
		int absDxNeg = -dx;
		if (absDy >= absDxNeg + absDxNeg) {
			return 0;
		}
		if (absDy + absDy >= absDxNeg) {
			return 7;
		}
		return 6;
	}

	/** Returns the player that is best positioned for AI decisions (closest to ball) and assigns ranks. */
	Player pickBest(Player[] candidates) {
		Player[] sorted = new Player[playerRows + 2];
		for (int i = 0; i < playerRows + 2; i++) {
			sorted[i] = candidates[i];
		}
		int swapped = 1;
		while (swapped == 1) {
			swapped = 0;
			for (int i = 0; i < playerRows + 1; i++) {
				// Sorts in descending order of distance to the ball, so the farthest player gets
				// role 0 and the nearest the highest rank.
				if (sorted[i].ballDistance < sorted[i + 1].ballDistance) {
					Player temp = sorted[i];
					sorted[i] = sorted[i + 1];
					sorted[i + 1] = temp;
					swapped = 1;
				}
			}
		}
		for (int i = 0; i < playerRows + 2; i++) {
			sorted[i].roleIndex = i;
		}
		// maxPlayers + 1 = 4 is the last index, so this returns the player nearest the ball.
		return sorted[maxPlayers + 1];
	}


	/**
	 * Hands control to the player nearest the ball on each side, unless that side's
	 * active player holds the ball; the home side waits for a short cooldown between switches.
	 */
	void reselectPlayers() {

		// Only the home side waits between switches: 3 ticks after each change. The away side can
		// switch every tick.
		if (switchCooldown == 0) {

			// ---------------- HOME ----------------

			if (ball.target != activeHome) {

				// Passing 0 excludes the role-0 player, which is the one farthest from the ball.
				Player best = pickNearest(players[0], 0);

				if (best != activeHome) {

					// swap role indices
					int role = activeHome.roleIndex;
					activeHome.roleIndex = best.roleIndex;
					best.roleIndex = role;

					// transfer control
					int move = activeHome.moveCode;
					activeHome.moveCode = best.moveCode;
					best.moveCode = move;

					activeHome = best;

					switchCooldown = 3;
				}
			}

		} else {
			switchCooldown--;
		}

		// ---------------- AWAY ----------------

		if (ball.target != activeAway) {

			Player best = pickNearest(players[1], 0);

			if (best != activeAway) {

				// swap role indices
				int role = activeAway.roleIndex;
				activeAway.roleIndex = best.roleIndex;
				best.roleIndex = role;

				// transfer control
				int move = activeAway.moveCode;
				activeAway.moveCode = best.moveCode;
				best.moveCode = move;

				activeAway = best;
			}
		}
	}

	/** Finds the player nearest the ball, skipping the one with the given role. */
	Player pickNearest(Player[] candidates, int excludeRole) {
		// 3000 is larger than any distance expected here. If every candidate is excluded, slot 0
		// is returned.
		int best = 3000;
		Player nearest = candidates[0];
		for (int slot = 0; slot < playerRows + 2; slot++) {
			if (candidates[slot].roleIndex != excludeRole && candidates[slot].ballDistance < best) {
				best = candidates[slot].ballDistance;
				nearest = candidates[slot];
			}
		}
		return nearest;
	}

	/**
	 * Resolves player vs player interactions for the frame.
	 */
	void resolveContacts() {
		for (int side = 0; side < 2; side++) {
			for (int slot = 0; slot < playerRows + 2; slot++) {
				players[side][slot].hasCover = false;
			}
		}
		for (int index = 0; index < (playerRows + 2) * 2 - 1; index++) {
			Player first = players[index / (playerRows + 2)][index % (playerRows + 2)];
			if (first.lastZone != 0) {
				for (int other = index + 1; other < (playerRows + 2) * 2; other++) {
					Player second = players[other / (playerRows + 2)][other % (playerRows + 2)];
					if (first.recentZones[other] <= 8) {
						// Opposing pairs resolve at most once per tick for each player (hasCover);
						// same-side pairs and players already resolved are only separated.
						if (first.side != second.side && !first.hasCover && !second.hasCover) {
							if (!first.hasCover && !second.hasCover) {
								resolveCollision(first, second);
								first.hasCover = true;
								second.hasCover = true;
							}
						} else {
							swapPosition(first, second);
						}
					}
				}
			}
		}
	}

	/** Applies collision-type rules between two players. */
	void resolveCollision(Player first, Player second) {
		if (first.locked && first.animId != 1 && first.animId != 0) {
			return;
		}
		if (second.locked && second.animId != 1 && second.animId != 0) {
			return;
		}
		// During the "Win All Tackles" effect the player on the pendingSide side always pushes.
		if (phase == 2 && pickupType == 3) {
			if (first.side == pendingSide) {
				pushPlayer(first, second);
			} else {
				pushPlayer(second, first);
			}
			return;
		}
		if (second.animId == 1 && first.animId != 1) {
			if (first.animId == 0) {
				pushPlayer(first, second);
			} else {
				swapPosition(first, second);
			}
			return;
		}
		if (first.animId == 1 && second.animId != 1) {
			if (second.animId == 0) {
				pushPlayer(second, first);
			} else {
				swapPosition(second, first);
			}
			return;
		}
		if (first.animId == 0 && second.animId != 0) {
			pushPlayer(first, second);
			return;
		}
		if (second.animId == 0 && first.animId != 0) {
			pushPlayer(second, first);
			return;
		}
		if (first.roleIndex == 0 && second == ball.target) {
			pushPlayer(first, second);
			return;
		}
		if (second.roleIndex == 0 && first == ball.target) {
			pushPlayer(second, first);
			return;
		}
		int dir = directionOf(first.posX, first.posY, second.posX, second.posY);
		int firstDir = first.direction;
		// Index = relative bearing (0..7) plus the combined facing (0..7) × 8, which stays inside
		// a 64-entry table.
		int index = (dir - firstDir & 7) + ((second.direction + firstDir & 7) << 3);
		short outcome = MotionData.tackleTable[index];
		if (outcome == 1) {
			pushPlayer(first, second);
			return;
		}
		if (outcome == -1) {
			pushPlayer(second, first);
			return;
		}
		if (outcome == 0) {
			swapPosition(first, second);
			return;
		}
		if (outcome == 2) {
			if (second.animId == 2 && first.animId != 2) {
				pushPlayer(first, second);
				return;
			}
			if (first.animId == 2 && second.animId != 2) {
				pushPlayer(second, first);
				return;
			}
			swapPosition(first, second);
			return;
		}
	}

	/** Separates two touching players: one reacts to the other, which returns to its previous position. */
	void swapPosition(Player first, Player second) {
		// When first has role 4 they swap places, so the role-4 player is the one moved back.
		if (first.roleIndex == 4) {
			second.aimPass(first);
			first.posX = first.prevX;
			first.posY = first.prevY;
			return;
		}
		first.aimPass(second);
		second.posX = second.prevX;
		second.posY = second.prevY;
	}

	/** Pushes away pushed player. */
	void pushPlayer(Player first, Player second) {
		// A push that is not backed by the "Win All Tackles" effect fails for a player holding the
		// ball and only separates the pair.
		if (phase == 2 && pickupType == 3 || first != ball.target) {
			if (second.roleIndex == 0) {
				if (first.posX > second.posX) {
					second.direction = 6;
				} else {
					second.direction = 2;
				}
			} else {
				second.direction = directionOf(first.posX, first.posY, second.posX, second.posY);
			}
			second.setState(0, true);
			second.fatigue -= 10;
			if (second.fatigue < 0) {
				second.fatigue = 0;
			}
			if (first.animId == 0) {
				first.setState(2, true);
			} else {
				first.setState(0, true);
			}
			// When the home active player is involved, the ball changes hands only if the pushed
			// player held it.
			if (first == activeHome || second == activeHome) {
				if (ball.target != second) {
					return;
				}
			}
			ball.lockOn(first);
			return;
		}
		swapPosition(first, second);
	}

	/** Returns distance band used in AI decision tables. */
	int rangeBand(int distance) {
		// The first 16 units are removed before banding: under 58 gives 0, 58..100 gives 1, more
		// gives 2.
		distance -= 16;
		if (distance < 42) {
			return 0;
		}
		if (distance < 85) {
			return 1;
		}
		return 2;
	}

	/** Returns player referenced by particular ranking (for special calls). */
	Player findPlayerByRank(int side, int rank) {
		for (int slot = 0; slot < playerRows + 2; slot++) {
			if (players[side][slot].roleIndex == rank) {
				return players[side][slot];
			}
		}
		// null when no player on the side has that rank.
		return null;
	}
}
