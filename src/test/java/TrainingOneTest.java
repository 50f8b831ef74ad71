/*
 * Flies training 1 by moving the player straight onto each of MissionManager's four targets. The
 * first three advance targetIndex and the last turns the target marker to the airfield. The test
 * then lands, closes the debrief, waits for state -1, and resets highestMission before reloading
 * the records to show the unlock was stored.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Training 1's waypoints, the way home, the landing, the debrief and training 2 unlocked. */
public class TrainingOneTest {
	@Test
	public void fliesTheWaypointsAndLands() throws Exception {
		Phone.start();
		Phone.campaign(1);
		Phone.loadAndTakeOff(1);
		for (int i = 0; i < 4; i++) {
			final int waypoint = i;
			// Setting the position directly skips the flying, so the waits measure only how the
			// mission reacts.
			LevelLoader.player.setX(MissionManager.targetXs[i]);
			LevelLoader.player.setY(MissionManager.targetYs[i]);
			Phone.waitFor("waypoint " + i, new Phone.Check() {
				public boolean done() {
					return waypoint < 3 ? MissionManager.targetIndex == waypoint + 1
							: GameCanvas.targetX == LevelLoader.airfield.posX;
				}
			});
			assertEquals(i < 3 ? "Waypoint reached." : "Mission complete.", GameCanvas.messageLine1);
		}
		assertEquals("home", LevelLoader.airfield.posY, GameCanvas.targetY);

		Phone.landOnAirfield();
		Phone.waitFor("the debrief", new Phone.Check() {
			public boolean done() {
				return GameCanvas.activeDialog != null;
			}
		});
		assertTrue(Phone.text(GameCanvas.activeDialog).contains("You completed training 1"));
		Phone.closeDialog();
		Phone.waitFor("Continue?", new Phone.Check() {
			public boolean done() {
				return GameCanvas.gameState == -1;
			}
		});
		assertEquals(2, MissionManager.missionStage);
		assertEquals(2, GameCanvas.highestMission);
		GameCanvas.highestMission = 1;
		GameCanvas.loadRecords();
		assertEquals("saved", 2, GameCanvas.highestMission);
	}
}
