/*
 * Checks main menu navigation. RIGHT and LEFT cycle through the entries and skip CONTINUE at 0
 * until a game has been left, and BACK jumps to EXIT at 7. After a flight is left, CONTINUE sits
 * between EXIT and ARCADE MODE and resumes flying in gameState 4.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Left/right cycle the entries, Back jumps to EXIT, CONTINUE only after leaving a running game. */
public class MenuTest {
	@Test
	public void cyclesJumpsToExitAndContinues() throws Exception {
		final GameCanvas canvas = Phone.start();
		assertEquals(2, GameCanvas.menuIndex);
		// Five RIGHTs from CAMPAIGN at 2 reach EXIT at 7.
		Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
		assertEquals("EXIT", GameCanvas.menuLabels[GameCanvas.menuIndex]);
		Phone.press(Phone.RIGHT);
		// While no game is running, the index wraps from EXIT to 1 rather than 0.
		assertEquals("past EXIT comes ARCADE MODE, no CONTINUE", 1, GameCanvas.menuIndex);
		Phone.press(Phone.LEFT);
		assertEquals("before ARCADE MODE comes EXIT", 7, GameCanvas.menuIndex);
		Phone.press(Phone.LEFT, Phone.LEFT);
		assertEquals(5, GameCanvas.menuIndex);
		Phone.press(Phone.BACK);
		assertEquals(7, GameCanvas.menuIndex);

		Phone.campaign(1);
		Phone.loadAndTakeOff(1);
		Phone.press(Phone.BACK);
		assertEquals(0, canvas.mode);
		assertEquals("CONTINUE", GameCanvas.menuLabels[GameCanvas.menuIndex]);
		Phone.press(Phone.LEFT);
		assertEquals(7, GameCanvas.menuIndex);
		Phone.press(Phone.RIGHT);
		assertEquals("with a game running, CONTINUE follows EXIT", 0, GameCanvas.menuIndex);
		final int x = LevelLoader.player.posX;
		Phone.press(Phone.SELECT);
		assertEquals(1, canvas.mode);
		assertEquals(4, GameCanvas.gameState);
		Phone.waitFor("the flight to go on", new Phone.Check() {
			public boolean done() {
				return LevelLoader.player.posX != x;
			}
		});
	}
}
