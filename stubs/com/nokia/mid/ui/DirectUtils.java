// Stand-in for the Nokia UI API's DirectUtils (com.nokia.mid.ui), which no registry serves: its
// DirectGraphics fills a polygon with an ARGB colour blended over what is drawn, by drawing a
// MIDP 2.0 RGB image with alpha.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
                int[] pixels = new int[width * (maxY - minY)];
                int[] crossings = new int[nPoints];
                // Each pixel row is filled between the crossings of the polygon's edges with the
                // row's middle (even-odd rule); the rest stays transparent.
                for (int y = minY; y < maxY; y++) {
                    int count = 0;
                    for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
                        int x1 = xPoints[j] + xOffset, y1 = yPoints[j] + yOffset;
                        int x2 = xPoints[i] + xOffset, y2 = yPoints[i] + yOffset;
                        if ((y1 <= y) != (y2 <= y))
                            crossings[count++] = x1 + (2 * (y - y1) + 1) * (x2 - x1) / (2 * (y2 - y1));
                    }
                    java.util.Arrays.sort(crossings, 0, count);
                    for (int k = 0; k + 1 < count; k += 2) {
                        for (int x = crossings[k]; x < crossings[k + 1]; x++)
                            pixels[(y - minY) * width + x - minX] = argbColor;
                    }
                }
                g.drawImage(Image.createRGBImage(pixels, width, maxY - minY, true), minX, minY, Graphics.TOP | Graphics.LEFT);
            }
        };
    }
}
