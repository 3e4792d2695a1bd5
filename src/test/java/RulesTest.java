/*
 * Calls GameModel and Player rules directly on the running MIDlet's model rather than through
 * keys. It covers direction and distance helpers, tackle outcomes, an away attacker holding its
 * row and the switch of control.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

/** The match rules that play rests on, on the model the running MIDlet loaded. */
public class RulesTest {
    GameModel game;

    @Before
    public void load() {
        Phone.splash();
        game = Phone.canvas.gameLogic;
        game.phase = 0;
    }

    @Test
    public void directionsRunClockwiseFromUpAndDistancesApproachEuclid() {
        int[][] toward = {{0, -10}, {10, -10}, {10, 0}, {10, 10}, {0, 10}, {-10, 10}, {-10, 0}, {-10, -10}};
        for (int d = 0; d < 8; d++)
            assertEquals(d, GameModel.directionOf(80, 150, 80 + toward[d][0], 150 + toward[d][1]));
        // Off-axis targets fall into the nearest of the eight sectors: (3, 8) is mostly down, so
        // direction 4.
        assertEquals(4, GameModel.directionOf(0, 0, 3, 8));
        // Small distances are rough, 7 where the true length is 5, while 30 and 40 give exactly
        // 50.
        assertEquals(7, GameModel.approxDistance(0, 0, 3, 4));
        assertEquals(50, GameModel.approxDistance(0, 0, 30, 40));
    }

    Player runner(int side, int slot, int x, int y, int facing) {
        Player player = game.players[side][slot];
        player.posX = x;
        player.posY = y;
        player.direction = facing;
        player.roleIndex = 2;
        player.setState(0, true);
        player.fatigue = 100;
        return player;
    }

    @Test
    public void aTackleFromTheFrontWinsAndOneFromBehindLoses() {
        game.ball.target = null;
        Player first = runner(0, 1, 80, 150, 4);
        Player second = runner(1, 1, 80, 156, 0);
        game.resolveCollision(first, second);
        // Facing each other, the first wins: the second loses 10 fatigue and is turned to face 4,
        // and the first gets the ball.
        assertEquals(100, first.fatigue);
        assertEquals(90, second.fatigue);
        assertEquals(4, second.direction);
        assertSame(first, game.ball.target);

        game.ball.target = null;
        // Both face up, so the second runs into the first's back and wins.
        first = runner(0, 1, 80, 150, 0);
        second = runner(1, 1, 80, 156, 0);
        game.resolveCollision(first, second);
        assertEquals(90, first.fatigue);
        assertEquals(100, second.fatigue);
        assertSame(second, game.ball.target);

        game.ball.target = null;
        first = runner(0, 1, 80, 150, 6);
        second = runner(1, 1, 80, 156, 2);
        // Side by side, no one loses fatigue; the second returns to this prevX and the first gets
        // passCooldown 5.
        second.prevX = 84;
        game.resolveCollision(first, second);
        assertEquals(100, first.fatigue);
        assertEquals(100, second.fatigue);
        assertEquals("side by side they part", 84, second.posX);
        assertEquals("and the first steps round", 5, first.passCooldown);
    }

    @Test
    public void anAwayAttackerOnItsLineHoldsThere() {
        GameModel.sideActive[1] = true;
        Player attacker = game.players[1][3];
        attacker.setPosition(1, 3);
        // An away attacker at y 240 keeps targetY 240 with moveCode 0, so it stays put.
        attacker.posY = 240;
        attacker.passCooldown = 0;
        attacker.playPosition(80, 150, 1);
        assertEquals(240, attacker.targetY);
        assertEquals(0, attacker.moveCode);
    }

    @Test
    public void theNearestPlayerTakesControlWithTheKeysHeld() {
        Player[] home = game.players[0];
        // With distances 10 to 50, pickBest returns slot 0 and gives it role 4, while the farthest
        // gets role 0.
        for (int i = 0; i < 5; i++)
            home[i].ballDistance = 10 * (i + 1);
        assertSame(home[0], game.pickBest(home));
        assertEquals(4, home[0].roleIndex);
        assertEquals(0, home[4].roleIndex);

        game.ball.target = null;
        // With no ball carrier and no cooldown, control skips role-0 slot 0 and moves to slot 1,
        // which takes moveCode 8 and sets the cooldown to 3.
        game.activeHome = home[2];
        home[2].moveCode = 8;
        home[1].moveCode = 0;
        home[0].roleIndex = 0;
        game.switchCooldown = 0;
        game.reselectPlayers();
        assertSame("role 0 is passed over", home[1], game.activeHome);
        assertEquals(8, home[1].moveCode);
        assertEquals(0, home[2].moveCode);
        assertEquals(3, game.switchCooldown);
    }
}
