import javax.microedition.lcdui.Graphics;

/**  A filled polygon, drawn on screen line by line. */
final class PolarPolygon extends Sprite {

    /**  Fill color */
    int color;
    /**  Loop index over the point coordinates */
    short index;
    /**  Screen x of each point */
    short[] angles;
    /**  Screen y of each point */
    short[] dists;
    short xLeft;
    short xRight;
    short scanY;
    /**  Index of the point with the largest screen y */
    short peakIndex;
    short leftIdx;
    short rightIdx;
    short leftNext;
    short rightNext;
    short leftDx;
    short leftDy;
    short rightDx;
    short rightDy;
    /**  Smallest screen y of all points */
    short minY;
    int spare = 0;
    private final int pointCount;
    /**  Point coordinates as x, y pairs */
    private short[] points;


    /**
     *  Constructor for the PolarPolygon object
     *
     *@param  params  point coordinates as x, y pairs
     *@param  c       fill color
     */
    public PolarPolygon(short[] params, int c) {
        // Needs at least one point; an empty params divides by zero below.
        pointCount = params.length / 2;
        points = params;
        color = c;
        posY = 0;
        posX = 0;
        for (index = 0; index < 2 * pointCount; index += 2) {
            posX += points[index];
            posY += points[index + 1];
        }

        // The center is the integer average of the points, and hitBox grows to the farthest point
        // from it.
        posX = posX / pointCount;
        posY = posY / pointCount;

        for (index = 0; index < 2 * pointCount; index += 2) {
            int dist = GameUtil.distance(points[index], points[index + 1], posX, posY);
            if (dist > hitBox) {
                hitBox = dist;
            }
        }
        angles = new short[pointCount];
        dists = new short[pointCount];
    }

    /**
     *  Gets the x attribute of the PolarPolygon object
     *
     *@return    The x value
     */
    public int getX() {
        return posX;
    }

    /**
     *  Gets the y attribute of the PolarPolygon object
     *
     *@return    The y value
     */
    public int getY() {
        return posY;
    }


    /**
     *  Always false for a polygon.
     *
     *@param  x  x position
     *@param  y  y position
     *@return    false
     */
    public boolean containsPoint(int x, int y) {
        return false;
    }

    public void draw(Graphics g) {
        peakIndex = 0;
        // Above any expected screen y, so the first point sets it.
        minY = 30666;
        for (index = 0; index < 2 * pointCount; index += 2) {
            // Screen coordinates are cut to short; values beyond ±32767 wrap.
            angles[index >> 1] = (short) toScreenX(points[index], points[index + 1]);
            dists[index >> 1] = (short) toScreenY(points[index], points[index + 1]);

            if (dists[index >> 1] > dists[peakIndex]) {
                peakIndex = (short) (index >> 1);
            }
            if (dists[index >> 1] < minY) {
                minY = dists[index >> 1];
            }
        }

        g.setColor(color);
        //initialize edges
        leftIdx = peakIndex;
        rightIdx = peakIndex;
        leftNext = (short) (peakIndex + 1);
        if (leftNext == pointCount) {
            leftNext = 0;
        }
        rightNext = (short) (peakIndex - 1);
        if (rightNext == -1) {
            rightNext = (short) (pointCount - 1);
        }

        // Fills upward from the lowest point on screen (largest y) to minY, one span per row, with
        // the left chain walking up the indices and the right chain down. Only shapes that are one
        // run per row, such as convex ones, fill exactly.
        scanY = dists[peakIndex];
        leftDx = (short) (angles[leftNext] - angles[leftIdx]);
        leftDy = (short) (dists[leftNext] - dists[leftIdx]);
        rightDx = (short) (angles[rightNext] - angles[rightIdx]);
        rightDy = (short) (dists[rightNext] - dists[rightIdx]);
        // The do-while draws at least one row, even when every point shares a y. Example: peak 50
        // and minY 40 draw 11 rows.
        do {
            // A horizontal edge has no slope, so its start x is used instead of dividing by zero.
            if (leftDy == 0) {
                xLeft = angles[leftIdx];
            } else {
                xLeft = (short) (angles[leftIdx] + leftDx * (scanY - dists[leftIdx]) / leftDy);
            }
            if (rightDy == 0) {
                xRight = angles[rightIdx];
            } else {
                xRight = (short) (angles[rightIdx] + rightDx * (scanY - dists[rightIdx]) / rightDy);
            }
            g.drawLine(xLeft, scanY, xRight, scanY);
            scanY--;

            // Once the scan row reaches the next point's y, that edge is finished; only one edge
            // per side is passed each row.
            if (dists[leftNext] >= scanY) {
                // advance to the next left edge
                leftIdx = leftNext;
                leftNext = (short) (leftIdx + 1);
                if (leftNext == pointCount) {
                    leftNext = 0;
                }
                leftDx = (short) (angles[leftNext] - angles[leftIdx]);
                leftDy = (short) (dists[leftNext] - dists[leftIdx]);
            }
            if (dists[rightNext] >= scanY) {
                // advance to the next right edge
                rightIdx = rightNext;
                rightNext = (short) (rightIdx - 1);
                if (rightNext == -1) {
                    rightNext = (short) (pointCount - 1);
                }
                rightDx = (short) (angles[rightNext] - angles[rightIdx]);
                rightDy = (short) (dists[rightNext] - dists[rightIdx]);
            }
        } while (minY <= scanY);
    }

}
