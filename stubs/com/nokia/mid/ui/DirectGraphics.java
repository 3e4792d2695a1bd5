// Stand-in for the Nokia UI API's DirectGraphics (com.nokia.mid.ui), which no registry serves:
// only the member the game calls.
package com.nokia.mid.ui;

/**
 * Declares only fillPolygon; Nokia's DirectGraphics also declares other drawing and pixel methods
 * and constants.
 */
public interface DirectGraphics {

    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);
}
