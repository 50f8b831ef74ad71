/*
 * Starts the game through the Phone harness and checks the state after loading. Every image slot
 * except 9 and 14 is filled, the five sound players exist and the intro logo is released. Mode is
 * 0 with CAMPAIGN selected, and the records have been read.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The loading screen counts the images in, then the main menu shows. */
public class StartTest {
	@Test
	public void loadsEverythingAndShowsTheMenu() throws Exception {
		GameCanvas canvas = Phone.start();
		assertEquals("all 49 entries of images.all read", 49, LevelLoader.imageIndex);
		for (int i = 0; i < 49; i++) {
			assertEquals("image slot " + i, i != 9 && i != 14, LevelLoader.images[i] != null);
		}
		for (String player : new String[] {"titlePlayer", "explosionPlayer", "launchPlayer", "gunPlayer", "hitPlayer"}) {
			assertNotNull(player + " made from its MIDI file", Phone.field(GameUtil.class, null, player));
		}
		assertNull("the loading screen's logos are let go", canvas.introLogoA);
		assertEquals(0, canvas.mode);
		assertEquals("CAMPAIGN", GameCanvas.menuLabels[GameCanvas.menuIndex]);
		assertEquals("records loaded: nothing unlocked yet", 1, GameCanvas.highestMission);
	}
}
