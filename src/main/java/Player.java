/*
 * Drives one player of a two-sided match: an animation state machine built from the rows of
 * animTable, movement that turns a target point into a move code and then into a per-frame step,
 * and choices that depend on who holds the ball and which third of the pitch the player is in.
 * Each frame step() saves the old position, moves by moveCode and speed, advances the animation
 * and clamps to the pitch. chooseAction runs selectMode when game.lockState is 1 and
 * reactToLooseBall otherwise. The static game reference is shared by every player and is set by
 * the first constructor. loadAnimations must run before any setState or setFrame call.
 */
import java.io.DataInputStream;
import java.io.InputStream;

class Player {

  final int sideHome, sideAway, sideNone;
  /**
   * Indexed by side; playPosition holds a player whose y lies inside this side's band.
   */
  public static final int[] lineMinY = new int[] { 32, 268 };

  public static final int[] lineMaxY = new int[] { 89, 211 };

  /**
   * Indexed by side; guardZone walks a player outside zone 0 to this y.
   */
  public static final int[] lineTargetY = new int[] { 219, 81 };
  /**
   * Indexed [side][grade] as {x, y}; grade 0's y (278 home, 22 away) is the line that setFrame,
   * applyVelocity and chooseTarget compare against.
   */
  public static final int[][][] homePositions = {
    { {114,278}, {87,180}, {66,180}, {36,180}, {118,186} },
    { {114,22},  {87,148}, {66,148}, {36,148}, {118,154} }
  };

  public static final int[][][] formationCoords = {
    { {56,175}, {68,175}, {80,175}, {92,175}, {104,175} },
    { {56,127}, {68,127}, {80,127}, {92,127}, {104,127} }
  };
  /**
   * Indexed by side; it gives the facing direction that resetRole, requestMove mode 1 and
   * chooseTarget assign.
   */
  static final int[] defaultAnim = { 0, 4 };
  static final String[] roleCodes = { "g", "D", "M", "A", "C" };
  static final String[] roleNames = { "Goalie", "Defence", "Midfield", "Attacker", "Captain" };
  int animId;
  short[] animEntry;
  int frame;
  int loopCount;
  int loopLimit;
  int frameTicks;
  int frameLength;
  /**
   * One more than the state to switch to once the loops end; 0 means the animation repeats.
   */
  int chainState;
  /**
   * Set from flag 0x10; while true, non-forced setState calls are ignored and selectMode and
   * chooseTarget do nothing.
   */
  boolean locked;
  int viewDistance;
  int waitTicks;
  int fatigue;
  int side;
  int role;
  int roleIndex;
  int posX;
  int posY;
  int prevX;
  int prevY;
  int direction;
  int moveCode;
  int speed;
  /**
   * isPressured reads entry role (home) or role + 5 (away) of each opponent's array, so ten slots
   * cover both sides.
   */
  int recentZones[];
  int lastZone;
  int ballDistance;
  String label;
  boolean noTurn;
  boolean hasCover;
  /**
   * Calls left in which requestMove keeps reusing passDirection as the move code.
   */
  int passCooldown;
  int passDirection;
  int idleTicks;
  int targetX;
  int targetY;
  static GameModel game;
  /**
   * Row layout: {loop count, flags (0x10 locked, 0x40 noTurn), next state + 1, ticks per frame,
   * base speed, unused}. For example, animJog (80 = 0x50) is locked and noTurn and runs 6 loops of
   * 2 ticks before chaining to state 2.
   */
  static final short[] animIdle = { 8, 32, 0, 1, 16, 0 };
  static final short[] animJog = { 6, 80, 3, 2, 16, 0 };
  static final short[] animPause = { 1, 0, 0, 1, 0, 0 };
  static final short[] animKick = { 4, 0, 3, 2, 16, 0 };
  static final short[] animDive = { 1, 80, 3, 6, 26, 0 };
  static final short[] animCelebrate = { 14, 208, 3, 1, 10, 0 };
  static final short[] animWalkFast = { 3, 16, 3, 2, 16, 0 };
  static final short[] animTurn = { 3, 80, 3, 3, 32, 0 };
  static final short[] animTackle = { 2, 32, 0, 2, 26, 0 };
  static final short[] animPauseAlt = { 1, 0, 0, 1, 0, 0 };
  static final short[] animTurnSlow = { 3, 80, 3, 3, 32, 0 };
  static final short[] animTackleSlow = { 2, 32, 0, 2, 26, 0 };
  static final short[] animPauseTwo = { 1, 0, 0, 1, 0, 0 };
  /**
   * The position in this table is the state id used by setState and as the first index of
   * animFrames.
   */
  static final short[][] animTable = {
    animIdle, animJog, animPause, animKick, animDive, animCelebrate,
    animWalkFast, animTurn, animTackle, animPauseAlt, animTurnSlow, animTackleSlow, animPauseTwo
  };
  /**
   * Indexed [state][direction][loop] to give the frame to draw.
   */
  static short[][][] animFrames;

