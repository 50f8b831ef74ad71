/*
 * Checks that BACK on the main menu selects EXIT, and that choosing EXIT sets exitRequested,
 * destroys the MIDlet and clears running.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** EXIT ends the MIDlet. */
public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.start();
		Phone.press(Phone.BACK);
		assertEquals("EXIT", GameCanvas.menuLabels[GameCanvas.menuIndex]);
		Phone.press(Phone.SELECT);
		assertTrue(GameCanvas.exitRequested);
		Phone.waitFor("the MIDlet to be destroyed", new Phone.Check() {
			public boolean done() {
				return org.microemu.MIDletBridge.getCurrentMIDlet() != GameMIDlet.instance;
			}
		});
		assertFalse(GameCanvas.running);
	}
}
