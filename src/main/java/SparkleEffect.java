import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// a small sparkle effect that fades out after a few frames:
// a 6-frame sprite plus, optionally, 25 tiny particles
final class SparkleEffect {
	// sprite used when particles are enabled, and the one used otherwise
	public static Image sparkleLightImage;
	public static Image sparkleDarkImage;

	// fade controls
	private static final int FADE_FRAMES = 6; // number of frames to show the sprite

	// particle count and runtime arrays
	private static final int PARTICLE_COUNT = 25;
	private int[] particleX = new int[PARTICLE_COUNT];
	private int[] particleY = new int[PARTICLE_COUNT];
	private int[] velocityX = new int[PARTICLE_COUNT];
	private int[] velocityY = new int[PARTICLE_COUNT];

	// state
	private boolean sparkling;
	private int frame = 0; // animation frame counter
	private int particleAge = 0; // short lifetime for particles

	// visible flag so effect can remain drawn a few frames
	public boolean visible = false;

	// particle colors by age
	private static int[] ageColors = { 0x000000, 0x101010, 0x202020, 0x303020, 0x404030, 0x504030, 0x605030, 0x705030,
			0x806030, 0x806040, 0x907040, 0x907040, 0xA08040, 0xA08040, 0xB09040, 0xB09040 };

	public void start(boolean withParticles) {
		// begin sparkle; sparkling controls whether particles are seeded
		sparkling = withParticles;
		// Restarting mid-effect replays the sprite from its first frame.
		frame = 0;
		visible = true;
		if (withParticles) {
			GameUtil.requestTrack(GameUtil.TRACK_EXPLOSION);
			particleAge = 0;
			for (int i = 0; i < PARTICLE_COUNT; i++) {
				// place particles around a small area near cursor offset
				particleX[i] = GameUtil.randomInt(20) - 10;
				particleY[i] = GameUtil.randomInt(20) - 10;
				velocityX[i] = GameUtil.randomInt(6) - 3;
				velocityY[i] = GameUtil.randomInt(6) - 3;
			}
		}
	}

	public void paint(Graphics graphics, int cursorX, int cursorY) {
		// draw a small fading sparkle sprite and particles anchored at cursor offsets
		// draw sprite if still visible
		if (visible) {
			// frames are played in reverse order
			if (sparkling) {
				// Reversed: frame 0 shows sheet frame 5, and frame 5 shows sheet frame 0.
				GameUtil.drawFrame(graphics, sparkleLightImage, cursorX, cursorY, FADE_FRAMES - frame - 1,
						FADE_FRAMES);
			} else {
				GameUtil.drawFrame(graphics, sparkleDarkImage, cursorX, cursorY, FADE_FRAMES - frame - 1,
						FADE_FRAMES);
			}
		}

		// The age limit keeps the index inside the 16 ageColors entries.
		if (sparkling & particleAge < 16) {
			graphics.setColor(ageColors[particleAge]);
			for (int i = 0; i < PARTICLE_COUNT; i++) {
				graphics.drawRect(cursorX + particleX[i], cursorY + particleY[i], 1, 1);
			}
		}
	}

	public void update() {
		// manage sprite frame progression but allow paint to happen while visible
		if (visible) {
			// visible clears after the sixth update, so paint never computes a frame index below
			// 0.
			frame++;
			if (frame >= FADE_FRAMES) {
				visible = false;
			}
		}
		// update particles with short age
		if (sparkling && particleAge < 16) {
			for (int i = 0; i < PARTICLE_COUNT; i++) {
				particleX[i] += velocityX[i];
				particleY[i] += velocityY[i];
			}
		}
		// The cap at 16 keeps particles hidden until start(true) sets the age back to 0.
		if (particleAge < 16) {
			particleAge++;
		}
	}
}