  Player() {
    sideHome = 0;
    sideAway = 1;
    sideNone = 2;
    recentZones = new int[10];
    if (game == null) game = GameModel.instance;
  }

  void setPosition(int side, int grade) {
    this.side = side;
    role = grade;
    roleIndex = grade;
    if (side == sideHome) direction = 0; else direction = 4;
    // An inactive side is parked at x 2000, well off the pitch.
    if (GameModel.sideActive[side])
      posX = homePositions[side][grade][0];
    else
      posX = 2000;
    posY = homePositions[side][grade][1];
    prevX = posX;
    prevY = posY;
    setState(2, true);
    label = ((side == 0 ? "Human " : "AI ")) + roleNames[roleIndex];
  }

  /**
   * A forced call always replaces the state; otherwise a locked animation is left to finish.
   */
  void setState(int state, boolean force) {
    if (!force && locked)
      return;
    animId = state;
    animEntry = animTable[state];
    loopCount = 0;
    loopLimit = animEntry[0];
    locked = (animEntry[1] & 0x10) != 0;
    noTurn = (animEntry[1] & 0x40) != 0;
    chainState = animEntry[2];
    // Stored as ticks minus one, so 1 tick per frame gives 0 and advance moves on every call.
    frameLength = animEntry[3] - 1;
    if (frameLength < 0)
      frameLength = 0;
    frameTicks = frameLength;
    // Speed is the row's base plus the side's second range value.
    speed = animEntry[4] + game.ranges[side][1];
    setFrame();
  }

  /**
   * Counts ticks down and, past zero, moves to the next loop. After loopLimit loops, loopCount
   * goes back to 0 and any chained state is forced; for animJog that is 12 calls before state 2.
   */
  void advance() {
    frameTicks--;
    if (frameTicks < 0) {
      frameTicks = frameLength;
      loopCount++;
      if (loopCount == loopLimit) {
        loopCount = 0;
        if (chainState != 0)
          setState(chainState - 1, true);
      }
      setFrame();
    }
  }

  void setFrame() {
    // A grade-0 player standing on that line in state 0 or 2 uses state 0 frames, wrapping
    // loopCount so any loop index is valid.
    if (roleIndex == 0 && posY == homePositions[side][0][1]) {
      if (animId == 2 || animId == 0) {
        frame = animFrames[0][direction][loopCount % animFrames[0][direction].length];
        return;
      }
    }
    // This needs each direction row to hold at least loopLimit frames.
    frame = animFrames[animId][direction][loopCount];
  }

  /**
   * Keeps the player inside x 22..138 and y 22..278.
   */
  void clampPosition() {
    int changed = 0;
    if (posX < 22) {
      posX = 22;
      changed = 1;
    }
    if (posX > 138) {
      posX = 138;
      changed = 1;
    }
    if (posY < 22) {
      posY = 22;
      changed = 1;
    }
    if (posY > 278) {
      posY = 278;
      changed = 1;
    }
    // Hitting an edge stops an unlocked player and forces state 2.
    if (changed == 1 && !locked) {
      moveCode = 0;
      idleTicks = 0;
      waitTicks = 0;
      setState(2, true);
    }
  }

  /**
   * The old position is saved before moving, and clamping comes after moving so that the final
   * position stays on the pitch.
   */
  void step() {
    prevX = posX;
    prevY = posY;
    applyVelocity();
    advance();
    clampPosition();
  }

  void afterStateChange() {}

