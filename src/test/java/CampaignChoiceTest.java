/*
 * Checks the CAMPAIGN stage chooser and the screens before flight. With stage 5 unlocked, the
 * chooser starts at 5, RIGHT wraps to 1 and LEFT wraps back through the highest stage, and BACK
 * returns to the menu on CAMPAIGN. Choosing stage 4 loads its six units and its briefing. SELECT
 * then steps gameState from 0 through the map and the target to the loadout, and the view moves to
 * the target and back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** CAMPAIGN lists the stages up to the highest unlocked, wraps, and loads the chosen one. */
public class CampaignChoiceTest {
	@Test
	public void choosesAndLoadsAStage() throws Exception {
		final GameCanvas canvas = Phone.start();
		GameCanvas.highestMission = 5;
		Phone.press(Phone.SELECT);
		assertTrue(GameCanvas.missionMode);
		assertEquals("starts at the highest unlocked", 5, GameCanvas.missionNumber);
		Phone.press(Phone.RIGHT);
		assertEquals("wraps to TRAINING 1", 1, GameCanvas.missionNumber);
		// From 1, LEFT wraps to 5, the highest unlocked stage, and a second LEFT gives 4.
		Phone.press(Phone.LEFT, Phone.LEFT);
		assertEquals("MISSION 1", 4, GameCanvas.missionNumber);
		Phone.press(Phone.BACK);
		assertFalse(GameCanvas.missionMode);
		assertEquals(2, GameCanvas.menuIndex);
		// The chooser opens again at 5, so one LEFT selects stage 4 before the final SELECT.
		Phone.press(Phone.SELECT, Phone.LEFT, Phone.SELECT);
		assertEquals(1, canvas.mode);
		assertEquals(4, MissionManager.missionStage);
		assertEquals(6, LevelLoader.levels[0].length + LevelLoader.levels[1].length);
		assertEquals(0, GameCanvas.gameState);
		assertTrue(Phone.text(GameCanvas.activeDialog).contains("disable 4 Anti-aircraft guns"));

		Phone.press(Phone.SELECT);
		assertEquals("the map", 1, GameCanvas.gameState);
		assertTrue(GameUtil.mapShown);
		final int x = GameCanvas.lastX, y = GameCanvas.lastY;
		Phone.press(Phone.SELECT);
		assertEquals("the target", 2, GameCanvas.gameState);
		// The target screen puts the view 30 past targetX.
		assertEquals(GameCanvas.targetX + 30, GameCanvas.lastX);
		assertEquals(-1085, GameCanvas.targetX);
		Phone.press(Phone.SELECT);
		assertEquals("the loadout", 3, GameCanvas.gameState);
		assertEquals("the view is back from the target", x, GameCanvas.lastX);
		assertEquals(y, GameCanvas.lastY);
	}
}
