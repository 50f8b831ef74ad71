/*
 * Plays two arcade rounds through the Phone helpers. It checks that the generated units lie within
 * 200 of the target on each axis, then destroys every unit twice to show that each one scores only
 * once. After landing and continuing, the score after round 2 is 900. Leaving shows that score as
 * the best, and it survives a reload of the record store.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Arcade rounds of random targets, the score, "Continue?" and the best score kept. */
public class ArcadeTest {
	/**
	 * Expects round + 3 units in the single group and loads two bays with A-G missiles before
	 * destroying them, waiting for the target to move to the airfield, landing, and reaching
	 * Continue?.
	 */
	static void playRound(int round) throws Exception {
		final MovingSprite[] units = LevelLoader.levels[0];
		assertEquals("three more than the round", round + 3, units.length);
		Phone.loadAndTakeOff(4, 4);
		int score = GameCanvas.score;
		for (int i = 0; i < units.length; i++) {
			// The second hit on an already destroyed unit must add nothing to the score.
			units[i].damage(100);
			units[i].damage(100);
		}
		assertEquals("each unit destroyed scores once", score + 100 * units.length, GameCanvas.score);
		Phone.waitFor("Goal completed.", new Phone.Check() {
			public boolean done() {
				return GameCanvas.targetX == LevelLoader.airfield.posX;
			}
		});
		Phone.landOnAirfield();
		Phone.waitFor("Continue?", new Phone.Check() {
			public boolean done() {
				return GameCanvas.gameState == -1;
			}
		});
	}

	@Test
	public void playsRoundsAndKeepsTheBestScore() throws Exception {
		final GameCanvas canvas = Phone.start();
		Phone.press(Phone.LEFT, Phone.SELECT);
		assertEquals(-1, MissionManager.missionStage);
		for (int i = 0; i < LevelLoader.levels[0].length; i++) {
			assertTrue("around the centre", GameUtil.absDiff(LevelLoader.levels[0][i].posX, GameCanvas.targetX) <= 200);
			assertTrue("around the centre", GameUtil.absDiff(LevelLoader.levels[0][i].posY, GameCanvas.targetY) <= 200);
		}
		Phone.toLoadout();
		playRound(1);
		assertEquals(2, MissionManager.arcadeRound);
		Phone.press(Phone.SELECT);
		Phone.toLoadout();
		playRound(2);
		// Round 1 has 4 units and round 2 has 5, so 400 + 500 gives 900.
		assertEquals(900, GameCanvas.score);
		Phone.press(Phone.BACK);
		Phone.waitFor("the score", new Phone.Check() {
			public boolean done() {
				return GameCanvas.activeDialog != null && GameCanvas.missionOver;
			}
		});
		String text = Phone.text(GameCanvas.activeDialog);
		assertTrue(text, text.contains("Your score : 900"));
		assertTrue(text, text.contains("Best score!"));
		Phone.closeDialog();
		assertEquals(0, canvas.mode);
		// highScore is zeroed first, so the assert proves the 900 came back from the record store.
		GameCanvas.highScore = 0;
		GameCanvas.loadRecords();
		assertEquals("kept across restarts", 900, GameCanvas.highScore);
	}
}
