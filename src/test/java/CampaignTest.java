/*
 * Plays stages 2 to 13 in a row, loading one bay with gun shells for stage 2 and with A-G missiles
 * after that. For each stage it destroys every group in order, checking that targetIndex advances
 * and that the right message appears. It then lands, closes the debrief and continues. The last
 * stage returns to the menu with 13 unlocked.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Through training 2-3 and missions 1-10, each group destroyed moves the target on; the last ends in the menu. */
public class CampaignTest {
	@Test
	public void playsThroughToTheEnd() throws Exception {
		final GameCanvas canvas = Phone.start();
		// Unlocking 2 lets the chooser reach training 2, where the loop starts.
		GameCanvas.highestMission = 2;
		Phone.campaign(2);
		for (int stage = 2; stage <= 13; stage++) {
			assertEquals(stage, MissionManager.missionStage);
			Phone.loadAndTakeOff(stage == 2 ? 2 : 4);
			for (int group = 0; group < LevelLoader.levels.length; group++) {
				assertEquals(group, MissionManager.targetIndex);
				MovingSprite[] units = LevelLoader.levels[group];
				for (int i = 0; i < units.length; i++) {
					units[i].damage(100);
				}
				final boolean last = group == LevelLoader.levels.length - 1;
				final int next = group + 1;
				Phone.waitFor("stage " + stage + " group " + group + " done", new Phone.Check() {
					public boolean done() {
						// Only the last group sends the target to the airfield; any other group
						// moves targetIndex on to the next group.
						return last ? GameCanvas.targetX == LevelLoader.airfield.posX : MissionManager.targetIndex == next;
					}
				});
				assertEquals(last ? "Mission complete." : "Goal completed.", GameCanvas.messageLine1);
			}
			Phone.landOnAirfield();
			Phone.waitFor("the debrief", new Phone.Check() {
				public boolean done() {
					return GameCanvas.activeDialog != null;
				}
			});
			Phone.closeDialog();
			if (stage < 13) {
				Phone.waitFor("Continue?", new Phone.Check() {
					public boolean done() {
						return GameCanvas.gameState == -1;
					}
				});
				// Finishing a stage unlocks the one after it.
				assertEquals("unlocked", stage + 1, GameCanvas.highestMission);
				Phone.press(Phone.SELECT);
				Phone.toLoadout();
			}
		}
		assertEquals("back in the menu", 0, canvas.mode);
		assertEquals(13, GameCanvas.highestMission);
	}
}