  void applyVelocity() {
    int dir;
    if (!noTurn) {
      // The low four bits of the move code pick a direction. For example, code 10 (8|2) gives
      // dirIndexMap[10] = 3, which steps by (1, 1). Code 0 gives -1.
      dir = MotionData.dirIndexMap[moveCode & 0xf];
      if (dir >= 0)
        direction = dir;
    } else {
      dir = direction;
    }
    // With no direction and turning allowed, the player stops; a noTurn animation keeps moving the
    // way it faces.
    if (!noTurn && dir < 0) {
      setState(2, false);
      return;
    }
    int total = speed;
    if (game.phase == 2) {
      if (game.pickupType == 2 && game.pendingSide == side) {
        // During phase 2, the side named by pendingSide moves 6 units slower when pickupType is 2.
        total -= 6;
      }
    }
    // Being under a third of the side's first range value costs one unit of speed.
    if (fatigue < game.ranges[side][0] / 3) {
      total--;
    }
    if (total < 0)
      total = 0;
    // With total 18 the step is 4, and rest 2 adds one more when stateTicks % 4 is 0 or 1, giving
    // an average of 4.5 per frame.
    int steps = total / 4;
    int rest = total % 4;
    // spread the remainder of speed / 4 over successive frames
    if (rest > GameModel.game.stateTicks % 4)
      steps++;
    int dx = MotionData.dirVectors[direction * 2] * steps;
    int dy = MotionData.dirVectors[direction * 2 + 1] * steps;
    posX += dx;
    posY += dy;
    // A grade-0 player heading for the line is snapped onto it.
    if (roleIndex == 0 && targetY == homePositions[side][0][1])
      posY = targetY;
    if (animId != 0)
      setState(0, false);
  }

  void chooseAction() {
    if (game.lockState == 1) {
      selectMode();
	  
      return;
    } else {
      idleTicks = 0;
      reactToLooseBall();
    }
  }

  void throwBallHigh() {
    game.ball.release();
    game.ball.startHighThrow();
  }

  void throwBall() {
    game.ball.release();
  }

  /**
   * Acts only when bit 0x80 of moveCode is set. The holder releases the ball; near a ball in play
   * it enters state 1; the last target waits out the ball's cooldown; otherwise it enters state 0.
   */
  void reactToLooseBall() {
    if ((moveCode & 0x80) == 0)
      return;
    if (game.ball.target == this) {
      throwBall();
      return;
    }
    if (game.ball.stage > 0 && ballDistance <= 36) {
      setState(1, false);
      afterStateChange();
      return;
    }
    if (this == game.ball.lastTarget && game.ball.cooldown > 0)
      return;
    setState(0, false);
    afterStateChange();
  }

  /**
   * Returns true when the player has arrived or its side is inactive, and false while it is still
   * moving.
   */
  boolean requestMove(int tx, int ty, int mode) {
    if (!GameModel.sideActive[side])
      return true;
    // A new target cancels any pass direction being reused.
    if (tx != targetX || ty != targetY)
      passCooldown = 0;
    targetX = tx;
    targetY = ty;
    if (passCooldown > 0) {
      moveCode = passDirection;
      passCooldown--;
      return false;
    }
    int dist = GameModel.approxDistance(posX, posY, targetX, targetY);
    // In match state 2, a target within 5 is reached at once; any other distance counts as 6 so
    // the player keeps moving.
    if (GameModel.matchState == 2) {
      if (dist <= 5) {
        posX = targetX;
        posY = targetY;
      } else {
        dist = 6;
      }
    }
    // Mode 1 faces the side's default direction, mode 2 faces the target, and mode 0 keeps the
    // current facing.
    if (dist < 6) {
      if (mode == 1)
        direction = defaultAnim[side];
      else if (mode == 2)
        direction = GameModel.directionOf(posX, posY, targetX, targetY);
      moveCode = 0;
      return true;
    } else {
      int dx = targetX - posX;
      int dy = targetY - posY;
		int adx;
		if (dx > 0) {
		  adx = dx;
		} else {
		  adx = -dx;
		}
	  int ady;
		if (dy > 0) {
		  ady = dy;
		} else {
		  ady = -dy;
		}
	  // Axes closer than 6 apart give a diagonal code (8 +x, 4 -x, 2 +y, 1 -y); otherwise only the
	  // longer axis counts. dx 10, dy 7 gives 10; dx 20, dy -3 gives 8.
	  int diff = adx - ady;
      if (diff < 0)
        diff = -diff;
      int code = 0;
      if (diff < 6) {
        if (dx > 0)
          code += 8;
        else if (dx < 0)
          code += 4;
        if (dy > 0)
          code += 2;
        else if (dy < 0)
          code++;
      } else if (adx > ady) {
        if (dx > 0)
          code += 8;
        else if (dx < 0)
          code += 4;
      } else if (adx < ady) {
        if (dy > 0)
          code += 2;
        else if (dy < 0)
          code++;
      }
      moveCode = code;
      return false;
    }
  }

