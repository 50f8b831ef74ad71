/*
 * Checks GameUtil's integer maths and text wrapping. sin and cos are scaled by 1 << 20, angles
 * normalize into 0 to 359, and isqrt rounds down. searchTangent's result is accepted within 15
 * degrees. wrapText breaks at ^ and keeps each line of a long sentence within 110 pixels of
 * smallFont without losing words.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** GameUtil's integer maths and text wrapping. */
public class GameUtilTest {
	@Test
	public void integerMaths() {
		assertEquals(0, GameUtil.isqrt(0));
		assertEquals(12, GameUtil.isqrt(144));
		assertEquals(3, GameUtil.isqrt(9));
		// The root of 10 is rounded down to 3.
		assertEquals(3, GameUtil.isqrt(10));
		assertEquals(100, GameUtil.isqrt(10000));
		// The offsets 300 and 400 form a 3-4-5 triangle, which gives 500.
		assertEquals(500, GameUtil.distance(100, 100, 400, 500));
		assertEquals(330, GameUtil.normalizeAngle(-30));
		assertEquals(5, GameUtil.normalizeAngle(725));
		assertEquals(1 << 20, GameUtil.sin(90));
		assertEquals(-(1 << 20), GameUtil.sin(270));
		// Negative angles are accepted: cos(-60) equals sin(30).
		assertEquals(GameUtil.sin(30), GameUtil.cos(-60));
		assertEquals(-GameUtil.cos(30), GameUtil.cos(150));
		// Rotating (10, 0) by 90 about the origin gives (0, 10).
		assertEquals(0, GameUtil.rotateX(10, 0, 0, 0, 90));
		assertEquals(10, GameUtil.rotateY(10, 0, 0, 0, 90));
		assertEquals(0, GameUtil.searchTangent(0, 0, 100, 0, 0, 10), 15);
		assertEquals(90, GameUtil.normalizeAngle(GameUtil.searchTangent(0, 0, 0, 100, 0, 10)), 15);
		assertEquals(225, GameUtil.normalizeAngle(GameUtil.searchTangent(0, 0, -100, -100, 0, 10)), 15);
	}

	@Test
	public void wrapsText() throws Exception {
		Phone.start();
		// With 2, the result starts with two empty lines, and ^^ places an empty line between
		// Short and lines.
		assertArrayEquals(new String[] {"", "", "Short", "", "lines"}, GameUtil.wrapText("Short^^lines", 2));
		String[] lines = GameUtil.wrapText("A long sentence that cannot fit on one line of the text window", 0);
		assertTrue(lines.length > 1);
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], GameUtil.smallFont.stringWidth(lines[i]) <= 110);
			all.append(i > 0 ? " " : "").append(lines[i]);
		}
		assertEquals("A long sentence that cannot fit on one line of the text window", all.toString());
	}
}
