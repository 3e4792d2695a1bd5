/*
 * Ends a knockout match at a chosen score and sets the coins on the bribe screen. Coins buy a goal
 * and extra time, and a buy is refused when too few remain. The shop raises skill to its cap,
 * refuses an energy buy and lowers the opponent's skill.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ShopAndBribeTest {

    /** A knockout match ended with the given score, on the bribe screen with the given coins. */
    SpeedballMenu bribe(int home, int away, int coins) {
        SpeedballMenu menu = Phone.mainMenu();
        Phone.choose(1);
        Phone.action(Canvas.FIRE);
        Phone.action(Canvas.FIRE);
        Phone.kickOff();
        Phone.endMatch(home, away);
        assertEquals(6, menu.screenState);
        // Coins are set after the match so that each test starts the bribe screen with a known
        // amount.
        Phone.canvas.gameLogic.coins[0] = coins;
        Phone.recordText();
        return menu;
    }

    @Test
    public void coinsBuyAGoalAndMoreTimeButTooFewBuyNothing() {
        SpeedballMenu menu = bribe(0, 1, 8);
        GameModel game = Phone.canvas.gameLogic;
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        // The third row buys a goal: 8 coins become 3, so it costs 5, and the score goes from 0 to
        // 1.
        Phone.action(Canvas.FIRE);
        assertEquals(1, game.scores[0]);
        assertEquals(3, game.coins[0]);
        Phone.action(Canvas.UP);
        // The row above costs the last 3 coins and sends the match back to play with more than 700
        // ticks on the clock.
        Phone.action(Canvas.FIRE);
        assertEquals(0, game.coins[0]);
        Phone.kickOff();
        assertEquals(1, game.scores[0]);
        assertTrue(game.clockTicks > 700);

        Phone.endMatch(1, 1);
        // With 0 coins left the time row reports insufficient credit, and fire leaves the screen
        // and the score unchanged.
        Phone.action(Canvas.UP);
        assertTrue(Phone.screenText().contains("Insufficient credit"));
        Phone.action(Canvas.FIRE);
        assertEquals(1, game.scores[0]);
        assertEquals(6, menu.screenState);
    }

    @Test
    public void theShopTakesTheCostAndCapsTheStat() {
        SpeedballMenu menu = bribe(1, 0, 0);
        Phone.action(Canvas.FIRE);
        Phone.action(Canvas.FIRE);
        Phone.action(Canvas.FIRE);
        assertEquals("shop", 5, menu.screenState);
        GameModel game = Phone.canvas.gameLogic;
        game.coins[0] = 7;
        assertEquals(7, SpeedballMenu.skillValues[0]);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        // Two coins raise skill from 7 to 9; a second buy still takes 2 coins but leaves skill at
        // 9, its cap.
        Phone.action(Canvas.FIRE);
        assertEquals(5, game.coins[0]);
        assertEquals(9, SpeedballMenu.skillValues[0]);
        Phone.action(Canvas.FIRE);
        assertEquals(3, game.coins[0]);
        assertEquals(9, SpeedballMenu.skillValues[0]);
        assertTrue(Phone.screenText().contains("Your skill is at"));

        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        // With 3 coins the energy row is refused, and energyBonus stays 0.
        assertTrue(Phone.screenText().contains("Insufficient credit"));
        Phone.action(Canvas.FIRE);
        assertEquals(0, menu.energyBonus);
        assertEquals(3, game.coins[0]);

        // A lower opponent skill puts its delays a row slower, and leaves the player's as they were.
        game.coins[0] = 4;
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertEquals(-1, menu.skillBonus);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertEquals(2, menu.selectedTeams[1]);
        assertEquals(SpeedballMenu.kickDelays[1], game.reserveTimers[1]);
        assertEquals(SpeedballMenu.kickDelays[1], game.reserveTimers[0]);
    }
}
