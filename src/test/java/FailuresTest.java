/*
 * Checks that each way of failing a mission ends in a dialog that contains Mission failed! and the
 * reason, followed by the menu. In training 1 it crashes by pressing 7 at the origin, runs the
 * fuel to zero, and puts the plane at (1900, 0) facing 270 to be shot down. For stages 6, 8 and 12
 * it steps the first group's PathMover by hand until that column reaches its goal and fails the
 * mission.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Each way to fail a mission shows "Mission failed!" and goes back to the menu. */
public class FailuresTest {
	/**
	 * Shared by both tests; Phone.canvas must already be set by Phone.start.
	 */
	static void fails(String reason) throws Exception {
		Phone.waitFor("the mission to fail", new Phone.Check() {
			public boolean done() {
				return GameCanvas.activeDialog != null && GameCanvas.missionOver;
			}
		});
		String text = Phone.text(GameCanvas.activeDialog);
		assertTrue(text, text.contains("Mission failed!"));
		assertTrue(text, text.contains(reason));
		Phone.closeDialog();
		assertEquals("back to the menu", 0, Phone.canvas.mode);
	}

	@Test
	public void groundCrashFuelAndShotDown() throws Exception {
		Phone.start();
		Phone.campaign(1);
		Phone.loadAndTakeOff(1);
		LevelLoader.player.setX(0);
		LevelLoader.player.setY(0);
		Phone.press('7');
		fails("Ground crash");

		Phone.campaign(1);
		Phone.loadAndTakeOff(1);
		PlayerShip.fuel = 0;
		fails("run out of fuel");
		// Running out of fuel also leaves the plane counted as dead.
		assertTrue("down at no armour left", LevelLoader.player.isDead());

		Phone.campaign(1);
		Phone.loadAndTakeOff(1);
		LevelLoader.player.setX(1900);
		LevelLoader.player.setY(0);
		LevelLoader.player.setAngle(270);
		fails("shot down");
		assertTrue(LevelLoader.player.health <= 0);
	}

	@Test
	public void columnsReachingTheirGoal() throws Exception {
		Phone.start();
		GameCanvas.highestMission = 12;
		int[] stages = {6, 8, 12};
		String[] reasons = {"The base was overrun.", "Reinforcement have reached the base.", "Enemy planes have destroyed the base."};
		for (int s = 0; s < 3; s++) {
			Phone.campaign(stages[s]);
			Phone.loadAndTakeOff(4);
			final PathMover mover = (PathMover) LevelLoader.levels[0][0];
			Phone.waitFor("the column to start", new Phone.Check() {
				public boolean done() {
					return mover.active;
				}
			});
			// While the game is suspended, the mover is stepped here directly, at most 5000 times,
			// until it reports finished; suspended is cleared before the failure dialog is
			// awaited.
			GameCanvas.suspended = true;
			for (int i = 0; i < 5000 && !mover.finished; i++) {
				mover.update();
			}
			assertTrue("the column reaches its goal", mover.finished);
			GameCanvas.suspended = false;
			fails(reasons[s]);
		}
	}
}
