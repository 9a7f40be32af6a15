/*
 * Checks that the help pages wrap when turned with LEFT and RIGHT. It also checks that About turns
 * its pages by itself, with no key pressed.
 */
import static org.junit.Assert.*;
import org.junit.Test;

// Help (4 pages, LEFT/RIGHT, back) and About (pages showing the .jad's version).
public class HelpAboutTest extends GameTest {
	@Test
	public void helpPagesTurnBothWaysAndAboutScrollsItsPages() {
		toMainMenu(false);
		// Four DOWNs from the first main-menu item reach Help.
		for (int i = 0; i < 4; i++) {
			press(DOWN);
		}
		press(FIRE);
		waitScreen(23, 5);
		assertEquals(0, getInt("helpPage"));
		press(RIGHT);
		assertEquals(1, getInt("helpPage"));
		press(LEFT);
		press(LEFT);
		assertEquals("wraps to the last page", 3, getInt("helpPage"));
		press(SOFT_BACK);
		waitScreen(9, 5);
		press(DOWN);
		press(FIRE);
		waitScreen(24, 5);
		// Text 112 must still contain a '#'.
		assertTrue(GameCanvas.getString(112).indexOf('#') >= 0);
		// Polls for up to 20 seconds, pressing no key, for About to move to its next page.
		long end = System.currentTimeMillis() + 20000;
		while (getInt("helpPage") == 0 && System.currentTimeMillis() < end) {
			sleep(50);
		}
		assertEquals("About scrolls on to its next page", 1, getInt("helpPage"));
		press(SOFT_BACK);
		waitScreen(9, 5);
	}
}
