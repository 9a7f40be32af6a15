/*
 * Checks that the cheat codes only act after 797979* turns the cheats on. It then checks that
 * 393939* in a quick game draws a red overlay in the top right and lets LEFT skip a question.
 */
import static org.junit.Assert.*;
import org.junit.Test;

// 797979 then * toggles the cheats (and their mark); other codes need them on; 393939 then * in a game
// shows the debug overlay (level and question number, top right).
public class CheatTest extends GameTest {
	/**
	 * Unboxes a Boolean static field of GameScreen read by reflection.
	 */
	static boolean on(String name) {
		return ((Boolean) get(name)).booleanValue();
	}

	@Test
	public void codeThenStarTogglesTheCheats() throws Exception {
		toMainMenu(false);
		int credits = getInt("playerCredits");
		type("1973*");
		assertEquals("1973 does nothing without cheats", credits, getInt("playerCredits"));
		type("797979*");
		assertTrue(on("debugMode"));
		type("1973*");
		assertEquals(credits + 1000, getInt("playerCredits"));
		// Sets debugSkip, which turning the cheats off must clear as well.
		type("393939*");
		assertTrue(on("debugSkip"));
		type("797979*");
		assertFalse(on("debugMode"));
		assertFalse("turning cheats off ends the skip mode", on("debugSkip"));

		// Turns the cheats back on before the quick game, since 393939* needs them.
		type("797979*");
		press(DOWN);
		press(FIRE);
		waitScreen(27, 20);
		fireUntil(6);
		type("393939*");
		frames(2);
		// Only the top-right strip should hold red; the wide band below it must have none.
		assertTrue("the overlay in red", red(150, 0, 90, 14));
		assertFalse(red(0, 100, 240, 100));
		int question = getInt("questionIndex");
		press(LEFT);
		assertEquals("LEFT skips to the next question", question + 1, getInt("questionIndex"));
	}

	/**
	 * Scans the region's pixels with alpha masked off and returns true at the first pure red one.
	 */
	static boolean red(int x, int y, int w, int h) throws Exception {
		int[] rgb = picture(x, y, w, h);
		for (int i = 0; i < rgb.length; i++) {
			if ((rgb[i] & 0xffffff) == 0xff0000) {
				return true;
			}
		}
		return false;
	}
}
