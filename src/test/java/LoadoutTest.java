/*
 * Checks the loadout screen in training 3. Ready is refused and a warning timer starts while no
 * weapon is loaded. After the bays are filled with gun shells, A-A missiles, A-G missiles, bombs
 * and one bay of fuel, Ready gives ammunition 100, 3, 3, 3, fuel 50 and the gun selected, with no
 * message shown.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The bays take what the stage allows, Ready needs a weapon, fuel and ammunition come from the bays. */
public class LoadoutTest {
	@Test
	public void loadsTheBaysAndArms() throws Exception {
		Phone.start();
		GameCanvas.highestMission = 3;
		Phone.campaign(3);
		Phone.press(Phone.SELECT);
		assertEquals("Ready refused with no weapon", 3, GameCanvas.gameState);
		// warnTimer is private, so it is read by reflection.
		assertTrue("Select weapon! blinks", (Integer) Phone.field(GameCanvas.class, null, "warnTimer") > 0);

		Phone.press(Phone.UP, Phone.UP, Phone.RIGHT);
		Phone.press(Phone.DOWN, Phone.RIGHT);
		Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.RIGHT);
		Phone.press(Phone.UP, Phone.RIGHT);
		Phone.press(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT);
		Phone.press(Phone.DOWN, Phone.DOWN);
		Phone.press(Phone.SELECT);
		assertEquals(4, GameCanvas.gameState);
		assertArrayEquals("gun shells, A-A, A-G, bombs", new int[] {100, 3, 3, 3}, PlayerShip.ammo);
		// Base fuel 25 plus one bay of 25 gives 50.
		assertEquals("25 and one bay of fuel", 50, PlayerShip.fuel);
		assertEquals("the gun first", 0, PlayerShip.weaponIndex);
		assertEquals("2 re-arm and re-fuel left, no message", 0, GameCanvas.messageTimer);
	}
}
