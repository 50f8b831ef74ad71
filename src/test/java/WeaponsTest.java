/*
 * Flies campaign 3 with all four weapons loaded and uses each on the unit it suits. lockOn places
 * the unit 100 ahead of the player on every check until PlayerShip.target becomes that unit.
 * destroyed then waits for the shot to kill it.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The gun, A-G missiles, bombs and A-A missiles lock on what they should and destroy it. */
public class WeaponsTest {
	static void lockOn(final MovingSprite unit) throws Exception {
		Phone.waitFor("a lock on the unit ahead", new Phone.Check() {
			public boolean done() {
				Phone.placeBefore(unit, 100);
				return PlayerShip.target == unit;
			}
		});
	}

	static void destroyed(final MovingSprite unit) throws Exception {
		Phone.waitFor("the unit destroyed", new Phone.Check() {
			public boolean done() {
				return unit.isDead();
			}
		});
	}

	@Test
	public void eachWeaponDestroysItsKindOfTarget() throws Exception {
		Phone.start();
		GameCanvas.highestMission = 3;
		Phone.campaign(3);
		Phone.loadAndTakeOff(2, 3, 4, 5);
		// In this mission levels[0] holds the ground units and levels[1] the plane.
		MovingSprite tank = LevelLoader.levels[0][0], otherTank = LevelLoader.levels[0][1], plane = LevelLoader.levels[1][0];

		assertEquals("the gun", 0, PlayerShip.weaponIndex);
		lockOn(tank);
		Phone.press('5');
		assertEquals(99, PlayerShip.ammo[0]);
		assertEquals("10 a shot", 90, tank.health);

		// Each '3' raises weaponIndex by one (0 to 2 here, later to 3), and each '1' lowers it (3
		// to 1).
		Phone.press('3', '3');
		assertEquals("A-G missiles", 2, PlayerShip.weaponIndex);
		lockOn(tank);
		Phone.press('5');
		assertEquals(2, PlayerShip.ammo[2]);
		destroyed(tank);

		Phone.press('3');
		assertEquals("bombs", 3, PlayerShip.weaponIndex);
		lockOn(otherTank);
		Phone.press(Phone.FIRE);
		assertEquals("select fires too", 2, PlayerShip.ammo[3]);
		destroyed(otherTank);

		Phone.press('1', '1');
		assertEquals("A-A missiles", 1, PlayerShip.weaponIndex);
		lockOn(plane);
		Phone.press('5');
		destroyed(plane);
		assertEquals(2, PlayerShip.ammo[1]);
	}
}