  /**
   * speedTable, indexed by the current facing and the direction to the mate, gives a move code
   * that requestMove replays for 5 calls while the target is unchanged.
   */
  void aimPass(Player other) {
    if (passCooldown != 0)
      return;
    int a1 = GameModel.directionOf(posX, posY, other.posX, other.posY);
    passDirection = MotionData.speedTable[direction][a1];
    passCooldown = 5;
  }

  /**
   * In zone 2 it takes a passTable cell; otherwise it holds inside the side's band or walks to
   * grade 3's x at the band's min y.
   */
  void playPosition(int x, int y, int zone) {
    if (zone == 2) {
      moveToGrid(x, y, MotionData.passTable);
      return;
    }
    // The away side's line is the home side's mirrored, so its min y is above its max.
    if (posY >= lineMinY[side] && posY < lineMaxY[side] || posY <= lineMinY[side] && posY > lineMaxY[side]) {
      requestMove(posX, posY, 0);
	  
      return;
    } else {
      requestMove(homePositions[side][3][0], lineMinY[side], 1);
	  
      return;
    }
  }

  void moveToGrid(int x, int y, short[] table) {

    // The away side works in mirrored y, so one table serves both sides.
    if (side == 1) {
      y = 300 - y;
    }
    // y is folded into one band by taking off 194 or 105.
    if (y >= 194) {
      y -= 194;
    } else if (y >= 105) {
      y -= 105;
    }
    int cell = x / 16;
    cell--;
    // Each row holds 16 shorts (8 cells of x,y pairs) and each cooldown level adds a 128-short
    // block. For x 40 and y 60 on the home side with cooldown 0: cell 1 and row 16 give offset 18.
    // x must be at least 16 to give a column of 0 or more.
    int offset = (cell + cell + (y / 2 & 0xfff0)) + game.cooldowns[side] * 128;
    short sx = table[offset];
    short sy = table[offset + 1];
    // Table values are in 8-unit cells; adding 6 sets the point inside its cell.
    int px = sx * 8;
    int py = sy * 8;
    px += 6;
    py += 6;

    if (side == 1) {
      py = 300 - py;
    }
    requestMove(px, py, 1);
  }

  /**
   * Same lookup as moveToGrid, but always in the first 128-short block.
   */
  void snapToGrid(int x, int y, short[] table) {

    if (side == 1) {
      y = 300 - y;
    }
    if (y >= 194)
      y -= 194;
    else if (y >= 105)
      y -= 105;
    int cell = x / 16;
    cell--;
    int offset = (cell + cell + (y / 2 & 0xfff0));
    short sx = table[offset];
    short sy = table[offset + 1];
    int px = sx * 8;
    int py = sy * 8;
    px += 6;
    py += 6;
    if (side == 1){
      py = 300 - py;
	}
    requestMove(px, py, 1);
  }

  /**
   * Mode 0 snaps to a shootTable cell; otherwise the player holds in zone 0 or walks to grade 1's
   * x at the side's lineTargetY.
   */
  void guardZone(int x, int y, int mode) {
    if (mode == 0) {
      snapToGrid(x, y, MotionData.shootTable);
      return;
    }
    if (zoneOf(posY) == 0) {
      requestMove(posX, posY, 0);
      return;
    } else {
      int ty = lineTargetY[side];
      requestMove(homePositions[side][1][0], ty, 1);
      return;
    }
  }

  /**
   * Mode 1 moves to a crossTable cell. Otherwise, with y 200 the player holds only if it is in
   * midfield with posY under 150, and otherwise heads to grade 2's x at y 118.
   */
  void markZone(int x, int y, int mode) {
    if (mode == 1) {
      moveToGrid(x, y, MotionData.crossTable);
      return;
    }
    int a1 = zoneOf(posY);
    if (y > 150) {
      if (a1 == 1 && posY < 150) {
        requestMove(posX, posY, 0);
        return;
      } else {
        requestMove(homePositions[side][2][0], 118, 1);
        return;
      }
    } else if (a1 == 1 && posY > 150) {
      requestMove(posX, posY, 0);
      return;
    } else {
      requestMove(homePositions[side][2][0], 182, 1);
      return;
    }
  }

