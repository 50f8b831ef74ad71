/*
 * Records up to ten ground points in newest-first arrays and draws each as a jittered pair of
 * marker images during a window of its age. ageAll must be called to move marks through that
 * window.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TrailMarkers {
	public static Image markerOverlayImage;
	public static Image markerImage;
	private static final int CAPACITY = 10;
	private static final int SHOW_AGE = 4;
	private static final int MAX_AGE = 20;
	private int[] xs = new int[CAPACITY];
	private int[] ys = new int[CAPACITY];
	private int[] ages = new int[CAPACITY];

	TrailMarkers() {
		for (int i = 0; i < CAPACITY; i++) {
			xs[i] = -1;
			ys[i] = -1;
			// Age MAX_AGE marks a slot as empty or expired, so fresh slots are never drawn.
			ages[i] = MAX_AGE;
		}
	}

	void ageAll() {
		for (int i = 0; i < CAPACITY; i++) {
			if (ages[i] < MAX_AGE) {
				ages[i]++;
			}
		}
	}

	void add(final int x, final int y) {
		if (x != xs[0] || y != ys[0] || ages[0] == MAX_AGE) {
			// A point is kept only when both zones exist and it lies outside each of them.
			if (LevelLoader.zoneA != null && LevelLoader.zoneA.containsPoint(x, y) == false) {
				if (LevelLoader.zoneB != null && LevelLoader.zoneB.containsPoint(x, y) == false) {
					for (int i = CAPACITY - 1; i > 0; i--) {
						xs[i] = xs[i - 1];
						ys[i] = ys[i - 1];
						ages[i] = ages[i - 1];
					}
					xs[0] = x;
					ys[0] = y;
					ages[0] = 0;
				}
			}
		}
	}

	void draw(final Graphics g) {
		for (int i = 0; i < CAPACITY; i++) {
			// Shown only for ages 5 through 19, so a new mark appears after five ageAll calls.
			if (ages[i] > SHOW_AGE && ages[i] < MAX_AGE) {
				int screenX = Sprite.toScreenX(xs[i], ys[i]);
				int screenY = Sprite.toScreenY(xs[i], ys[i]);
				// Anchor 0 places each image by its top-left corner.
				g.drawImage(markerImage, screenX + GameUtil.randomInt(CAPACITY) - 5, screenY + GameUtil.randomInt(CAPACITY) - 5, 0);
				g.drawImage(markerOverlayImage, screenX + GameUtil.randomInt(CAPACITY) - 5, screenY + GameUtil.randomInt(CAPACITY) - 5, 0);
			}
		}
	}
}
