/*
 * Holds up to five dust particles in parallel arrays, newest in slot 0: spawn pushes one aimed
 * from (x1,y1) toward (x2,y2), advance moves each live particle one velocity step per call, and
 * draw paints each live one as a black three-dot streak.
 */
import javax.microedition.lcdui.Graphics;

final class DustTrail {
	private static final int COUNT = 5;
	private static final int STEPS = 30;
	private int[] px = new int[COUNT];
	private int[] py = new int[COUNT];
	private int[] vx = new int[COUNT];
	private int[] vy = new int[COUNT];
	private int[] lifetime = new int[COUNT];
	private int[] age = new int[COUNT];

	void spawn(final int x1, final int y1, final int x2, final int y2) {
		// Shifting toward the end drops slot 4, the oldest particle.
		for (int i = COUNT - 1; i > 0; i--) {
			px[i] = px[i - 1];
			py[i] = py[i - 1];
			vx[i] = vx[i - 1];
			vy[i] = vy[i - 1];
			lifetime[i] = lifetime[i - 1];
			age[i] = age[i - 1];
		}
		int length = GameUtil.distance(x1, y1, x2, y2);
		// Speed is about STEPS units per tick, so a length of 300 gives 10 ticks of life.
		lifetime[0] = length / STEPS;
		age[0] = 0;
		px[0] = x1;
		py[0] = y1;
		// The direction is kept in thousandths and then scaled by STEPS. For example, dx 100 and
		// length 300 give 100*1000/300 = 333, then 333*30/1000 = 9, before the random jitter is
		// added.
		vx[0] = (x2 - x1) * 1000 / length * STEPS / 1000 + GameUtil.randomInt(2) - 1;
		vy[0] = (y2 - y1) * 1000 / length * STEPS / 1000 + GameUtil.randomInt(2) - 1;
	}

	void advance() {
		for (int i = 0; i < COUNT; i++) {
			if (age[i] < lifetime[i]) {
				age[i]++;
				px[i] += vx[i];
				py[i] += vy[i];
			}
		}
	}

	void draw(final Graphics g) {
		for (int i = 0; i < COUNT; i++) {
			if (age[i] < lifetime[i]) {
				g.setColor(0x000000);
				// Dots at p, p+v/3 and p+2v/3 fill the gap the particle crosses per tick.
				g.drawRect(Sprite.toScreenX(px[i], py[i]), Sprite.toScreenY(px[i], py[i]), 1, 1);
				g.drawRect(Sprite.toScreenX(px[i] + vx[i] / 3, py[i] + vy[i] / 3),
						Sprite.toScreenY(px[i] + vx[i] / 3, py[i] + vy[i] / 3), 1, 1);
				g.drawRect(Sprite.toScreenX(px[i] + (vx[i] / 3) * 2, py[i] + (vy[i] / 3) * 2),
						Sprite.toScreenY(px[i] + (vx[i] / 3) * 2, py[i] + (vy[i] / 3) * 2), 1, 1);
			}
		}
	}
}