  /**
   * Keeps the player on grade 0's line and predicts where the ball will cross it.
   */
  void chooseTarget(int x, int y, int zone) {
    int tx = game.ball.x;
    int ty = game.ball.y;
    int ballY = ty;
    if (locked)
      return;
    if (game.ball.target == this) {
      direction = defaultAnim[side];
      throwBallHigh();
      return;
    }
    // The zone test uses the ball's real y, before any prediction shift.
    int a1 = zoneOf(ty);
    if (a1 != 0) {
      requestMove(homePositions[side][0][0], homePositions[side][0][1], 1);
      return;
    }
    int offX = 40;
    int offY = 80;
    Player t1 = game.ball.target;
    // An opponent holder facing a diagonal shifts the guess 40 in x and 80 in y toward this side's
    // line; a loose ball is extrapolated 4 frames in x and 8 in y.
    if (t1 != null) {
      if (t1.side == side && GameModel.approxDistance(posX, posY, t1.posX, t1.posY) < 12) {
        requestMove(posX, homePositions[side][0][1], 1);
        return;
      }
      if (side == sideHome) {
        if (t1.direction == 5) {
          tx -= offX;
          ballY += offY;
        } else if (t1.direction == 3) {
          tx += offX;
          ballY += offY;
        } else if (t1.direction == 4) {
          ballY += offY;
        }
      } else if (t1.direction == 7) {
        tx -= offX;
        ballY -= offY;
      } else if (t1.direction == 1) {
        tx += offX;
        ballY -= offY;
      } else if (t1.direction == 0) {
        ballY -= offY;
      }
    } else {
      tx += game.ball.dx * 4;
      ballY += game.ball.dy * 8;
    }
    // in becomes 1 only when tx lies strictly between 50 and 110; outside that range tx is
    // clamped.
    int in = 0;
    if (tx > 50) {
      if (tx < 110)
        in = 1;
      else
        tx = 110;
    } else {
      tx = 50;
    }
    // A roll above the side's third range value cancels the reaction.
    if (in == 1 && GameUtils.randomInt(18) > game.ranges[side][2])
      in = 0;
    // The reaction also needs the predicted y to pass the line (280 or more at home, 20 or less
    // away).
    if (in == 1) {
      if (side == sideHome) {
        if (ballY < 280)
          in = 0;
      } else if (ballY > 20) {
        in = 0;
      }
    }
    int dxTarget = tx - posX;
    int absD = dxTarget;
    if (absD < 0)
      absD = -absD;
    // Far from the point it turns to direction 2 or 6 and enters state 0; otherwise it shuffles
    // along its line.
    if (in == 1 && absD > 32) {
      if (dxTarget > 0) {
        direction = 2;
        setState(0, false);
      } else {
        direction = 6;
        setState(0, false);
      }
      return;
    } else {
      if (absD < 5)
        requestMove(posX, homePositions[side][0][1], 1);
      else
        requestMove(tx, homePositions[side][0][1], 1);
      return;
    }
  }

  /**
   * With no holder it chases the ball, with an opposing holder it chases that player, and with a
   * teammate or itself holding it runs roleAction.
   */
  void selectMode() {
    if (locked)
      return;
    if (game.ball.target == null)
      chaseBall();
    else if (game.ball.target.side != side)
      chaseOpponent();
    else
      roleAction();
  }

  void chaseBall() {
    Mover ball = game.ball;
    // Close to a ball in play, a double random roll can put the player into state 1.
    if (ball.stage > 0 && ballDistance <= 18 && animId != 1 && GameUtils.randomInt(9) < game.ranges[side][2] && GameUtils.randomInt(10) > 6) {
      setState(1, false);
      afterStateChange();
      return;
    }
    // Aims at where the ball will be 4 frames ahead, clamped to the pitch box.
    int i = ball.dx * 4;
    int i1 = ball.dy * 4;
    int i2 = ball.x + i;
    int i3 = ball.y + i1;
    if (i2 < 22)
      i2 = 22;
    if (i2 > 138)
      i2 = 138;
    if (i3 < 22)
      i3 = 22;
    if (i3 > 278)
      i3 = 278;
    // passCount is one countdown per side, so each call from any of that side's players moves it.
    // At zero and within 36 a roll may turn the player toward the ball; either way the count is
    // reset, and beyond 36 it stays at zero.
    if (game.passCount[side] == 0) {
      if (GameModel.approxDistance(posX, posY, ball.x, ball.y) < 36)
        if (GameUtils.randomInt(36) < game.ranges[side][2]) {
          direction = GameModel.directionOf(posX, posY, ball.x, ball.y);
          setState(0, false);
          game.passCount[side] = game.reserveTimers[side];
          return;
        } else {
          game.passCount[side] = game.reserveTimers[side];
        }
    } else {
      game.passCount[side]--;
    }
    requestMove(i2, i3, 2);
  }

