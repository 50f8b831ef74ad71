/*
 * Base for world sprites: subclasses supply position, drawing and hit tests, while the shared
 * methods map world coordinates to screen pixels through the camera stored in GameCanvas.
 */
import javax.microedition.lcdui.Graphics;

abstract class Sprite {
	public int hitBox;
	public int posX;
	public int posY;

	public abstract void draw(Graphics g);

	public static int toScreenX(final int x, final int y) {
		// Transforms with GameUtil.rotateX around the camera point lastX, lastY by lastHeading,
		// then offsets so that point sits at mid-screen.
		return (int) GameUtil.rotateX(x, y, GameCanvas.lastX, GameCanvas.lastY, GameCanvas.lastHeading) - GameCanvas.lastX
				+ GameUtil.screenWidth / 2;
	}

	public int getScreenX() {
		return (int) GameUtil.rotateX(getX(), getY(), GameCanvas.lastX, GameCanvas.lastY, GameCanvas.lastHeading)
				- GameCanvas.lastX + GameUtil.screenWidth / 2;
	}

	public static int toScreenY(final int x, final int y) {
		int orientedY = (int) GameUtil.rotateY(x, y, GameCanvas.lastX, GameCanvas.lastY, GameCanvas.lastHeading);
		// Following LevelLoader.player places the camera point 50 pixels below mid-screen,
		// matching ScrollingSprite's pivot.
		if (GameCanvas.player == LevelLoader.player) {
			return orientedY - GameCanvas.lastY + GameUtil.screenHeight / 2 + 50;
		} else {
			return orientedY - GameCanvas.lastY + GameUtil.screenHeight / 2;
		}
	}

	public int getScreenY() {
		int orientedY = (int) GameUtil.rotateY(getX(), getY(), GameCanvas.lastX, GameCanvas.lastY, GameCanvas.lastHeading);
		if (GameCanvas.player == LevelLoader.player) {
			return orientedY - GameCanvas.lastY + GameUtil.screenHeight / 2 + 50;
		} else {
			return orientedY - GameCanvas.lastY + GameUtil.screenHeight / 2;
		}
	}

	public abstract int getX();

	public abstract int getY();

	public abstract boolean containsPoint(final int pX, final int pY);

}
