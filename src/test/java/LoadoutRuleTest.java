/*
 * Checks what each training stage accepts in its bays. In training 1 only fuel is offered, so a
 * second UP wraps bay 1 back to none, and Ready needs no weapon. In training 2 fuel alone is
 * refused, and bay 2 can take gun shells.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The loadout rule per stage: training 1 fuel only and no weapon needed, training 2 fuel or gun shells. */
public class LoadoutRuleTest {
	@Test
	public void eachTrainingAllowsItsLoads() throws Exception {
		Phone.start();
		GameCanvas.highestMission = 2;
		Phone.campaign(1);
		Phone.press(Phone.UP, Phone.UP, Phone.RIGHT, Phone.DOWN, Phone.RIGHT, Phone.UP, Phone.SELECT);
		assertEquals("no weapon needed in training 1", 4, GameCanvas.gameState);
		// Base fuel 25 plus 25 for each of bays 2 and 3 gives 75.
		assertEquals("bays 2 and 3 hold fuel, bay 1 wrapped back to none", 75, PlayerShip.fuel);
		assertArrayEquals(new int[4], PlayerShip.ammo);
		Phone.press(Phone.BACK);

		Phone.campaign(2);
		Phone.press(Phone.UP, Phone.SELECT);
		assertEquals("fuel alone is not enough in training 2", 3, GameCanvas.gameState);
		Phone.press(Phone.UP, Phone.UP, Phone.RIGHT, Phone.DOWN, Phone.RIGHT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
		assertEquals(4, GameCanvas.gameState);
		// Base fuel 25 plus one bay of fuel gives 50.
		assertEquals("bay 1 wrapped back to none, bay 3 holds fuel", 50, PlayerShip.fuel);
		assertArrayEquals("bay 2 holds gun shells", new int[] {100, 0, 0, 0}, PlayerShip.ammo);
	}
}