  /**
   * Same pattern as chaseBall with better odds (out of 9), and it moves straight at the holder.
   */
  void chaseOpponent() {
    Player t1 = game.ball.target;
    if (game.passCount[side] == 0) {
      if (GameModel.approxDistance(posX, posY, t1.posX, t1.posY) < 36)
        if (GameUtils.randomInt(9) < game.ranges[side][2]) {
          direction = GameModel.directionOf(posX, posY, t1.posX, t1.posY);
          setState(0, false);
          game.passCount[side] = game.reserveTimers[side];
          return;
        } else {
          game.passCount[side] = game.reserveTimers[side];
        }
    } else {
      game.passCount[side]--;
    }
    requestMove(t1.posX, t1.posY, 0);
  }

  void roleAction() {
    // While lockState is 0, each unit of the side's shotCount skips one decision.
    if (game.lockState == 0 && game.shotCount[side] > 0) {
      game.shotCount[side]--;
      resetRole();
      return;
    }
    // After a decision, the player keeps walking to its last target for powerMeters[side] + role
    // calls.
    if (waitTicks > 0) {
      requestMove(targetX, targetY, 1);
      waitTicks--;
      return;
    }
    int a1 = zoneOf(posY);
    if (a1 == 2) {//attack
      
      if (side == 0) {
        pickDefenderDir();
      } else {
        pickForwardDir();
      }
    } else if (a1 == 1) {//middle
	
      passOrHold();
	  
	  
    } else {//defence
      passDefault();
	  
    }
    waitTicks = game.powerMeters[side] + role;
  }

  void resetRole() {
    moveCode = 0;
    direction = defaultAnim[side];
  }

  /**
   * Only from y 178 on; nearer the other end it wanders. It picks up to 10 random directions among
   * 5, 4 and 3 and stops at the first whose landing x stays within 50..110; otherwise the last
   * pick stands.
   */
  void pickForwardDir() {
    if (posY < 178) {
      moveRandomly();
      return;
    }
    // With posY 250 and posX 60, the offset is 30: 60 and 90 are in range, 30 is not.
    int i = 280 - posY;
    if (i < 0)
      i = -i;
    int i1;
    if (posX >= 50 && posX <= 110)
      i1 = 1;
    else
      i1 = 0;
    int i2 = posX - i;
    int i3;
    if (i2 >= 50 && i2 <= 110)
      i3 = 1;
    else
      i3 = 0;
    int i4 = posX + i;
    int i5;
    if (i4 >= 50 && i4 <= 110)
      i5 = 1;
    else
      i5 = 0;
    for (int i6 = 0; i6 < 10; i6++) {
      int a1 = GameUtils.randomInt(3);
      if (a1 == 0) {
        direction = 5;
        if (i3 == 1)
          break;
      } else if (a1 == 1) {
        direction = 4;
        if (i1 == 1)
          break;
      } else if (a1 == 2) {
        direction = 3;
        if (i5 == 1)
          break;
      }
    }

    throwBall();
  }

  /**
   * Mirrors pickForwardDir toward y 20 with directions 7, 0 and 1, and acts only at y 89 or less.
   */
  void pickDefenderDir() {
    if (posY > 89) {
      moveRandomly();
      return;
    }
    int i = 20 - posY;
    if (i < 0)
      i = -i;
    int i1;
    if (posX >= 50 && posX <= 110)
      i1 = 1;
    else
      i1 = 0;
    int i2 = posX - i;
    int i3;
    if (i2 >= 50 && i2 <= 110)
      i3 = 1;
    else
      i3 = 0;
    int i4 = posX + i;
    int i5;
    if (i4 >= 50 && i4 <= 110)
      i5 = 1;
    else
      i5 = 0;
    for (int i6 = 0; i6 < 10; i6++) {
      int a1 = GameUtils.randomInt(3);
      if (a1 == 0) {
        direction = 7;
        if (i3 == 1)
          break;
      } else if (a1 == 1) {
        direction = 0;
        if (i1 == 1)
          break;
      } else if (a1 == 2) {
        direction = 1;
        if (i5 == 1)
          break;
      }
    }

    throwBall();
  }

