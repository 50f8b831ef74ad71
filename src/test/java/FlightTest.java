/*
 * Flies training 1 from the airfield. After Ready the plane stands until 7 takes off at MIN_SPEED.
 * The keys 2 and UP add speed, and 8 and DOWN remove it but never below MIN_SPEED. Holding 6 and
 * then LEFT turns the plane, and the test waits for position and fuel to change. It then forces
 * the low fuel warning, opens the map with 0 and closes it with 5, and checks that BACK and
 * CONTINUE resume the flight.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Take off, change speed, turn, burn fuel, look at the map, leave to the menu and continue. */
public class FlightTest {
	@Test
	public void fliesFromTheAirfield() throws Exception {
		final GameCanvas canvas = Phone.start();
		Phone.campaign(1);
		// Training 1 needs no weapon, so one UP to put fuel in bay 1 and then Ready are enough.
		Phone.press(Phone.UP, Phone.SELECT);
		assertFalse(PlayerShip.moving);
		Phone.waitFor("the first hint", new Phone.Check() {
			public boolean done() {
				return "Press 7 to take".equals(GameCanvas.messageLine1);
			}
		});
		Phone.takeOff();
		assertEquals(PlayerShip.MIN_SPEED, PlayerShip.speed);
		// Each of the three presses adds one, giving MIN_SPEED + 3.
		Phone.press('2', '2', Phone.UP);
		assertEquals(PlayerShip.MIN_SPEED + 3, PlayerShip.speed);
		// Four decreases from MIN_SPEED + 3 would reach MIN_SPEED - 1, so the last one is held at
		// the minimum.
		Phone.press('8', Phone.DOWN, Phone.DOWN, Phone.DOWN);
		assertEquals("no slower than the minimum in flight", PlayerShip.MIN_SPEED, PlayerShip.speed);

		Phone.hold('6', "a turn to the right", new Phone.Check() {
			public boolean done() {
				return GameCanvas.lastHeading == 120;
			}
		});
		Phone.hold(Phone.LEFT, "a turn to the left", new Phone.Check() {
			public boolean done() {
				return LevelLoader.player.angle == 60;
			}
		});
		final int x = LevelLoader.player.posX, y = LevelLoader.player.posY;
		Phone.waitFor("the plane to fly along its heading", new Phone.Check() {
			public boolean done() {
				return LevelLoader.player.posX < x - 20 && LevelLoader.player.posY < y - 10;
			}
		});
		Phone.waitFor("fuel to run down", new Phone.Check() {
			public boolean done() {
				return PlayerShip.fuel < 50;
			}
		});

		// Setting fuel to 19 avoids waiting for it to burn down to the warning.
		PlayerShip.fuel = 19;
		Phone.waitFor("Low fuel!", new Phone.Check() {
			public boolean done() {
				return "Low fuel!".equals(GameCanvas.messageLine1);
			}
		});

		Phone.press('0');
		assertTrue("the map", GameUtil.mapShown);
		Phone.press('5');
		assertFalse(GameUtil.mapShown);

		Phone.press(Phone.BACK);
		assertEquals(0, canvas.mode);
		assertEquals("CONTINUE", GameCanvas.menuLabels[GameCanvas.menuIndex]);
		Phone.press(Phone.SELECT);
		assertEquals(1, canvas.mode);
		assertFalse(GameCanvas.timerPaused);
		final int here = LevelLoader.player.posX;
		Phone.waitFor("the flight to go on", new Phone.Check() {
			public boolean done() {
				return LevelLoader.player.posX != here;
			}
		});
	}
}
