// Stand-in for the Nokia UI API's DirectUtils (com.nokia.mid.ui), which no registry serves: its
// DirectGraphics fills a polygon with an ARGB colour blended over what is drawn, through MIDP 2.0's
// drawRGB with processAlpha.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
                int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
                int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
                for (int i = 0; i < nPoints; i++) {
                    minX = Math.min(minX, xPoints[i] + xOffset);
                    maxX = Math.max(maxX, xPoints[i] + xOffset);
                    minY = Math.min(minY, yPoints[i] + yOffset);
                    maxY = Math.max(maxY, yPoints[i] + yOffset);
                }
                if (maxX <= minX || maxY <= minY)
                    return;
                int width = maxX - minX;
                int[] row = new int[width];
                // Each scan line is filled between the crossings of the polygon's edges, sampled at
                // the middle of the pixel row (even-odd rule).
                for (int y = minY; y < maxY; y++) {
                    int[] crossings = new int[nPoints];
                    int count = 0;
                    for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
                        int x1 = xPoints[j] + xOffset, y1 = yPoints[j] + yOffset;
                        int x2 = xPoints[i] + xOffset, y2 = yPoints[i] + yOffset;
                        if ((y1 <= y) != (y2 <= y))
                            crossings[count++] = x1 + (2 * (y - y1) + 1) * (x2 - x1) / (2 * (y2 - y1));
                    }
                    java.util.Arrays.sort(crossings, 0, count);
                    for (int k = 0; k + 1 < count; k += 2) {
                        int length = crossings[k + 1] - crossings[k];
                        for (int i = 0; i < length; i++)
                            row[i] = argbColor;
                        g.drawRGB(row, 0, width, crossings[k], y, length, 1, true);
                    }
                }
            }
        };
    }
}
