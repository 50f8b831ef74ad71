/*
 * Draws two parallel polylines, each stored as a flat array of x,y pairs, and a dotted line
 * through the midpoints of their matching vertices. It skips each segment that lies far from the
 * view position. draw walks pathA one segment at a time and tests the segment against
 * GameCanvas.lastX/lastY with LevelLoader.arenaRadius. When the test passes on both axes, it also
 * draws the pathB segment at the same indices. The sprite's own position stays at the origin.
 */
import javax.microedition.lcdui.Graphics;

// draws two parallel paths and a dotted line midway between them
final class PathArcSprite extends Sprite {
	// two parallel path arrays (sequential x,y pairs)
	public final short[] pathA, pathB;
	/**
	 * Holds the start vertex of the segment under test; the constructor seeds it from the first
	 * vertex, and each loop pass overwrites it.
	 */
	private int curX, curY;

	// initialize with two parallel path arrays and place at origin
	PathArcSprite(short[] pathA, short[] pathB) {
		this.pathA = pathA;
		this.pathB = pathB;
		this.hitBox = 5000;
		this.curX = pathA[0];
		this.curY = pathA[1];

		posY = 0;
		posX = 0;
	}

	// draw each segment whose span is near the view position
	public void draw(Graphics graphics) {
		// Stopping at length-2 keeps i+2 and i+3 in range; three vertices (length 6) give i = 0
		// and 2, which is two segments.
		for (int i = 0; i < pathA.length - 2; i += 2) {
			graphics.setStrokeStyle(Graphics.SOLID);

			curX = pathA[i];
			curY = pathA[i + 1];

			boolean shouldDraw1 = false, shouldDraw2 = false;

			// The x test passes if either endpoint lies within arenaRadius of lastX.
			int d = GameCanvas.lastX - curX;
			if (d < 0)
				d = -d;
			if (d < LevelLoader.arenaRadius)
				shouldDraw1 = true;
			else {
				d = GameCanvas.lastX - pathA[i + 2];
				if (d < 0)
					d = -d;
				if (d < LevelLoader.arenaRadius)
					shouldDraw1 = true;
			}

			// Otherwise it passes if either window edge, lastX-arenaRadius or lastX+arenaRadius,
			// falls strictly inside the segment's x span, with the span ordered low to high. For
			// example, a span of 0..1000 with lastX 500 and radius 100 fails the endpoint test,
			// but 400 lies inside, so it passes.
			if (curX > pathA[i + 2]) {
				d = pathA[i + 2];
				int q = curX;
				if (GameCanvas.lastX - LevelLoader.arenaRadius > d && GameCanvas.lastX - LevelLoader.arenaRadius < q)
					shouldDraw1 = true;
				if (GameCanvas.lastX + LevelLoader.arenaRadius > d && GameCanvas.lastX + LevelLoader.arenaRadius < q)
					shouldDraw1 = true;
			} else {
				d = pathA[i + 2];
				int q = curX;
				if (GameCanvas.lastX - LevelLoader.arenaRadius > q && GameCanvas.lastX - LevelLoader.arenaRadius < d)
					shouldDraw1 = true;
				if (GameCanvas.lastX + LevelLoader.arenaRadius > q && GameCanvas.lastX + LevelLoader.arenaRadius < d)
					shouldDraw1 = true;
			}

			// The same two-step test is repeated on y, against lastY and pathA[i+3].
			d = GameCanvas.lastY - curY;
			if (d < 0)
				d = -d;
			if (d < LevelLoader.arenaRadius)
				shouldDraw2 = true;
			else {
				d = GameCanvas.lastY - pathA[i + 3];
				if (d < 0)
					d = -d;
				if (d < LevelLoader.arenaRadius)
					shouldDraw2 = true;
			}

			if (curY > pathA[i + 3]) {
				d = pathA[i + 3];
				int q = curY;
				if (GameCanvas.lastY - LevelLoader.arenaRadius > d && GameCanvas.lastY - LevelLoader.arenaRadius < q)
					shouldDraw2 = true;
				if (GameCanvas.lastY + LevelLoader.arenaRadius > d && GameCanvas.lastY + LevelLoader.arenaRadius < q)
					shouldDraw2 = true;
			} else {
				d = pathA[i + 3];
				int q = curY;
				if (GameCanvas.lastY - LevelLoader.arenaRadius > q && GameCanvas.lastY - LevelLoader.arenaRadius < d)
					shouldDraw2 = true;
				if (GameCanvas.lastY + LevelLoader.arenaRadius > q && GameCanvas.lastY + LevelLoader.arenaRadius < d)
					shouldDraw2 = true;
			}

			// draw only when the segment is near the view on both axes
			if (shouldDraw1 && shouldDraw2) {
				graphics.setColor(0xFFFFFF);

				graphics.drawLine(Sprite.toScreenX(curX, curY), Sprite.toScreenY(curX, curY),
						Sprite.toScreenX(pathA[i + 2], pathA[i + 3]), Sprite.toScreenY(pathA[i + 2], pathA[i + 3]));

				graphics.drawLine(Sprite.toScreenX(pathB[i], pathB[i + 1]), Sprite.toScreenY(pathB[i], pathB[i + 1]),
						Sprite.toScreenX(pathB[i + 2], pathB[i + 3]), Sprite.toScreenY(pathB[i + 2], pathB[i + 3]));

				// Joins the screen-space midpoints of the paired vertices of both paths.
				graphics.setStrokeStyle(Graphics.DOTTED);
				graphics.drawLine((Sprite.toScreenX(pathB[i], pathB[i + 1]) + Sprite.toScreenX(pathA[i], pathA[i + 1]))/2, (Sprite.toScreenY(pathB[i], pathB[i + 1]) + Sprite.toScreenY(pathA[i], pathA[i + 1]))/2,
						(Sprite.toScreenX(pathB[i + 2], pathB[i + 3]) + Sprite.toScreenX(pathA[i + 2], pathA[i + 3]))/2, (Sprite.toScreenY(pathB[i + 2], pathB[i + 3]) + Sprite.toScreenY(pathA[i + 2], pathA[i + 3]))/2);
			}

		}

		// The loop can end with the DOTTED style set, so the style is reset here for later
		// drawing.
		graphics.setStrokeStyle(Graphics.SOLID);
	}

	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}

	// never reports a hit
	public boolean containsPoint(int x, int y) {
		return false;
	}

	// returns the first path array
	public short[] getPathA() {
		// Returns the stored array itself, so changes made through it alter what draw renders.
		return pathA;
	}

}
