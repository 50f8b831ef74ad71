/*
 * Sprite drawn from one image centred on posX, posY, with a point test against the image's bounds.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ImageSprite extends Sprite {
	final Image image;

	ImageSprite(final int x, final int y, final Image image) {
		posX = x;
		posY = y;
		this.image = image;
		// hitBox is the half-diagonal: a 20x10 image gives the distance from (0,0) to (10,5).
		hitBox = GameUtil.distance(0, 0, this.image.getWidth() / 2, this.image.getHeight() / 2);
	}

	public void draw(final Graphics g) {
		g.drawImage(image, getScreenX(), getScreenY(), Graphics.VCENTER | Graphics.HCENTER);
	}

	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}

	public boolean containsPoint(final int pX, final int pY) {
		int ow = image.getWidth() / 2;
		int oh = image.getHeight() / 2;
		if (pX > posX - ow && pX < posX + ow && pY > posY - oh && pY < posY + oh) {
			return true;
		}
		return false;
	}
}