  /**
   * True when any opponent's recentZones entry for this player's slot is under 24.
   */
  boolean isPressured() {
    int opp = GameModel.opposingSide[side];
    int zone = role;
    if (side == 1)
      zone += 5;
    for (int i3 = 0; i3 < 5; i3++) {
      if (game.players[opp][i3].recentZones[zone] < 24)
        return true;
    }

    return false;
  }

  /**
   * x is randomInt(128) + 16. A roll of 9 on y gives 9 * 38 / 9 + 223 = 261, which the home side
   * mirrors to 39.
   */
  void moveRandomly() {
    int a1 = GameUtils.randomInt(128);
    a1 += 16;
    int i = GameUtils.randomInt(game.ranges[side][2]) * 38 / 9 + 223;
    if (side == 0) {
      i = 300 - i;
    }
    requestMove(a1, i, 1);
  }

  /**
   * Unpressured players wander. Otherwise they aim at the rank-3 mate, fall back to the rank-2
   * mate if that lane is blocked, and lob with a high throw when both lanes are blocked.
   */
  void passOrHold() {
    resetRole();
    if (!isPressured()) {
      moveRandomly();
      return;
    }
    Player mate = game.findPlayerByRank(side, 3);
    direction = GameModel.directionOf(posX, posY, mate.posX, mate.posY);

    if (isPassBlocked(posX, posY, direction, 60)) {
      Player nextMate = game.findPlayerByRank(side, 2);
      direction = GameModel.directionOf(posX, posY, nextMate.posX, nextMate.posY);
      if (!isPassBlocked(posX, posY, direction, 60)) {
       throwBall();
       return;
      }
      
      direction = defaultAnim[side];
      throwBallHigh();
      return;
    } else {
      throwBall();
	  
    }
  }

  /**
   * Always passes, switching to the rank-2 mate without checking that lane again.
   */
  void passDefault() {
    resetRole();
    Player mate = game.findPlayerByRank(side, 3);
    direction = GameModel.directionOf(posX, posY, mate.posX, mate.posY);

    if (isPassBlocked(posX, posY, direction, 60)) {
      Player nextMate = game.findPlayerByRank(side, 2);
      direction = GameModel.directionOf(posX, posY, nextMate.posX, nextMate.posY);
    }
    throwBall();
  }

  /**
   * Blocked means some opponent lies in exactly the same one of the eight directions and within
   * maxDist.
   */
  boolean isPassBlocked(int x, int y, int dir, int maxDist) {
    int opp = GameModel.opposingSide[side];
    for (int i5 = 0; i5 < 5; i5++) {
      Player opponent = game.players[opp][i5];
      if (GameModel.directionOf(x, y, opponent.posX, opponent.posY) == dir) {
        if (GameModel.approxDistance(x, y, opponent.posX, opponent.posY) <= maxDist) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Takes 16 off y and splits the rest at 89 and 178. For example, home y 100 becomes 84, which is
   * zone 2.
   */
  int zoneOf(int y) {
    y -= 16;
	//Zone
    if (side == sideHome) {
		if (y < 89) {
			return 2;//attack
		}
		else if (y < 178) {
			return 1;//midfield
		}
		else {
			return 0;//defence
		}
    } else {
		if (y < 89) {
			return 0;//defence
		}
		else if (y < 178) {
			return 1;//midfield
		}
		else {
			return 2;//attack
		}
	}   
  }

  /**
   * Forces state 0 and costs 10 fatigue; a holder also releases the ball and clears its state.
   */
  void knockDown() {
    setState(0, true);
    fatigue -= 10;
    // Fatigue never goes below zero.
    if (fatigue < 0) fatigue = 0;
    if (game.ball.target != this) {
      return;
    }
    game.ball.release();
    game.ball.clearState();
  }

  /**
   * Reads one matrix per animTable row, in table order, from anim.dat.
   */
  static void loadAnimations() {
    animFrames = new short[13][][];
    try {
      InputStream is = GameCanvas.instance.getClass().getResourceAsStream("anim.dat");
      DataInputStream dis = new DataInputStream(is);
      for (int i = 0; i < 13; i++) {
        animFrames[i] = GameUtils.readShortMatrix(dis);
      }

      is.close();
    } catch (Exception e) {}
  }
}
