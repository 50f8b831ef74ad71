/*
 * Calls hideNotify during a training-1 flight, paints one frame into an off-screen image and
 * checks the banner colour. It waits while suspended, then resumes with the '5' key and checks
 * that the clock and the plane carry on.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Hidden by the phone, the game shows "GAME SUSPENDED" and stops its clock; a key resumes it. */
public class SuspendTest {
	@Test
	public void suspendsAndResumes() throws Exception {
		final GameCanvas canvas = Phone.start();
		Phone.campaign(1);
		Phone.loadAndTakeOff(1);
		canvas.hideNotify();
		assertTrue(GameCanvas.suspended);
		assertTrue("the mission clock stops", GameCanvas.timerPaused);
		final int x = LevelLoader.player.posX;
		final long left = MissionManager.getTimeLeft();

		Image screen = Image.createImage(GameUtil.screenWidth, GameUtil.screenHeight);
		canvas.paint(screen.getGraphics());
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 20, GameUtil.screenHeight / 2, 1, 1);
		// Masking with 0xffffff drops the alpha byte, so only the red, green and blue values are
		// compared.
		assertEquals("the red GAME SUSPENDED banner", 0xdd0000, pixel[0] & 0xffffff);

		// The wait ends once getTimeLeft reads below the value taken at suspension, so real time
		// has passed before the plane's x position is compared.
		Phone.waitFor("a second to pass", new Phone.Check() {
			public boolean done() {
				return MissionManager.getTimeLeft() < left;
			}
		});
		assertEquals("the plane stands still", x, LevelLoader.player.posX);
		canvas.keyPressed('5');
		canvas.keyReleased('5');
		assertFalse(GameCanvas.suspended);
		assertFalse(GameCanvas.timerPaused);
		// After resuming, the time left must be within 1 of the value taken at suspension, so the
		// time spent suspended is not charged to the mission.
		assertEquals("the paused time does not count", left, MissionManager.getTimeLeft(), 1);
		Phone.waitFor("the flight to go on", new Phone.Check() {
			public boolean done() {
				return LevelLoader.player.posX != x;
			}
		});
	}
}
