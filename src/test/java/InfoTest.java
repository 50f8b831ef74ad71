/*
 * Opens HIGH SCORE, HELP and ABOUT from the menu, checks each text, and waits for it to scroll. It
 * leaves them with BACK, SELECT and RIGHT in turn; RIGHT also moves the menu on, from ABOUT at 6
 * to 7.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** HIGH SCORE, HELP and ABOUT open their scrolling text and a key goes back to the menu. */
public class InfoTest {
	@Test
	public void opensEachTextAndGoesBack() throws Exception {
		Phone.start();
		GameCanvas.highScore = 1200;
		// Two RIGHTs from CAMPAIGN at 2 reach HIGH SCORE at 4.
		Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.SELECT);
		assertEquals(4, GameCanvas.menuIndex);
		assertTrue(Phone.text(GameCanvas.dialog).contains("High Score:  1200"));
		scrolls();
		Phone.press(Phone.BACK);
		assertNull(GameCanvas.dialog);
		assertEquals("back on HIGH SCORE", 4, GameCanvas.menuIndex);

		Phone.press(Phone.RIGHT, Phone.SELECT);
		assertTrue(Phone.text(GameCanvas.dialog).contains("Turn left."));
		scrolls();
		Phone.press(Phone.SELECT);
		assertNull(GameCanvas.dialog);

		Phone.press(Phone.RIGHT, Phone.SELECT);
		assertTrue(Phone.text(GameCanvas.dialog).contains("360 Fighting Falcon"));
		scrolls();
		Phone.press(Phone.RIGHT);
		assertNull("left/right leave the text too", GameCanvas.dialog);
		assertEquals(7, GameCanvas.menuIndex);
	}

	/**
	 * Reads the private firstPageOffset by reflection and waits for it to grow past its current
	 * value.
	 */
	private static void scrolls() throws Exception {
		final int offset = (Integer) Phone.field(ScrollText.class, GameCanvas.dialog, "firstPageOffset");
		Phone.waitFor("the text to scroll", new Phone.Check() {
			public boolean done() throws Exception {
				return (Integer) Phone.field(ScrollText.class, GameCanvas.dialog, "firstPageOffset") > offset;
			}
		});
	}
}
