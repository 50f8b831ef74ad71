import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// sprite whose frame is chosen from its angle and the view heading;
// frames come from two rows of one sprite sheet
class OrbitSprite extends Sprite {
	// number of discrete sectors around the circle
	private static int sectorCount;
	// degrees per sector
	private static int sectorAngle;
	// total frames: frames in the first row plus frames in the second row (if any)
	private int cycleLength;
	// first frame index that is taken from the second row
	private final int splitIndex;
	// sprite sheet and per-sector offsets
	private Image image;
	private int[] offsetX, offsetY;
	// x positions of frame edges in the first and second row
	private int[] spansA, spansB;
	// frame and sector chosen by the last draw
	public int frameIndex;
	public int angleIndex;
	public int phase = 0;
	// height of a single row in the sheet (frame height)
	private final int frameHeight;
	// current logical angle in degrees
	public int angle;

	public OrbitSprite(Image image, int x, int y, int angle, int[] offsetX, int[] offsetY,
			int[] spansA, int[] spansB, int frameHeight) {
		setFrames(image, offsetX, offsetY);
		// cycleLength = first row frames + second row frames (if provided)
		cycleLength = spansA.length - 1;
		// An empty spansB means a single-row sheet.
		if (spansB.length > 0)
			cycleLength += spansB.length - 1;
		this.posX = x;
		this.posY = y;
		this.angle = angle;
		this.frameHeight = frameHeight;
		// This equals the first-row frame count, so frame splitIndex maps to the first edge of
		// spansB.
		this.splitIndex = spansA.length - 1;
		this.spansA = spansA;
		this.spansB = spansB;
	}

	// set number of sectors (shared across all instances)
	public static void setSectorCount(int sectorCount) {
		OrbitSprite.sectorCount = sectorCount;
		// Integer division, so sectorCount must be nonzero. With 7 sectors each spans 51 degrees,
		// which leaves 357..359 as an eighth sector that sectorOf folds back to 0.
		OrbitSprite.sectorAngle = 360 / sectorCount;
	}

	public static int getSectorAngle() {
		return sectorAngle;
	}

	// assign the sheet image and its per-sector offset tables
	public void setFrames(Image image, int[] offsetX, int[] offsetY) {
		this.image = image;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	// compute which sector corresponds to angle + extra angle (degrees)
	public int sectorOf(int extraAngle) {
		// Relies on normalizeAngle giving [0, 360), so the quotient is never negative.
		return ((GameUtil.normalizeAngle(angle + extraAngle) / sectorAngle) % sectorCount);
	}

	public int getAngle() {
		return angle;
	}

	// update logical angle, normalizing to [0, 360)
	public void setAngle(int newAngle) {
		angle = GameUtil.normalizeAngle(newAngle);
	}

	public void setX(int newX) {
		posX = newX;
	}

	public void setY(int newY) {
		posY = newY;
	}

	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}

	public boolean containsPoint(int x, int y) {
		return false;
	}

	// choose current frame based on angle and view heading, then draw with center offset
	public void draw(Graphics graphics) {
		// sector as seen from the current view heading
		angleIndex = sectorOf(360 - GameCanvas.lastHeading);
		// Frames repeat when there are more sectors than frames, e.g. 16 sectors over 8 frames
		// puts sector 9 on frame 1. The offset tables are indexed by sector, so they need
		// sectorCount entries.
		frameIndex = angleIndex % cycleLength;
		int dy, dx, dw;
		// select source rects from the correct row based on computed frameIndex
		if (frameIndex >= splitIndex) {
			// Second-row frames start one frame height down the sheet.
			dy = frameHeight;
			dx = spansB[frameIndex - splitIndex];
			dw = spansB[frameIndex - splitIndex + 1] - dx;
		} else {
			dy = 0;
			dx = spansA[frameIndex];
			// Width is the gap to the next edge. Subtracting half of it and half the frame height
			// centres the frame on the position.
			dw = spansA[frameIndex + 1] - dx;
		}

		// draw centered using per-sector offsets and frame size
		GameUtil.drawImageClipped(graphics, image, getScreenX() + offsetX[angleIndex] - (dw >> 1),
				getScreenY() + offsetY[angleIndex] - (frameHeight >> 1), dx, dy, dw, frameHeight);
	}

	// paint centered on the given position (mirrors draw with offsets)
	public void paintAt(Graphics graphics, int worldX, int worldY) {
		// sector as seen from the current view heading
		angleIndex = sectorOf(360 - GameCanvas.lastHeading);
		// Same frame choice as draw, but anchored at the given position instead of the screen
		// position.
		frameIndex = angleIndex % cycleLength;
		int dy, dx, dw;
		if (frameIndex >= splitIndex) {
			dy = frameHeight;
			dx = spansB[frameIndex - splitIndex];
			dw = spansB[frameIndex - splitIndex + 1] - dx;
		} else {
			dy = 0;
			dx = spansA[frameIndex];
			dw = spansA[frameIndex + 1] - dx;
		}

		GameUtil.drawImageClipped(graphics, image, worldX + offsetX[angleIndex] - (dw >> 1),
				worldY + offsetY[angleIndex] - (frameHeight >> 1), dx, dy, dw, frameHeight);
	}
}
