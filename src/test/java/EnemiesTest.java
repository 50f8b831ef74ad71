/*
 * Covers enemy units in two ways. The first test loads stages 2 to 13 outside flight and centres
 * the view on each unit. It fills an image with a marker colour and requires the unit's draw to
 * change the pixel at its screen position. The second test flies stage 4, keeps the plane 120
 * before the first gun until hits take armour to 80 and then below 30, and checks that a stage 3
 * plane circles 150 from (-312, 384).
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Units drawn where LevelLoader puts them, circling units circle, armed units fire and cost armour. */
public class EnemiesTest {
	@Test
	public void everyStageDrawsItsUnitsWhereTheyStand() throws Exception {
		// A game left running from earlier is exited, so loadMission can be called straight from
		// the menu.
		if (Phone.start().mode == 1) {
			Phone.press(Phone.BACK);
		}
		Image screen = Image.createImage(GameUtil.screenWidth, GameUtil.screenHeight);
		Graphics g = screen.getGraphics();
		int[] pixel = new int[1];
		for (int stage = 2; stage <= 13; stage++) {
			MissionManager.missionStage = stage;
			MissionManager.loadMission();
			for (int group = 0; group < LevelLoader.levels.length; group++) {
				for (int i = 0; i < LevelLoader.levels[group].length; i++) {
					MovingSprite unit = LevelLoader.levels[group][i];
					GameCanvas.lastX = unit.posX;
					GameCanvas.lastY = unit.posY;
					g.setColor(0x123456);
					g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
					unit.draw(g);
					screen.getRGB(pixel, 0, 1, unit.getScreenX(), unit.getScreenY(), 1, 1);
					// Masking off the alpha byte compares only the colour.
					assertNotEquals("stage " + stage + " unit " + group + "/" + i, 0x123456, pixel[0] & 0xffffff);
				}
			}
		}
	}

	@Test
	public void armedUnitsFireAndCircleAndHitsCostArmour() throws Exception {
		Phone.start();
		GameCanvas.highestMission = 4;
		Phone.campaign(4);
		Phone.loadAndTakeOff(4);
		final MovingSprite gun = LevelLoader.levels[0][0];
		assertTrue(((Pursuer) gun).mode != 0);
		Phone.waitFor("a hit from the guns", new Phone.Check() {
			public boolean done() {
				Phone.placeBefore(gun, 120);
				return LevelLoader.player.health < 100;
			}
		});
		// One hit from a Shot costs 20 armour, so 100 drops to 80.
		assertEquals(80, LevelLoader.player.health);
		assertTrue("the hit came from a missile", PlayerShip.attacker instanceof Shot);
		Phone.waitFor("Low armour!", new Phone.Check() {
			public boolean done() {
				Phone.placeBefore(gun, 120);
				return "Low armour!".equals(GameCanvas.messageLine1);
			}
		});
		assertTrue(LevelLoader.player.health < 30);
		Phone.press(Phone.BACK);

		MissionManager.missionStage = 3;
		MissionManager.loadMission();
		final MovingSprite plane = LevelLoader.levels[1][0];
		final int x = plane.posX;
		plane.update();
		plane.update();
		// After two updates the plane must still be 150 from the centre, within a tolerance of 2,
		// and must have moved.
		assertEquals("circles at 150", 150, GameUtil.distance(-312, 384, plane.posX, plane.posY), 2);
		assertNotEquals(x, plane.posX);
	}
}
