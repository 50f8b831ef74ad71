/*
 * Exercises LevelLoader.spawnShot and Shot.update with the player alone at the origin facing
 * north. Before each test the incoming-shot slot is cleared, so a shot left over from another test
 * cannot block a new one. Each test steps update by hand and uses listed to check whether the shot
 * is still linked from headNode.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Shots: one at the player at a time, hits cost armour or destroy, with no lock a missile flies ahead and is gone. */
public class ShotTest {
	PlayerShip ship;

	@Before
	public void facingNorth() throws Exception {
		ship = Phone.aloneAtTheOrigin();
		ship.health = 100;
		LevelLoader.incomingShot = null;
		LevelLoader.shotIncoming = false;
	}

	/**
	 * Walks the singly linked list from headNode through next, since being taken off this list is
	 * how a finished shot shows.
	 */
	static boolean listed(MovingSprite node) {
		for (MovingSprite s = LevelLoader.headNode; s != null; s = s.next) {
			if (s == node) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void oneShotAtThePlayerAtATime() {
		assertTrue(LevelLoader.spawnShot(0, -100, ship, (byte) 1));
		Shot shot = (Shot) LevelLoader.incomingShot;
		assertFalse("a second one waits", LevelLoader.spawnShot(0, -100, ship, (byte) 1));
		for (int i = 0; i < 10 && listed(shot); i++) {
			shot.update();
		}
		assertFalse("it hit and is gone", listed(shot));
		// A type 1 shot at the player costs 20 of the 100 armour, and the ship records the shot as
		// its attacker.
		assertEquals(80, ship.health);
		assertSame(shot, PlayerShip.attacker);
		assertNull(LevelLoader.incomingShot);
		assertTrue("the next one may come", LevelLoader.spawnShot(0, -100, ship, (byte) 1));
	}

	@Test
	public void missilesAndBombsDestroyInOneHit() {
		Pursuer tank = new Pursuer(0, -300, 0, 2);
		LevelLoader.pushNode(tank);
		assertTrue(LevelLoader.spawnShot(0, 0, tank, (byte) 3));
		assertTrue("shots of the player's are not held back", LevelLoader.spawnShot(0, 0, tank, (byte) 2));
		Shot bomb = (Shot) LevelLoader.headNode.next;
		for (int i = 0; i < 20 && listed(bomb); i++) {
			bomb.update();
		}
		assertFalse(listed(bomb));
		assertTrue(tank.isDead());
		assertEquals(100, ship.health);
	}

	@Test
	public void withNoLockFliesAheadAndIsGone() {
		LevelLoader.spawnShot(0, 0, null, (byte) 1);
		Shot missile = (Shot) LevelLoader.headNode;
		missile.update();
		assertEquals(0, missile.posX);
		assertEquals("straight ahead, 20 a tick", -20, missile.posY);
		int ticks = 1;
		while (listed(missile) && ticks < 100) {
			missile.update();
			ticks++;
		}
		// At 20 a tick, the 30 updates before removal carry the missile about 600 units ahead.
		assertEquals("a limited range", 30, ticks);
	}
}
