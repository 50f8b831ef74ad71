/*
 * Calls findTargetNode for the player alone at the origin facing north, picking the weapon through
 * PlayerShip.weaponIndex. Pursuers are pushed into the unit list at chosen offsets. A fourth
 * constructor argument of 1 gives a unit that the ground weapons take, and 4 one that A-A missiles
 * take.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** LevelLoader.findTargetNode: A-A missiles take air units, A-G missiles and bombs ground units, the gun what lies ahead. */
public class TargetingTest {
	PlayerShip ship;

	@Before
	public void faceNorthAtTheOrigin() throws Exception {
		ship = Phone.aloneAtTheOrigin();
	}

	MovingSprite target(int weapon) {
		PlayerShip.weaponIndex = weapon;
		return LevelLoader.findTargetNode(ship, -1);
	}

	@Test
	public void eachWeaponTakesItsKind() {
		Pursuer tank = new Pursuer(0, -100, 0, 1), plane = new Pursuer(0, -150, 0, 4);
		LevelLoader.pushNode(tank);
		LevelLoader.pushNode(plane);
		assertSame(plane, target(1));
		assertSame(tank, target(2));
		assertSame(tank, target(3));
		// The plane was pushed after the tank yet is found first, so the gun takes the unit at the
		// head of the list.
		assertSame("the gun takes any, the first in the list", plane, target(0));
		plane.damage(100);
		assertSame("dead units are skipped", tank, target(0));
		assertNull("no air unit left", target(1));
		LevelLoader.spawnShot(0, -50, tank, (byte) 2);
		assertSame("a shot is never a target", tank, target(0));
	}

	@Test
	public void onlyWithinRangeAndAhead() {
		LevelLoader.pushNode(new Pursuer(0, -15, 0, 1));
		LevelLoader.pushNode(new Pursuer(0, -200, 0, 1));
		LevelLoader.pushNode(new Pursuer(120, 0, 0, 1));
		LevelLoader.pushNode(new Pursuer(0, 120, 0, 1));
		assertNull("too near, too far, beside and behind", target(2));
		// At (-35, -100) the unit lies about 19 degrees off north, inside the 40 degree cone. The
		// units at 15 and 200 fail on distance, and those at x 120 or y 120 fail on direction.
		Pursuer aside = new Pursuer(-35, -100, 0, 1);
		LevelLoader.pushNode(aside);
		assertSame("within 40 degrees of the heading", aside, target(2));
		assertNull("the gun needs it dead ahead on screen", target(0));
		assertNull("so do bombs", target(3));
	}
}
