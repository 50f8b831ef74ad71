/*
 * Background image that drifts against camera motion inside a wrapping square and is turned by the
 * current heading about a pivot 50 pixels below mid-screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ScrollingSprite {
	public static int WRAP_LIMIT = 300;
	private int worldX, worldY;
	private Image image;

	ScrollingSprite(final Image image, final int x, final int y) {
		// Coordinates are stored doubled relative to the constructor arguments.
		worldX = x * 2;
		worldY = y * 2;
		this.image = image;
	}

	public int getScreenX() {
		return (int) GameUtil.rotateX(worldX, worldY, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 + 50,
				GameCanvas.lastHeading);
	}

	public int getScreenY() {
		return (int) GameUtil.rotateY(worldX, worldY, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 + 50,
				GameCanvas.lastHeading);
	}

	public void scrollAndDraw(final Graphics g) {
		worldX -= GameCanvas.deltaX;
		worldY -= GameCanvas.deltaY;
		// Screen position is taken before wrapping, so a wrapped sprite jumps on the next frame:
		// worldX -310 becomes 290.
		int screenX = getScreenX();
		int screenY = getScreenY();
		if (worldX < -WRAP_LIMIT) {
			worldX += 2 * WRAP_LIMIT;
		} else if (worldX > WRAP_LIMIT) {
			worldX -= 2 * WRAP_LIMIT;
		}
		if (worldY < -WRAP_LIMIT) {
			worldY += 2 * WRAP_LIMIT;
		} else if (worldY > WRAP_LIMIT) {
			worldY -= 2 * WRAP_LIMIT;
		}
		g.drawImage(image, screenX, screenY, Graphics.VCENTER | Graphics.HCENTER);
	}
}
