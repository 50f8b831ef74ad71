/*
 * Drives a campaign-2 flight through three landings and checks the re-arm counter, the messages
 * after each re-arm and the refilled gun ammunition. The helper landToRearm lands and waits for
 * game state 3. The same key sequence then leaves that screen and sets state 4.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Landing before the goal is done goes back to the loadout while re-arms are left. */
public class RearmTest {
	static void landToRearm() throws Exception {
		Phone.landOnAirfield();
		Phone.waitFor("the loadout", new Phone.Check() {
			public boolean done() {
				return GameCanvas.gameState == 3;
			}
		});
	}

	@Test
	public void landsToRearmWhileReArmsAreLeft() throws Exception {
		Phone.start();
		GameCanvas.highestMission = 2;
		Phone.campaign(2);
		Phone.loadAndTakeOff(1, 2);
		// Lowering the gun ammunition first means that the value of 100 read afterwards must come
		// from the re-arm.
		PlayerShip.ammo[0] = 7;
		landToRearm();
		assertEquals(1, MissionManager.rearmsLeft);
		Phone.press(Phone.RIGHT, Phone.UP, Phone.UP, Phone.SELECT);
		assertEquals(4, GameCanvas.gameState);
		assertEquals("re-armed", 100, PlayerShip.ammo[0]);
		assertEquals("1 re-arm and", GameCanvas.messageLine1);
		assertEquals("re-fuel left.", GameCanvas.messageLine2);

		Phone.takeOff();
		landToRearm();
		Phone.press(Phone.RIGHT, Phone.UP, Phone.UP, Phone.SELECT);
		assertEquals("No re-arm and", GameCanvas.messageLine1);

		Phone.takeOff();
		// With no re-arm left the plane is expected to stay at state 4, so this landing waits for
		// MissionManager's private phase field to drop to 0 rather than for state 3.
		Phone.landOnAirfield();
		Phone.waitFor("the landing to be judged", new Phone.Check() {
			public boolean done() throws Exception {
				return (Integer) Phone.field(MissionManager.class, null, "phase") == 0;
			}
		});
		assertEquals("no re-arm left: the plane stays on the airfield", 4, GameCanvas.gameState);
	}
}
