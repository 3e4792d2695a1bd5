/*
 * Opens each of the five instruction tabs and pages through it before returning to the list. Each
 * page must begin with the expected line, and every line must fit the wrap width.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class InstructionsTest {

    @Test
    public void eachPageOpensPagesOnAndReturnsToTheList() {
        SpeedballMenu menu = Phone.mainMenu();
        Phone.choose(4);
        assertEquals(10, menu.screenState);
        Phone.recordText();
        for (int tab = 0; tab < 5; tab++) {
            while (menu.cursorIndex != tab)
                Phone.action(Canvas.DOWN);
            Phone.action(Canvas.FIRE);
            assertEquals(11, menu.screenState);
            String[] lines = menu.tabLines[tab];
            assertTrue(Phone.screenText().contains(lines[0]));
            // Each page shows visibleRows - 2 lines, so with 6 a page, 10 lines give 10 / 6 + 1 =
            // 2 pages, the second starting at lines[6].
            int pages = lines.length / (menu.visibleRows - 2) + 1;
            for (int page = 1; page < pages; page++) {
                // Down and fire both turn the page; the loop alternates them, starting with down.
                Phone.action(page % 2 == 0 ? Canvas.FIRE : Canvas.DOWN);
                assertTrue(Phone.screenText().contains(lines[page * (menu.visibleRows - 2)]));
            }
            assertEquals(11, menu.screenState);
            // Down on the last page goes back to the tab list, screen 10.
            Phone.action(Canvas.DOWN);
            assertEquals(10, menu.screenState);
            for (int i = 0; i < lines.length; i++)
                assertTrue(lines[i], SpeedballMenu.bigFont.stringWidth(lines[i]) <= SpeedballMenu.wrapWidth);
        }
        assertTrue(menu.tabLines[1].length > menu.visibleRows);
    }
}
